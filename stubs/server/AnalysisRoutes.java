// Stand-in for the app's backend, which can't be had: the sales analyses (one product's sales per
// colour or per customer with their totals, each customer's share of the sales) computed from the
// sale records, and the company's stores. Seed data: analysis.json (stores, sale records); the
// products, colours and customers named are shared.json's.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.*;

public final class AnalysisRoutes {
    public static void register(Server s) {
        s.on("store/getStoreList", r -> Server.ok(company(s, r, "store")));
        s.on("analysis/getProductCustomerColorList", r -> {
            String key = r.integer("productType", 2) == 2 ? "colorId" : "customerId";
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : group(sales(s, r), key).entrySet()) {
                Map<String, Object> sum = sum(e.getValue());
                rows.add(Server.map(key, e.getKey(), "name", name(s, key, e.getKey()), "number", sum.get("number"), "amount", sum.get("amount")));
            }
            return Server.ok(r.page(rows));
        });
        s.on("analysis/getProductCustomerColorTotal", r -> {
            Map<String, Object> sum = sum(sales(s, r));
            return Server.ok(Server.map("totalSales", sum.get("number"), "salesTotal", sum.get("total"), "totalSaleAmount", sum.get("amount"),
                    "totalMaori", sum.get("maori"), "sumRate", rate((String) sum.get("maori"), (String) sum.get("amount"))));
        });
        s.on("analysis/getCustomerAnalysisRateList", r -> {
            List<Map<String, Object>> all = company(s, r, "sale");
            String amount = (String) sum(all).get("amount");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : group(all, "customerId").entrySet()) {
                Map<String, Object> sum = sum(e.getValue());
                rows.add(Server.map("customerName", name(s, "customerId", e.getKey()), "number", sum.get("number"), "total", sum.get("total"),
                        "turnover", sum.get("amount"), "maori", sum.get("maori"), "rate", rate((String) sum.get("amount"), amount)));
            }
            rows.sort(Comparator.comparing(m -> -Double.parseDouble((String) m.get("turnover"))));
            return Server.ok(rows);
        });
    }

    /** The company's sale records that match the call's product, colour, customer, goods type, shop, dates and searched name. */
    private static List<Map<String, Object>> sales(Server s, Req r) {
        List<Map<String, Object>> out = r.filter(company(s, r, "sale"), "productId", "colorId", "customerId", "singleType", "companyShopId");
        String from = r.str("startDate"), to = r.str("endDate"), search = r.str("searchName");
        String key = r.integer("productType", 2) == 2 ? "colorId" : "customerId";
        out.removeIf(rec -> from != null && Store.text(rec.get("date")).compareTo(from) < 0
                || to != null && Store.text(rec.get("date")).compareTo(to) > 0
                || search != null && !name(s, key, Store.text(rec.get(key))).contains(search));
        return out;
    }

    private static List<Map<String, Object>> company(Server s, Req r, String table) {
        List<Map<String, Object>> out = new ArrayList<>(s.store.table(table));
        out.removeIf(rec -> !Store.text(r.user.get("companyId")).equals(Store.text(rec.get("companyId"))));
        return out;
    }

    private static Map<String, List<Map<String, Object>>> group(List<Map<String, Object>> sales, String key) {
        Map<String, List<Map<String, Object>>> out = new TreeMap<>(Comparator.comparingLong(Long::parseLong));
        for (Map<String, Object> rec : sales) out.computeIfAbsent(Store.text(rec.get(key)), k -> new ArrayList<>()).add(rec);
        return out;
    }

    private static String name(Server s, String key, String id) {
        Map<String, Object> rec = s.store.find("colorId".equals(key) ? "productColor" : "customer", "id", id);
        return rec == null ? "" : Store.text(rec.get("name"));
    }

    /** Quantity, count, amount and gross profit (amount less cost) of the records. */
    private static Map<String, Object> sum(List<Map<String, Object>> sales) {
        BigDecimal number = BigDecimal.ZERO, amount = BigDecimal.ZERO, cost = BigDecimal.ZERO;
        for (Map<String, Object> rec : sales) {
            number = number.add(new BigDecimal(Store.text(rec.get("number"))));
            amount = amount.add(new BigDecimal(Store.text(rec.get("amount"))));
            cost = cost.add(new BigDecimal(Store.text(rec.get("cost"))));
        }
        return Server.map("number", text(number), "total", sales.size(), "amount", text(amount), "maori", text(amount.subtract(cost)));
    }

    /** part / whole in %, 2 decimals; "0" for a whole of 0. */
    private static String rate(String part, String whole) {
        BigDecimal w = new BigDecimal(whole);
        return w.signum() == 0 ? "0" : text(new BigDecimal(part).multiply(BigDecimal.valueOf(100)).divide(w, 2, RoundingMode.HALF_UP));
    }

    private static String text(BigDecimal v) {
        return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
    }
}
