package com.project.buxiaosheng.Entity;

/**
 * A stock item sent out to a factory for rework (id = prhId): its number and pieces.
 */
public class OutHouseEntity {
    private String id;
    private String batchNumber;
    private String value;
    private String total;
    private long stockId;

    public String getId() {
        return id;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public String getValue() {
        return value;
    }

    public String getTotal() {
        return total;
    }

    public long getStockId() {
        return stockId;
    }
}
