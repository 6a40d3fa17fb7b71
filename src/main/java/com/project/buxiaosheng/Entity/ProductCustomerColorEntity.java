package com.project.buxiaosheng.Entity;

/**
 * One row of a product's sales: one colour (colorId) or one customer (customerId), its name,
 * quantity and amount.
 */
public class ProductCustomerColorEntity {
    private int colorId;
    private int customerId;
    private String name;
    private String number;
    private String amount;

    public int getColorId() {
        return colorId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }
}
