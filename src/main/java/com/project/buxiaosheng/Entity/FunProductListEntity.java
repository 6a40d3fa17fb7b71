/*
 * Carries one product from a product search, read only through getters: its id, names, shear
 * price, unit, rate type and value, and storage type.
 */
package com.project.buxiaosheng.Entity;

/**
 * One product found by searchProducts.
 */
public class FunProductListEntity {
    private long id;
    private String name;
    private String alias;
    /**
     * shearPrice and rateValue are text, so a caller doing arithmetic with them must parse them
     * and deal with null or non-numeric values.
     */
    private String shearPrice;
    private String unitName;
    private int unitId;
    private int rateType;
    private String rateValue;
    private int storageType;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getShearPrice() {
        return shearPrice;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getUnitId() {
        return unitId;
    }

    public int getRateType() {
        return rateType;
    }

    public String getRateValue() {
        return rateValue;
    }

    public int getStorageType() {
        return storageType;
    }
}
