// Stand-in for the app's backend, which can't be had: warehouse shelves, stock put in directly
// (tables "directStorage" and "stock", a record a code or counted lot) and customer demands (table
// "demand": buyStatus 1 = given to a purchaser, status 1 = sent out, table "outBound").
// Seed data: stock.json.
package server;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StockRoutes {
    public static void register(Server s) {
        s.on("warehouse/getShelvesList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> shelf : r.search(r.filter(s.store.table("shelves"), "houseId"), "searchName", "name")) {
                out.add(Server.map("shelvesId", shelf.get("id"), "shelvesName", shelf.get("name")));
            }
            return Server.ok(out);
        });
        s.on("product/getProductShelves", r -> {
            String shelf = null;
            for (Map<String, Object> st : r.filter(s.store.table("stock"), "productId", "productColorId")) {
                if (st.get("shelvesName") != null && !"".equals(st.get("shelvesName"))) shelf = Store.text(st.get("shelvesName"));
            }
            return shelf == null ? Server.fail(400, "该产品暂无货架号") : Server.ok(shelf);
        });
        s.on("stock/addDirectStorage", r -> {
            if (s.store.find("warehouse", "id", r.str("houseId")) == null) return Server.fail(400, "入库仓不存在");
            List<Map<String, Object>> rows = Server.GSON.fromJson(r.str("productJson"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            if (rows == null || rows.isEmpty()) return Server.fail(400, "请添加产品");
            Map<String, Object> receipt = s.store.save("directStorage", r.record("houseId", "productJson"));
            for (Map<String, Object> row : rows) {
                for (Object item : row.get("itemList") == null ? new ArrayList<>() : (List<?>) row.get("itemList")) {
                    put(s, r.str("houseId"), row, (Map<?, ?>) item).put("receiptId", receipt.get("id"));
                }
            }
            return done("入库成功");
        });
        s.on("stock/getClientDemandList", r -> {
            List<Map<String, Object>> list = r.filter(s.store.table("demand"));
            String company = Store.text(r.user.get("companyId"));
            list.removeIf(d -> !company.equals(Store.text(d.get("companyId"))) || "1".equals(Store.text(d.get("status"))));
            return Server.ok(list);
        });
        s.on("stock/getClientDemand", r -> {
            Map<String, Object> d = s.store.find("demand", "id", r.str("id"));
            return d == null ? Server.fail(400, "需求不存在") : Server.ok(d);
        });
        s.on("stock/assignClientDemand", r -> {
            Map<String, Object> d = s.store.find("demand", "id", r.str("id"));
            if (d == null) return Server.fail(400, "需求不存在");
            if ("1".equals(Store.text(d.get("buyStatus")))) return Server.fail(400, "该需求已分配");
            if (s.store.find("approver", "id", r.str("memberId")) == null) return Server.fail(400, "采购员不存在");
            d.put("buyStatus", 1);
            d.put("memberId", r.str("memberId"));
            return done("分配成功");
        });
        s.on("stock/outBoundClientDemand", r -> {
            Map<String, Object> d = s.store.find("demand", "id", r.str("id"));
            if (d == null || "1".equals(Store.text(d.get("status")))) return Server.fail(400, "需求不存在或已出库");
            if (s.store.find("warehouse", "id", r.str("houseId")) == null) return Server.fail(400, "出库仓不存在");
            BigDecimal number;
            try {
                number = new BigDecimal(r.str("number"));
            } catch (RuntimeException e) {
                return Server.fail(400, "出库数量有误");
            }
            if (number.signum() <= 0) return Server.fail(400, "出库数量有误");
            Map<String, Object> out = r.record("houseId", "number");
            out.put("demandId", d.get("id"));
            s.store.save("outBound", out);
            d.put("status", 1);
            return done("出库成功");
        });
    }

    /**
     * Puts item (a code, or a counted lot) of line's product and colour in the warehouse's stock, in
     * the shape that the billing stock list and the shelf lookup read; returns the stored record.
     */
    static Map<String, Object> put(Server s, Object houseId, Map<?, ?> line, Map<?, ?> item) {
        Map<String, Object> house = s.store.find("warehouse", "id", houseId), product = s.store.find("product", "id", line.get("productId"));
        return s.store.save("stock", Server.map("houseId", Store.text(houseId), "houseName", house == null ? "" : house.get("name"),
                "productId", Store.text(line.get("productId")), "productColorId", Store.text(line.get("productColorId")),
                "stock", Store.text(line.get("batchNumber")), "shelvesName", line.get("shelves"), "value", item.get("value"), "labelNumber", item.get("value"),
                "showNumber", item.get("value"), "total", item.get("total"), "unitName", product == null ? "" : product.get("unitName")));
    }

    private static Map<String, Object> done(String message) {
        return Server.map("code", 200, "message", message, "data", null);
    }
}
