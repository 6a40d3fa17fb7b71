// Stand-in for the app's backend, which can't be had: the flaw types (疵点) of quality
// inspection. Seed data: quality.json.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class QualityRoutes {
    public static void register(Server s) {
        s.on("quality/getFlawList", r -> {
            String company = Store.text(r.user.get("companyId"));
            List<Map<String, Object>> out = new ArrayList<>(s.store.table("flaw"));
            out.removeIf(rec -> !company.equals(Store.text(rec.get("companyId"))));
            return Server.ok(out);
        });
    }
}
