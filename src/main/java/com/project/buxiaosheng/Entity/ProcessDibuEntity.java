/*
 * Holds one base cloth's product and colour as ids and names, through plain setters and getters
 * with no checks and no derived values.
 */
package com.project.buxiaosheng.Entity;

/**
 * One base cloth (底布) of a combined product row: the cloth product and its colour.
 */
public class ProcessDibuEntity {
    /**
     * Both ids are primitive longs, so an object whose setters were never called reports 0, not
     * null, while the names stay null.
     */
    private long productId;
    private String productName;
    private long productColorId;
    private String productColorName;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductColorId(long productColorId) {
        this.productColorId = productColorId;
    }

    public String getProductColorName() {
        return productColorName;
    }

    public void setProductColorName(String productColorName) {
        this.productColorName = productColorName;
    }
}
