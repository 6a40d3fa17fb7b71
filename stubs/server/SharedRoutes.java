// Stand-in for the app's backend, which can't be had: the lists several screens share (approvers,
// payment accounts, warehouses, units, products and their colours, customers) and the deletion of
// product groups and customer labels. Seed data: shared.json.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SharedRoutes {
    public static void register(Server s) {
        s.on("approver/getApproverList", r -> Server.ok(company(s, r, "approver")));
        s.on("payment/getPaymentList", r -> Server.ok(company(s, r, "payment")));
        s.on("warehouse/getWarehouseList", r -> Server.ok(r.filter(company(s, r, "warehouse"), "type")));
        s.on("unit/getUnitList", r -> Server.ok(s.store.table("unit")));
        s.on("unit/searchProducts", r -> Server.ok(r.search(company(s, r, "product"), "searchName", "name", "alias")));
        s.on("setting/getProductColors", r -> Server.ok(r.filter(s.store.table("productColor"), "productId")));
        s.on("customer/getCustomerList", r -> Server.ok(r.search(r.filter(company(s, r, "customer"), "companyShopId"), "searchName", "name")));
        s.on("unit/deleteGroup", r -> s.store.find("product", "groupId", r.str("groupId")) != null
                ? Server.fail(400, "该分组下还有产品，无法删除") : remove(s, "group", r.str("groupId"), "分组不存在"));
        s.on("customer/deleteLabel", r -> remove(s, "label", r.str("id"), "标签不存在"));
    }

    /** The table's records of the company asked for, else of the signed-in user's company. */
    private static List<Map<String, Object>> company(Server s, Req r, String table) {
        String id = r.str("companyId") != null ? r.str("companyId") : Store.text(r.user.get("companyId"));
        List<Map<String, Object>> out = new ArrayList<>(s.store.table(table));
        out.removeIf(rec -> !id.equals(Store.text(rec.get("companyId"))));
        return out;
    }

    private static Map<String, Object> remove(Server s, String table, String id, String missing) {
        Map<String, Object> rec = s.store.find(table, "id", id);
        if (rec == null) return Server.fail(400, missing);
        s.store.table(table).remove(rec);
        return Server.map("code", 200, "message", "删除成功", "data", null);
    }
}
