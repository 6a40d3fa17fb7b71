/*
 * Carries one product's detail fields as values that can only be read, since the class has getters
 * and no setters. Codes and counts are ints, while text, prices, sizes and media are strings.
 */
package com.project.buxiaosheng.Entity;

/**
 * One product as getProductDetail returns it; imgs and imgsTwo are comma lists.
 */
public class ProductDetailEntity {
    /**
     * Each int field reads 0 when unset, so a 0 cannot be told apart from a missing value.
     * proType, signType, storageType, rateType and status are codes whose meanings the class does
     * not define.
     */
    private int proType, groupId, signType, storageType, unitId, rateType, status, cusProductNum, facProductNum;
    /**
     * Every text field, including the two prices and rateValue, is a string that starts null, so
     * callers must handle null and parse the value before any arithmetic.
     */
    private String name, alias, breadth, component, weight, unitName, rateValue, remark, remarkTwo, imgs, imgsTwo,
            videoUrl, coverImg, largePrice, shearPrice;

    public int getProType() {
        return proType;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getSignType() {
        return signType;
    }

    public int getStorageType() {
        return storageType;
    }

    public int getUnitId() {
        return unitId;
    }

    public int getRateType() {
        return rateType;
    }

    public int getStatus() {
        return status;
    }

    public int getCusProductNum() {
        return cusProductNum;
    }

    public int getFacProductNum() {
        return facProductNum;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getBreadth() {
        return breadth;
    }

    public String getComponent() {
        return component;
    }

    public String getWeight() {
        return weight;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getRateValue() {
        return rateValue;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarkTwo() {
        return remarkTwo;
    }

    public String getImgs() {
        return imgs;
    }

    public String getImgsTwo() {
        return imgsTwo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public String getLargePrice() {
        return largePrice;
    }

    public String getShearPrice() {
        return shearPrice;
    }
}
