package com.project.buxiaosheng.Entity;

/**
 * A product in a warehouse: its pieces in stock, the number selected and its unit.
 */
public class HouseProductListEntity {
    private String productName;
    private int total;
    private String number;
    private String unitName;

    public String getProductName() {
        return productName;
    }

    public int getTotal() {
        return total;
    }

    public String getNumber() {
        return number;
    }

    public String getUnitName() {
        return unitName;
    }
}
