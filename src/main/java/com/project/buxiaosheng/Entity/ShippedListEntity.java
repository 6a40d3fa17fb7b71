/*
 * Holds one shipped order's list fields, read through getters only.
 */
package com.project.buxiaosheng.Entity;

/** A shipped (out) order. */
public class ShippedListEntity {
    private long id;
    private String orderNo;
    private String drawerName;
    private long customerId;
    private String customerName;
    private String productName;
    /**
     * number is a string, not a numeric type, so it must be parsed before it can go into a total.
     */
    private String number;
    /**
     * createTime is a long and is returned as stored, with no conversion to a date here.
     */
    private long createTime;
    private long importId;
    /**
     * electronicOrder and payStatus are int codes whose values the class does not define, and an
     * unset field reads 0.
     */
    private int electronicOrder;
    private int payStatus;
    /**
     * printSaleCount and printHouseCount are separate counters that the bean itself never
     * increments.
     */
    private int printSaleCount;
    private int printHouseCount;

    public long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDrawerName() {
        return drawerName;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProductName() {
        return productName;
    }

    public String getNumber() {
        return number;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getImportId() {
        return importId;
    }

    public int getElectronicOrder() {
        return electronicOrder;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getPrintSaleCount() {
        return printSaleCount;
    }

    public int getPrintHouseCount() {
        return printHouseCount;
    }
}
