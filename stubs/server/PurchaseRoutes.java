// Stand-in for the app's backend, which can't be had: receiving buy and processing orders
// (purchaseOrder, purchaseType 0 buy / 1 processing) into receipts waiting for approval (buyOrder
// with its lines in buyOrderProduct, approval in purchaseApproval), and receiving production orders
// (productionCollect, approval in productionApproval). An approval puts the received fine codes
// into "stock". Status: receipt and collect 0 open (collect only), 1 waiting for approval, 2 stocked;
// approval 0 open, 1 done.
// Seed data: purchase.json.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PurchaseRoutes {
    public static void register(Server s) {
        s.on("purchase/getHandleDetail", r -> {
            Map<String, Object> order = mine(s, r, "purchaseOrder", r.str("buyId"));
            return order == null ? Server.fail(400, "采购单不存在") : Server.ok(order);
        });
        s.on("purchase/addBuyOrder", r -> {
            Map<String, Object> order = mine(s, r, "purchaseOrder", r.str("buyId"));
            if (order == null) return Server.fail(400, "采购单不存在");
            if (mine(s, r, "approver", r.str("approverId")) == null) return Server.fail(400, "请选择审批人");
            Map<String, Object> receipt = r.record("buyId", "purchaseType", "bankId", "realpayPrice", "copewithPrice",
                    "trimPrice", "arrearsPrice", "factoryId", "factoryNo", "houseId", "imgs", "remark", "approverId");
            receipt.put("companyId", r.user.get("companyId"));
            receipt.put("purchaserId", r.user.get("id"));
            receipt.put("status", 1);
            s.store.save("buyOrder", receipt);
            receipt.put("orderNo", "SH" + Store.text(receipt.get("id")));
            lines(s, r, receipt, order);
            s.store.save("purchaseApproval", Server.map("buyOrderId", receipt.get("id"), "approverId", r.str("approverId"),
                    "status", 0, "companyId", r.user.get("companyId")));
            return Server.ok(null);
        });
        s.on("purchase/getBuyOrderDetail", r -> {
            Map<String, Object> receipt = mine(s, r, "buyOrder", r.str("buyOrderId"));
            if (receipt == null) return Server.fail(400, "收货单不存在");
            Map<String, Object> out = new HashMap<>(receipt), order = s.store.find("purchaseOrder", "id", receipt.get("buyId"));
            for (String k : new String[]{"factoryName", "contactName", "address"}) out.put(k, order.get(k));
            out.put("tel", order.get("mobile"));
            out.put("bankName", name(s, "payment", receipt.get("bankId")));
            out.put("houseName", name(s, "warehouse", receipt.get("houseId")));
            out.put("imgs", SettingRoutes.full(s, Store.text(receipt.get("imgs"))));
            return Server.ok(out);
        });
        s.on("purchase/getBuyOrderProducts", r -> Server.ok(r.filter(s.store.table("buyOrderProduct"), "buyOrderId")));
        s.on("purchase/updateBuyOrder", r -> {
            Map<String, Object> receipt = mine(s, r, "buyOrder", r.str("buyOrderId"));
            if (receipt == null || num(receipt, "status") != 1) return Server.fail(400, "收货单不可修改");
            receipt.putAll(r.record("bankId", "realpayPrice", "copewithPrice", "trimPrice", "arrearsPrice", "factoryNo",
                    "houseId", "imgs", "remark"));
            lines(s, r, receipt, s.store.find("purchaseOrder", "id", receipt.get("buyId")));
            return Server.ok(null);
        });
        s.on("purchase/addToWarehouse", r -> {
            Map<String, Object> receipt = mine(s, r, "buyOrder", r.str("buyOrderId"));
            Map<String, Object> approval = s.store.find("purchaseApproval", "id", r.str("approvalId"));
            if (receipt == null || approval == null || num(approval, "status") != 0
                    || !Store.text(approval.get("buyOrderId")).equals(Store.text(receipt.get("id")))) {
                return Server.fail(400, "该审批已处理");
            }
            receipt.putAll(r.record("bankId", "realpayPrice", "arrearsPrice", "houseId", "remark"));
            stock(s, receipt.get("houseId"), list(r.str("productItems")), receipt.get("id"));
            approval.put("status", 1);
            receipt.put("status", 2);
            return Server.ok(null);
        });
        s.on("approval/getProductionCollectDetail", r -> {
            List<Map<String, Object>> list = company(s, r, "productionCollect");
            list.removeIf(c -> !Store.text(c.get("paId")).equals(r.str("id")));
            return list.isEmpty() ? Server.fail(400, "生产单不存在") : Server.ok(list.get(0));
        });
        s.on("approval/addProductionCollect", r -> {
            Map<String, Object> collect = mine(s, r, "productionCollect", r.str("id"));
            if (collect == null || num(collect, "status") != 0) return Server.fail(400, "该生产单已收货");
            if (mine(s, r, "approver", r.str("approverId")) == null) return Server.fail(400, "请选择审批人");
            receive(r, collect);
            s.store.save("productionApproval", Server.map("collectId", collect.get("id"), "approverId", r.str("approverId"),
                    "status", 0, "companyId", r.user.get("companyId")));
            return Server.ok(null);
        });
        s.on("approval/getProductionApprovalInfo", r -> {
            Map<String, Object> approval = mine(s, r, "productionApproval", r.str("approvalId"));
            if (approval == null) return Server.fail(400, "审批不存在");
            Map<String, Object> collect = new HashMap<>(s.store.find("productionCollect", "id", approval.get("collectId")));
            collect.put("bankName", name(s, "payment", collect.get("bankId")));
            collect.put("houseName", name(s, "warehouse", collect.get("houseId")));
            collect.putIfAbsent("productUnitName", collect.get("unitName"));   // the order's unit, as getProductionCollectDetail's unitName
            collect.put("unitName", name(s, "unit", collect.get("unitId")));   // the settlement unit sent
            return Server.ok(Server.map("productionMaterialCollect", collect,
                    "deliveryList", collect.remove("deliveryList"), "valueList", collect.remove("valueList")));
        });
        s.on("approval/approveProductionReceipt", r -> {
            Map<String, Object> approval = mine(s, r, "productionApproval", r.str("approvalId"));
            if (approval == null || num(approval, "status") != 0) return Server.fail(400, "该审批已处理");
            Map<String, Object> collect = s.store.find("productionCollect", "id", approval.get("collectId"));
            receive(r, collect);
            List<Map<String, Object>> codes = new ArrayList<>();
            for (Object v : (List<?>) collect.get("valueList")) {
                Map<String, Object> code = new HashMap<>((Map<String, Object>) v);
                for (String k : new String[]{"productId", "productColorId", "batchNumber", "shelves"}) code.put(k, collect.get(k));
                codes.add(code);
            }
            stock(s, collect.get("houseId"), codes, null);
            approval.put("status", 1);
            collect.put("status", 2);
            return Server.ok(null);
        });
    }

    /** Stores a production receipt's fields as sent; its code lists parsed. */
    private static void receive(Req r, Map<String, Object> collect) {
        Map<String, Object> got = r.record();
        got.keySet().removeAll(java.util.Arrays.asList("id", "paId", "approvalId", "businessId", "approverId", "valueJson", "deliveryJson"));
        collect.putAll(got);
        collect.put("deliveryList", list(r.str("deliveryJson")));
        collect.put("valueList", list(r.str("valueJson")));
        collect.put("status", 1);
    }

    /**
     * Replaces the receipt's lines by productItems, each with the order's unit, its colour's ordered
     * number as buyNum and its own id as buyOrderItemId.
     */
    private static void lines(Server s, Req r, Map<String, Object> receipt, Map<String, Object> order) {
        s.store.table("buyOrderProduct").removeIf(p -> Store.text(p.get("buyOrderId")).equals(Store.text(receipt.get("id"))));
        for (Map<String, Object> line : list(r.str("productItems"))) {
            line.remove("buyOrderItemId");
            line.put("buyOrderId", receipt.get("id"));
            line.put("houseUnitName", order.get("unitName"));
            for (Map<String, Object> item : (List<Map<String, Object>>) order.get("itemList")) {
                if (Store.text(item.get("productColorId")).equals(Store.text(line.get("productColorId")))) line.put("buyNum", item.get("number"));
            }
            s.store.save("buyOrderProduct", line).put("buyOrderItemId", line.get("id"));
        }
    }

    /** Adds each code to the warehouse's stock. */
    private static void stock(Server s, Object houseId, List<Map<String, Object>> codes, Object buyOrderId) {
        for (Map<String, Object> c : codes) StockRoutes.put(s, houseId, c, c).put("buyOrderId", buyOrderId);
    }

    private static List<Map<String, Object>> list(String json) {
        List<Map<String, Object>> l = json == null ? null : Server.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        return l == null ? new ArrayList<>() : l;
    }

    private static Object name(Server s, String table, Object id) {
        Map<String, Object> rec = s.store.find(table, "id", id);
        return rec == null ? "" : rec.get("name");
    }

    private static int num(Map<String, Object> rec, String field) {
        return (int) Double.parseDouble(Store.text(rec.get(field)));
    }

    /** The record of the signed-in user's company with that id, or null. */
    private static Map<String, Object> mine(Server s, Req r, String table, String id) {
        Map<String, Object> rec = s.store.find(table, "id", id);
        return rec != null && Store.text(rec.get("companyId")).equals(Store.text(r.user.get("companyId"))) ? rec : null;
    }

    private static List<Map<String, Object>> company(Server s, Req r, String table) {
        List<Map<String, Object>> out = new ArrayList<>(s.store.table(table));
        out.removeIf(rec -> !Store.text(rec.get("companyId")).equals(Store.text(r.user.get("companyId"))));
        return out;
    }
}
