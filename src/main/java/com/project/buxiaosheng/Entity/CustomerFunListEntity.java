package com.project.buxiaosheng.Entity;

/**
 * One customer found by getCustomerList, with what it owes.
 */
public class CustomerFunListEntity {
    private int id;
    private String name;
    private double arrear;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getArrear() {
        return arrear;
    }
}
