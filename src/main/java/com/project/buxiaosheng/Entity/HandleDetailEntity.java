/*
 * Describes one order that goods are received against: supplier contact fields, the product and
 * its unit, and a list of per-colour items. Each item carries its bottom cloths as
 * NewDocumentaryEntity.BottomListBean. Every member is a getter, so the data is read but never
 * changed through this class. Reusing BottomListBean ties this shape to NewDocumentaryEntity, and
 * changing that nested class changes what each item here exposes.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * A buy or processing order as getHandleDetail gives it for receiving: the supplier, the product
 * and one item per colour.
 */
public class HandleDetailEntity {
    private String address;
    private String contactName;
    private String mobile;
    private String imgs;
    private String remark;
    private String factoryName;
    /**
     * factoryId is an int, while productId and buyProductId are long.
     */
    private int factoryId;
    private String productName;
    private long productId;
    private String unitName;
    private int storageType;
    private long buyProductId;
    private List<ItemListBean> itemList;

    public String getAddress() { return address; }
    public String getContactName() { return contactName; }
    public String getMobile() { return mobile; }
    public String getImgs() { return imgs; }
    public String getRemark() { return remark; }
    public String getFactoryName() { return factoryName; }
    public int getFactoryId() { return factoryId; }
    public String getProductName() { return productName; }
    public long getProductId() { return productId; }
    public String getUnitName() { return unitName; }
    public int getStorageType() { return storageType; }
    public long getBuyProductId() { return buyProductId; }
    public List<ItemListBean> getItemList() { return itemList; }

    public static class ItemListBean {
        private long productColorId;
        private String productColorName;
        /**
         * number is text. bottomList here and the outer itemList stay null when never filled, so
         * callers must check before looping.
         */
        private String number;
        private List<NewDocumentaryEntity.BottomListBean> bottomList;

        public long getProductColorId() { return productColorId; }
        public String getProductColorName() { return productColorName; }
        public String getNumber() { return number; }
        public List<NewDocumentaryEntity.BottomListBean> getBottomList() { return bottomList; }
    }
}
