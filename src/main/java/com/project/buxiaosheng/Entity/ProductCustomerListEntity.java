package com.project.buxiaosheng.Entity;

/**
 * The name a customer (or supplier) gives a product.
 */
public class ProductCustomerListEntity {
    private int id;
    private String customerName;
    private String productName;

    public int getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProductName() {
        return productName;
    }
}
