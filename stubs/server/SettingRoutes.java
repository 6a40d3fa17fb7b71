// Stand-in for the app's backend, which can't be had: product settings (groups, products with their
// colours, the names customers and suppliers give a product). Seed data: setting.json; products and
// colours live in shared.json's tables.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SettingRoutes {
    private static final String[] TEXTS = {"alias", "breadth", "component", "weight", "rateValue", "remark", "remarkTwo",
            "imgs", "imgsTwo", "videoUrl", "coverImg", "largePrice", "shearPrice"};
    private static final List<String> FILES = java.util.Arrays.asList("imgs", "imgsTwo", "videoUrl", "coverImg");

    public static void register(Server s) {
        s.on("setting/getGroupList", r -> Server.ok(r.filter(s.store.table("group"), "businessId")));
        s.on("setting/addGroup", r -> {
            if (r.str("name") == null) return Server.fail(400, "请输入分组名称");
            if (!r.filter(r.filter(s.store.table("group"), "businessId"), "name").isEmpty()) return Server.fail(400, "分组已存在");
            s.store.save("group", r.record("name", "businessId"));
            return Server.map("code", 200, "message", "添加成功", "data", null);
        });
        s.on("setting/getProductDetail", r -> {
            Map<String, Object> p = s.store.find("product", "id", r.str("id"));
            if (p == null) return Server.fail(400, "产品不存在");
            Map<String, Object> d = new HashMap<>(p);
            for (String k : TEXTS) d.put(k, FILES.contains(k) ? full(s, Store.text(p.get(k))) : Store.text(p.get(k)));
            // 2: locked, for a product that stock or a bill names
            d.put("signType", mentions(Arrays.asList(s.store.table("stock"), s.store.table("orderBilling"), s.store.table("directBilling"),
                    s.store.table("electronicOrder")), Store.text(p.get("id"))) ? 2 : 1);
            d.put("cusProductNum", names(s, p.get("id"), 0));
            d.put("facProductNum", names(s, p.get("id"), 1));
            return Server.ok(d);
        });
        s.on("setting/addProduct", r -> save(s, r, new HashMap<>()));
        s.on("setting/updateProduct", r -> {
            Map<String, Object> p = s.store.find("product", "id", r.str("id"));
            return p == null ? Server.fail(400, "产品不存在") : save(s, r, p);
        });
        s.on("setting/getProductNames", r -> Server.ok(r.filter(s.store.table("productName"), "productId", "type")));
        s.on("setting/deleteProductName", r -> {
            Map<String, Object> n = s.store.find("productName", "id", r.str("id"));
            if (n == null) return Server.fail(400, "记录不存在");
            s.store.table("productName").remove(n);
            return Server.map("code", 200, "message", "删除成功", "data", null);
        });
    }

    /** A stored relative address (seed data) made absolute on this server; comma lists item by item. */
    static String full(Server s, String v) {
        List<String> out = new ArrayList<>();
        for (String x : v.split(",")) out.add(x.isEmpty() || x.startsWith("http") ? x : s.url() + x);
        return String.join(",", out);
    }

    /** Whether v, or a record within it, names the product productId. */
    private static boolean mentions(Object v, String productId) {
        if (v instanceof Map && productId.equals(Store.text(((Map<?, ?>) v).get("productId")))) return true;
        Collection<?> in = v instanceof Map ? ((Map<?, ?>) v).values() : v instanceof List ? (List<?>) v : Collections.emptyList();
        return in.stream().anyMatch(x -> mentions(x, productId));
    }

    private static int names(Server s, Object productId, int type) {
        int n = 0;
        for (Map<String, Object> rec : s.store.table("productName")) {
            if (Store.text(productId).equals(Store.text(rec.get("productId"))) && type == Integer.parseInt(Store.text(rec.get("type")))) n++;
        }
        return n;
    }

    /** Stores the sent fields on product p (new when it has no id) and replaces its colours by colorItems when sent. */
    private static Map<String, Object> save(Server s, Req r, Map<String, Object> p) {
        if (r.str("name") == null) return Server.fail(400, "请输入品名");
        Map<String, Object> unit = s.store.find("unit", "id", r.str("unitId"));
        if (unit == null) return Server.fail(400, "请选择单位");
        Map<String, Object> rec = r.record();
        rec.remove("colorItems");
        rec.put("id", p.get("id"));
        rec.put("unitName", unit.get("name"));
        rec.put("companyId", r.user.get("companyId"));
        Object id = s.store.save("product", rec).get("id");
        if (r.str("colorItems") != null) {
            List<Map<String, Object>> items = Server.GSON.fromJson(r.str("colorItems"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            List<Map<String, Object>> colors = s.store.table("productColor");
            colors.removeIf(c -> Store.text(id).equals(Store.text(c.get("productId")))
                    && items.stream().noneMatch(i -> Store.text(i.get("id")).equals(Store.text(c.get("id")))));
            for (Map<String, Object> i : items) {
                Map<String, Object> c = Server.map("productId", id, "name", i.get("name"));
                Map<String, Object> old = s.store.find("productColor", "id", i.get("id"));
                if (old != null && Store.text(id).equals(Store.text(old.get("productId")))) c.put("id", old.get("id"));
                s.store.save("productColor", c);
            }
        }
        return Server.map("code", 200, "message", p.isEmpty() ? "添加成功" : "修改成功", "data", null);
    }
}
