// Stand-in for the app's backend, which can't be had: progress tags of sales orders (table
// saleButton, per company) and the progress saved on an order (table orderSaleLog, newest last).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SaleOrderRoutes {
    public static void register(Server s) {
        s.on("saleorder/getSaleButtonList", r -> {
            List<Map<String, Object>> tags = new ArrayList<>(s.store.table("saleButton"));
            tags.removeIf(b -> !Store.text(b.get("companyId")).equals(Store.text(r.user.get("companyId"))));
            return Server.ok(tags);
        });
        s.on("saleorder/addSaleButton", r -> {
            if (r.str("name") == null) return Server.fail(400, "请输入标签名称");
            Map<String, Object> b = r.record("id", "name", "color");
            if (r.str("id") != null && s.store.find("saleButton", "id", r.str("id")) == null) return Server.fail(400, "标签不存在");
            if (r.str("id") == null) b.put("companyId", r.user.get("companyId"));
            return Server.ok(s.store.save("saleButton", b));
        });
        s.on("saleorder/deleteSaleButton", r -> {
            Map<String, Object> b = s.store.find("saleButton", "id", r.str("id"));
            if (b == null) return Server.fail(400, "标签不存在");
            s.store.table("saleButton").remove(b);
            // orders that showed this tag lose it
            for (Map<String, Object> log : s.store.table("orderSaleLog")) {
                if (Store.text(log.get("saleButtonId")).equals(r.str("id"))) log.put("saleButtonId", 0);
            }
            return Server.ok(null);
        });
        s.on("saleorder/getSaleProgress", r -> {
            Map<String, Object> order = s.store.find("saleOrder", "orderNo", r.str("orderNo"));
            if (order == null) return Server.fail(400, "订单不存在");
            Map<String, Object> log = Server.map("orderId", order.get("id"), "drawerId", order.get("drawerId"), "saleButtonId", 0);
            for (Map<String, Object> l : s.store.table("orderSaleLog")) {
                if (Store.text(l.get("orderId")).equals(Store.text(order.get("id")))) log.putAll(l);
            }
            Map<String, Object> deliverer = s.store.find("departmentMember", "id", log.get("delivererId"));
            log.put("delivererName", deliverer == null ? "" : deliverer.get("name"));
            return Server.ok(Server.map("orderSaleLog", log));
        });
        s.on("saleorder/addSaleProgress", r -> {
            if (s.store.find("saleOrder", "id", r.str("orderId")) == null) return Server.fail(400, "订单不存在");
            if (s.store.find("saleButton", "id", r.str("saleButtonId")) == null) return Server.fail(400, "标签不存在");
            Map<String, Object> log = r.record("orderId", "saleButtonId", "remark", "imgs", "delivererId", "drawerId");
            log.put("notice", r.str("drawerId") == null ? 0 : 1);
            return Server.ok(s.store.save("orderSaleLog", log));
        });
    }
}
