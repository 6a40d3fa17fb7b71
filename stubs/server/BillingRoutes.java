// Stand-in for the app's backend, which can't be had: customer billing of out-orders (the rows
// saved per order) and the stock items they are billed from. Seed data: billing.json.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingRoutes {
    public static void register(Server s) {
        s.on("billing/getBillingList", r -> Server.ok(s.store.table("billingEntry")));
        s.on("billing/updateBillingList", r -> {
            List<Map<String, Object>> entries = Server.GSON.fromJson(r.str("orderList"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            if (entries == null || entries.isEmpty()) return Server.fail(400, "开单不能为空");
            s.store.table("billingEntry").clear();
            for (Map<String, Object> entry : entries) s.store.save("billingEntry", entry);
            return Server.map("code", 200, "message", "开单成功", "data", null);
        });
        s.on("billing/getOrderBilling", r -> {
            Map<String, Object> bill = s.store.find("orderBilling", "orderId", r.str("id"));
            return bill == null ? Server.fail(400, "开单不存在") : Server.ok(bill.get("orderList"));
        });
        s.on("billing/updateOrderBilling", r -> {
            Map<String, Object> bill = s.store.find("orderBilling", "orderId", r.str("id"));
            if (bill == null) return Server.fail(400, "开单不存在");
            List<Map<String, Object>> orders = Server.GSON.fromJson(r.str("orderList"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            if (orders == null || orders.isEmpty()) return Server.fail(400, "开单不能为空");
            for (Map<String, Object> o : orders) {
                for (Map<String, Object> p : (List<Map<String, Object>>) o.get("productList")) {
                    if ("0".equals(Store.text(p.get("productId")))) return Server.fail(400, "请选择产品");
                }
            }
            bill.put("orderList", orders);
            // the out-order lists the last (settle) row's first product and its number, in that product's unit
            Map<String, Object> order = s.store.find("outOrder", "id", r.str("id")), last = orders.get(orders.size() - 1);
            List<Map<String, Object>> products = (List<Map<String, Object>>) last.get("productList");
            if (order != null && products != null && !products.isEmpty()) {
                order.put("number", last.get("settleNumber") + Store.text(products.get(0).get("unitName")));
                order.put("productName", products.get(0).get("productName"));
            }
            // an agreed modify (approvalStatus 3) is used up by the save
            if (order != null && "3".equals(Store.text(order.get("approvalStatus")))) order.put("approvalStatus", 0);
            return Server.map("code", 200, "message", "修改成功", "data", null);
        });
        s.on("billing/getStockList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : r.filter(s.store.table("stock"), "productId", "productColorId")) {
                Map<String, Object> item = new HashMap<>(rec);
                item.put("stockId", rec.get("id"));
                item.put("canUpdateData", true);
                out.add(item);
            }
            return Server.ok(out);
        });
    }
}
