package com.project.buxiaosheng.Entity;

/**
 * One warehouse, as getWarehouseList returns it.
 */
public class HouseListEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
