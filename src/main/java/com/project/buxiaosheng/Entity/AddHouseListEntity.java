/*
 * Carries one fine code sent when stock is put into a warehouse. It has only setters, so callers
 * fill it field by field, and nothing in the shown code reads it back.
 */
package com.project.buxiaosheng.Entity;

/**
 * One fine code put into the warehouse by addToWarehouse (sent as JSON in productItems).
 */
public class AddHouseListEntity {
    private long productId;
    private long productColorId;
    private long buyOrderItemIds;
    private String batchNumber;
    private String shelves;
    /**
     * value is text while total is an int; productId, productColorId and buyOrderItemIds are long
     * ids.
     */
    private String value;
    private int total;
    private int storageType;

    public void setProductId(long productId) { this.productId = productId; }
    public void setProductColorId(long productColorId) { this.productColorId = productColorId; }
    public void setBuyOrderItemIds(long buyOrderItemIds) { this.buyOrderItemIds = buyOrderItemIds; }
    public void setBatchNumber(String batchNumber) { this.batchNumber = batchNumber; }
    public void setShelves(String shelves) { this.shelves = shelves; }
    public void setValue(String value) { this.value = value; }
    public void setTotal(int total) { this.total = total; }
    public void setStorageType(int storageType) { this.storageType = storageType; }
}
