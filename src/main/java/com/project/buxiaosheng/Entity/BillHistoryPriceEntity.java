package com.project.buxiaosheng.Entity;

/** An earlier billing price of a product: when, to whom, at what price, 大货 (0) or 板布. */
public class BillHistoryPriceEntity {
    private String createTime;
    private String customerName;
    private String price;
    private int singleType;
    private String colorName;
    private String unitName;

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getPrice() {
        return price;
    }

    public int getSingleType() {
        return singleType;
    }

    public String getColorName() {
        return colorName;
    }

    public String getUnitName() {
        return unitName;
    }
}
