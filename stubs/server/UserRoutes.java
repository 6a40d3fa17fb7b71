// Stand-in for the app's backend, which can't be had: sign-in against the seeded users (user.json).
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class UserRoutes {
    public static void register(Server s) {
        s.open("user/login", r -> {
            Map<String, Object> user = s.store.find("user", "phone", r.str("phone"));
            if (user == null || !String.valueOf(user.get("password")).equals(r.str("password"))) {
                return Server.fail(400, "账号或密码错误");
            }
            user.put("token", UUID.randomUUID().toString());
            Map<String, Object> data = new HashMap<>(user);
            data.remove("password");
            return Server.ok(data);
        });
    }
}
