// Stand-in for the app's backend, which can't be had: the company's departments (table department)
// with their members (table departmentMember, by departmentId).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class OrganizationRoutes {
    public static void register(Server s) {
        s.on("setting/getDepartmentList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : s.store.table("department")) {
                if (!Store.text(d.get("companyId")).equals(Store.text(r.user.get("companyId")))) continue;
                List<Map<String, Object>> members = new ArrayList<>(s.store.table("departmentMember"));
                members.removeIf(m -> !Store.text(m.get("departmentId")).equals(Store.text(d.get("id"))));
                out.add(Server.map("id", d.get("id"), "name", d.get("name"), "memberList", members));
            }
            return Server.ok(out);
        });
    }
}
