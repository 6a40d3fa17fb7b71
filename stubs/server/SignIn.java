// Stand-in for the app's sign-in, which is not part of this program: starts the stand-in server,
// points the app's client at it, signs in as the seeded user (user.json) through the app's own
// login call, and stores the answer where UserManager reads it.
package server;

import android.content.Context;

import com.google.gson.Gson;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.UserEntity;
import com.project.buxiaosheng.api.ApiClient;
import com.project.buxiaosheng.api.user.UserApi;

public final class SignIn {
    public static final String PHONE = "13800000000", PASSWORD = "123456";
    private static Server server;

    /** Starts the server once (later calls re-seed its store), points the client at it and signs in. */
    public static synchronized Server start(Context context) {
        if (server == null) {
            server = Server.start(0);
        } else {
            server.store.reset();
        }
        ApiClient.baseUrl = server.url();
        signIn(context);
        return server;
    }

    public static void signIn(Context context) {
        BaseResponse<UserEntity> answer = new UserApi().login(Server.map("phone", PHONE, "password", PASSWORD)).blockingFirst();
        if (answer.getCode() != 200) throw new IllegalStateException(answer.getMessage());
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userInfo", new Gson().toJson(answer)).commit();
    }
}
