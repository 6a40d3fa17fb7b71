package com.project.buxiaosheng.Entity;

/**
 * A factory a production order's goods went to for rework.
 */
public class ReworkFactoryEntity {
    private long factoryId;
    private String factoryName;

    public long getFactoryId() {
        return factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }
}
