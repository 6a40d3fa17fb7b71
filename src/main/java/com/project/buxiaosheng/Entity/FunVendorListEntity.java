package com.project.buxiaosheng.Entity;

/** A vendor (factory) to pick. */
public class FunVendorListEntity {
    private String name;

    public String getName() {
        return name;
    }
}
