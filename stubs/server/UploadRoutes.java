// Stand-in for the app's backend, which can't be had: file upload. The part "file" is saved in the
// server's uploads folder and its address returned.
package server;

import java.io.File;

public final class UploadRoutes {
    public static void register(Server s) {
        s.on("upload/uploadFile", r -> {
            File f = r.file("file");
            return f == null ? Server.fail(400, "没有文件") : Server.ok(Server.map("path", s.url() + "uploads/" + f.getName()));
        });
    }
}
