// Stand-in for the app's backend, which can't be had: completed customer out-orders (table
// "outOrder") and the approvals asked for them (table "orderApproval"). Seed data: outOrder.json.
// outOrder.approvalStatus: 0 none, 1 pending, 2 refused, 3 modify agreed, 4 revoked (left out of
// the list). printStatus: 0/1 none/some printed, 2/3 sale copy not/yes, 4/5 warehouse copy not/yes.
package server;

import java.util.List;
import java.util.Map;

public final class OutOrderRoutes {
    public static void register(Server s) {
        s.on("order/getCompleteOutOrderList", r -> {
            List<Map<String, Object>> list = r.search(company(s, r, "outOrder"), "customerName", "customerName");
            String from = r.str("startDate"), to = r.str("endDate");
            int print = r.integer("printStatus", -1);
            list.removeIf(o -> num(o, "approvalStatus") == 4
                    || from != null && day(o).compareTo(from) < 0 || to != null && day(o).compareTo(to) > 0
                    || print >= 0 && !printed(o, print));
            return Server.ok(r.page(list));
        });
        s.on("order/getSaleOrderDetail", r -> {
            List<Map<String, Object>> list = r.filter(company(s, r, "outOrder"), "orderNo", "orderDetailId");
            return list.isEmpty() ? Server.fail(400, "订单不存在") : Server.ok(list.get(0));
        });
        s.on("approval/submitOrderApproval", r -> {
            Map<String, Object> order = s.store.find("outOrder", "id", r.str("orderId"));
            if (order == null) return Server.fail(400, "订单不存在");
            if (num(order, "approvalStatus") == 1) return Server.fail(400, "该订单已有审批中的申请");
            if (s.store.find("approver", "id", r.str("approverId")) == null) return Server.fail(400, "审批人不存在");
            // a modify (subType 1) reopens the order's bill, which only some seeded orders have
            if ("1".equals(r.str("subType")) && s.store.find("orderBilling", "orderId", order.get("id")) == null) {
                return Server.fail(400, "该订单没有开单，无法修改");
            }
            Map<String, Object> a = r.record("orderId", "approverId", "subType", "approvalRemark");
            for (String k : new String[]{"orderNo", "orderDetailId", "customerName", "companyId"}) a.put(k, order.get(k));
            a.put("status", 0);
            s.store.save("orderApproval", a);
            order.put("approvalStatus", 1);
            return Server.ok(null);
        });
        s.on("approval/getCustomerOrderApprovals", r -> Server.ok(r.page(r.filter(company(s, r, "orderApproval"), "status"))));
        s.on("approval/verifyOrderRevoke", r -> decide(s, r, true));
        s.on("order/verifyOrderModify", r -> decide(s, r, false));
    }

    /** Records the decision (verifyType 1 agree, 0 refuse) on the order's pending revoke or modify request. */
    private static Map<String, Object> decide(Server s, Req r, boolean revoke) {
        for (Map<String, Object> a : r.filter(s.store.table("orderApproval"), "orderId")) {
            if (num(a, "status") != 0 || (num(a, "subType") == 0) != revoke) continue;
            int verify = r.integer("verifyType", 0);
            a.put("status", 1);
            a.put("verifyType", verify);
            Map<String, Object> order = s.store.find("outOrder", "id", a.get("orderId"));
            if (order != null) order.put("approvalStatus", verify == 1 ? (revoke ? 4 : 3) : 2);
            return Server.ok(null);
        }
        return Server.fail(400, "没有待审批的申请");
    }

    private static List<Map<String, Object>> company(Server s, Req r, String table) {
        String id = r.str("companyId") != null ? r.str("companyId") : Store.text(r.user.get("companyId"));
        List<Map<String, Object>> list = r.filter(s.store.table(table));
        list.removeIf(o -> !id.equals(Store.text(o.get("companyId"))));
        return list;
    }

    private static boolean printed(Map<String, Object> o, int status) {
        long sale = num(o, "printSaleCount"), house = num(o, "printHouseCount");
        switch (status) {
            case 0: return sale == 0 && house == 0;
            case 1: return sale > 0 || house > 0;
            case 2: return sale == 0;
            case 3: return sale > 0;
            case 4: return house == 0;
            default: return house > 0;
        }
    }

    private static String day(Map<String, Object> o) {
        return Store.text(o.get("createTime")).substring(0, 10);
    }

    private static long num(Map<String, Object> o, String field) {
        Object v = o.get(field);
        return v == null ? 0 : (long) Double.parseDouble(Store.text(v));
    }
}
