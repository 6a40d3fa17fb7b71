/*
 * Holds the state of one product row while a direct storage is entered: the chosen product and
 * colour by id and name, the storage type and unit, batch and shelf, the prices and quantities as
 * text, two edit flags, the bottom cloths and three lists of fine codes. No method computes or
 * checks anything. Every setter stores its argument as given and every getter hands the field back
 * unchanged, so any rule linking the fields, such as keeping itemList and editList in step, lives
 * in the code that fills them.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * One product row of a direct storage (直接入库): product, colour, unit, batch, shelf, prices and the
 * fine codes (itemList, with editList beside it and backupList as the codes first entered).
 */
public class DirectStorageProductEntity {
    /**
     * Product and colour ids are long while unit and shelf ids are int, and a row whose ids were
     * never set reads 0 in each.
     */
    private long productId;
    private String product;
    private long productColorId;
    private String productColor;
    private String unitName;
    private int storageType;
    private int unitId;
    private String unit;
    private String batchNumber;
    private int shelvesId;
    private String shelves;
    /**
     * Price, the three quantities and the receivable amount are kept as text, exactly as entered.
     * Parsing them, and handling empty or non-numeric input, is left to the code that reads them,
     * and each stays null until set.
     */
    private String price;
    private String buyNum;
    private String houseNum;
    private String settlementNum;
    private String receivableAmount;
    /**
     * Starts false, like any boolean field not given a value.
     */
    private boolean expend;
    /**
     * Both edit flags start true, so a freshly built row allows settlement changes and updates
     * until a caller clears them. A row rebuilt with new DirectStorageProductEntity() is back to
     * true.
     */
    private boolean canModifySettle = true;
    private boolean canUpdate = true;
    /**
     * Each list stays null until its setter is called, so callers must check for null before
     * looping. The setters store the list itself without copying it, so later changes to that
     * list, by any holder, show in this row.
     */
    private List<ProcessDibuEntity> cloths;
    private List<ItemListBean> itemList;
    private List<ItemListBean> editList;
    /**
     * Because lists are stored by reference, this only keeps the codes as first entered if the
     * caller sets a separate list with its own ItemListBean objects. Beans shared with itemList
     * would let later edits show through here.
     */
    private List<ItemListBean> backupList;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public long getProductColorId() {
        return productColorId;
    }

    public void setProductColorId(long productColorId) {
        this.productColorId = productColorId;
    }

    public String getProductColor() {
        return productColor;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public int getShelvesId() {
        return shelvesId;
    }

    public void setShelvesId(int shelvesId) {
        this.shelvesId = shelvesId;
    }

    public String getShelves() {
        return shelves;
    }

    public void setShelves(String shelves) {
        this.shelves = shelves;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getHouseNum() {
        return houseNum;
    }

    public void setHouseNum(String houseNum) {
        this.houseNum = houseNum;
    }

    public String getSettlementNum() {
        return settlementNum;
    }

    public void setSettlementNum(String settlementNum) {
        this.settlementNum = settlementNum;
    }

    public String getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(String receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public boolean isExpend() {
        return expend;
    }

    public void setExpend(boolean expend) {
        this.expend = expend;
    }

    public boolean isCanModifySettle() {
        return canModifySettle;
    }

    public void setCanModifySettle(boolean canModifySettle) {
        this.canModifySettle = canModifySettle;
    }

    public boolean isCanUpdate() {
        return canUpdate;
    }

    public void setCanUpdate(boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    public List<ProcessDibuEntity> getCloths() {
        return cloths;
    }

    public void setCloths(List<ProcessDibuEntity> cloths) {
        this.cloths = cloths;
    }

    /**
     * Returns the held list, not a copy, so adding, removing or editing through it changes this
     * row directly.
     */
    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<ItemListBean> itemList) {
        this.itemList = itemList;
    }

    public List<ItemListBean> getEditList() {
        return editList;
    }

    public void setEditList(List<ItemListBean> editList) {
        this.editList = editList;
    }

    public List<ItemListBean> getBackupList() {
        return backupList;
    }

    public void setBackupList(List<ItemListBean> backupList) {
        this.backupList = backupList;
    }

    /** One fine code: its value, piece count and pin number. */
    public static class ItemListBean {
        /**
         * value is text and total an int piece count, so a bean whose total was never set reads 0.
         */
        private String value;
        private int total;
        private String pinNumber;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getPinNumber() {
            return pinNumber;
        }

        public void setPinNumber(String pinNumber) {
            this.pinNumber = pinNumber;
        }
    }

    /** One code of the value details: value delivered, value applied, pin number and difference. */
    public static class NumberJsonEntity {
        /**
         * Only getters are shown, so no method of this class sets these fields. In Java an
         * unassigned field reads null for the text values and 0.0 for differNum.
         */
        private String deliveryValue;
        private String value;
        private String pinNumber;
        private double differNum;

        public String getDeliveryValue() {
            return deliveryValue;
        }

        public String getValue() {
            return value;
        }

        public String getPinNumber() {
            return pinNumber;
        }

        public double getDifferNum() {
            return differNum;
        }
    }
}
