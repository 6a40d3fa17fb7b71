package com.project.buxiaosheng.Entity;

/**
 * One shelf of a warehouse, as getShelvesList returns it.
 */
public class ShelvesEntity {
    private int shelvesId;
    private String shelvesName;

    public int getShelvesId() {
        return shelvesId;
    }

    public String getShelvesName() {
        return shelvesName;
    }
}
