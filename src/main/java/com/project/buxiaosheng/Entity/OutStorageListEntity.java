/*
 * Carries one waiting customer demand, read only through getters: its id, buy status code, drawer,
 * product, customer, quantity as text and creation time as a long. Unfilled fields read 0 or null.
 */
package com.project.buxiaosheng.Entity;

/**
 * One customer demand (客户需求) waiting in the warehouse.
 */
public class OutStorageListEntity {
    private long id;
    private int buyStatus;
    private String drawerName;
    private String productName;
    private String customerName;
    private String number;
    private long createTime;

    public long getId() {
        return id;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public String getDrawerName() {
        return drawerName;
    }

    public String getProductName() {
        return productName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getNumber() {
        return number;
    }

    public long getCreateTime() {
        return createTime;
    }
}
