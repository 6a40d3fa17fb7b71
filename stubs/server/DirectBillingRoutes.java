// Stand-in for the app's backend, which can't be had: direct billing and electronic orders of a
// customer (stored with their rows) and the earlier prices they leave. Seed data: directBilling.json.
package server;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class DirectBillingRoutes {
    public static void register(Server s) {
        s.on("billing/getHistoryPrice", r -> {
            // an id of 0 is none chosen
            for (String id : new String[]{"productId", "productColorId", "customerId"}) r.params.remove(id, "0");
            List<Map<String, Object>> list = new ArrayList<>(r.filter(s.store.table("historyPrice"), "productId", "productColorId", "customerId", "singleType"));
            list.sort((a, b) -> Store.text(b.get("createTime")).compareTo(Store.text(a.get("createTime"))));
            return Server.ok(list);
        });
        s.on("billing/addDirectBilling", r -> add(s, r, "directBilling", "开单成功"));
        s.on("billing/addElectronicOrder", r -> add(s, r, "electronicOrder", "下单成功"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> add(Server s, Req r, String table, String done) {
        Map<String, Object> customer = s.store.find("customer", "id", r.str("customerId"));
        if (customer == null) return Server.fail(400, "请选择客户");
        List<Map<String, Object>> orders = Server.GSON.fromJson(r.str("orderList"), new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        List<Map<String, Object>> products = orders == null || orders.isEmpty() ? null : (List<Map<String, Object>>) orders.get(0).get("productList");
        if (products == null || products.isEmpty()) return Server.fail(400, "请添加产品");
        for (Map<String, Object> p : products) {
            if ("0".equals(Store.text(p.get("productId")))) return Server.fail(400, "请选择产品");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Map<String, Object> bill = s.store.save(table, Server.map("customerId", customer.get("id"), "customerName", customer.get("name"),
                "orderList", orders, "receivablePrice", orders.get(orders.size() - 1).get("receivablePrice"), "createTime", now));
        // each priced product of the settled (last) row leaves its price for the next billing
        Map<String, Object> settled = orders.get(orders.size() - 1);
        for (Map<String, Object> p : (List<Map<String, Object>>) settled.get("productList")) {
            String price = Store.text(p.get("price"));
            if (price.matches("\\d+(\\.\\d+)?") && Double.parseDouble(price) > 0)
                s.store.save("historyPrice", Server.map("productId", p.get("productId"), "productColorId", p.get("productColorId"), "customerId", customer.get("id"),
                        "customerName", customer.get("name"), "price", price, "singleType", settled.get("singleType"),
                        "colorName", p.get("productColorName"), "unitName", p.get("unitName"), "createTime", now));
        }
        return Server.map("code", 200, "message", done, "data", bill.get("id"));
    }
}
