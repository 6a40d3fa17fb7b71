// Stand-in for the app's backend, which can't be had: rework receipts of production orders (paId):
// the factories and stock sent for rework, the batches, receipts added for an approver, their
// approval detail (names and the product's unit looked up) and the approval, which stores the edited receipt
// and, agreed, puts its received pieces (valueJson) into the warehouse's stock.
package server;

import java.util.*;

public final class ReworkRoutes {
    public static void register(Server s) {
        s.on("rework/getFactoryList", r -> Server.ok(r.filter(s.store.table("reworkFactory"), "paId")));
        s.on("rework/getBatchList", r -> Server.ok(r.filter(s.store.table("reworkBatch"), "paId")));
        s.on("rework/getReworkProductList", r -> Server.ok(r.filter(s.store.table("reworkStock"), "paId", "factoryId")));
        s.on("rework/addReworkReceipt", r -> {
            Map<String, Object> receipt = s.store.save("reworkReceipt", receipt(r));
            s.store.save("reworkApproval", Server.map("receiptId", receipt.get("id"), "approverId", r.str("approverId"), "status", 0));
            return Server.ok(null);
        });
        s.on("rework/getReworkReceiptApprovalDetail", r -> {
            Map<String, Object> approval = s.store.find("reworkApproval", "id", r.str("approvalId"));
            if (approval == null) return Server.fail(400, "审批不存在");
            Map<String, Object> head = new HashMap<>(s.store.find("reworkReceipt", "id", approval.get("receiptId")));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> stored : (List<Map<String, Object>>) head.remove("items")) {   // the product's unit where the app sent none (unitId 0)
                Map<String, Object> item = new HashMap<>(stored);
                items.add(item);
                if (item.get("unitName") != null) continue;
                item.put("unitName", name(s, "product", "id", item.get("productId"), "unitName"));
                item.put("unitId", name(s, "product", "id", item.get("productId"), "unitId"));
            }
            head.put("factoryName", name(s, "reworkFactory", "factoryId", head.get("factoryId"), "factoryName"));
            head.put("houseName", name(s, "warehouse", "id", head.get("houseId"), "name"));
            head.put("bankName", name(s, "payment", "id", head.get("bankId"), "name"));
            head.putIfAbsent("imgs", "");
            return Server.ok(Server.map("productionReworkCollect", head, "productionReworkCollectItems", items));
        });
        s.on("rework/workReceiptApproval", r -> {
            Map<String, Object> approval = s.store.find("reworkApproval", "id", r.str("approvalId"));
            if (approval == null) return Server.fail(400, "审批不存在");
            if (!"0".equals(Store.text(approval.get("status")))) return Server.fail(400, "该审批已处理");
            Map<String, Object> receipt = receipt(r);
            receipt.keySet().removeAll(Arrays.asList("approverId", "approvalId"));
            receipt.put("id", approval.get("receiptId"));
            s.store.save("reworkReceipt", receipt);
            approval.put("status", r.str("status"));
            if (!"1".equals(r.str("status"))) return Server.ok(null);   // 1: agreed, the received pieces are stocked
            for (Map<String, Object> item : (List<Map<String, Object>>) receipt.get("items")) {
                for (Map<String, Object> detail : (List<Map<String, Object>>) item.get("detailList")) {
                    Map<String, Object> line = new HashMap<>(detail);
                    line.put("productId", item.get("productId"));
                    line.put("productColorId", item.get("productColorId"));
                    for (Map<?, ?> code : (List<Map<?, ?>>) detail.get("valueJson")) StockRoutes.put(s, r.str("houseId"), line, code);
                }
            }
            return Server.ok(null);
        });
    }

    /** The receipt the call sends, its rows (proJson) kept as "items". */
    private static Map<String, Object> receipt(Req r) {
        Map<String, Object> receipt = r.record();
        receipt.put("items", Server.GSON.fromJson(receipt.remove("proJson").toString(), List.class));
        receipt.putIfAbsent("status", 0);
        return receipt;
    }

    private static Object name(Server s, String table, String field, Object id, String name) {
        Map<String, Object> rec = s.store.find(table, field, id);
        return rec == null ? null : rec.get(name);
    }
}
