// Stand-in for the app's backend, which can't be had: customer receipts. A receipt (type 0) takes
// its amount and trim amount off the customer's arrears; an adjustment (type 1) adds its signed
// amount. The receipt is kept in table "customerReceipt".
package server;

import java.math.BigDecimal;
import java.util.Map;

public final class ReceiptRoutes {
    public static void register(Server s) {
        s.on("approval/addCustomerReceipt", r -> {
            Map<String, Object> customer = s.store.find("customer", "id", r.str("customerId"));
            if (customer == null) return Server.fail(400, "客户不存在");
            BigDecimal amount = new BigDecimal(r.str("amount"));
            BigDecimal change = r.integer("type", 0) == 0
                    ? amount.add(new BigDecimal(r.str("trimAmount") == null ? "0" : r.str("trimAmount"))).negate() : amount;
            customer.put("arrear", new BigDecimal(Store.text(customer.get("arrear"))).add(change).stripTrailingZeros().toPlainString());
            s.store.save("customerReceipt", r.record());
            return Server.ok(null);
        });
    }
}
