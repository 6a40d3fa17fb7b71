/*
 * Carries one received product colour line through a receipt screen. The constructor fixes the
 * product, colour, order unit, number and storage type. Setters then add the settlement unit, the
 * order links, price and amounts, batch, shelf, names and the code lists. Getters and setters
 * neither check nor copy, so a list set here is the caller's own list object. The nested
 * ItemListBean holds a single fine code and BottomListBean a cloth sent for processing;
 * HandleDetailEntity reuses BottomListBean for its items.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * One product colour line of a purchase or processing receipt: number in the order's unit
 * (houseUnitName), settled in unitId/unitName. itemList holds the received fine codes that are
 * submitted; editList is edited on screen (same length; on a buy or processing line the adapter
 * gives it itemList's own rows). Also the element of getBuyOrderProducts, which adds the
 * processing line's bottomList.
 */
public class NewDocumentaryEntity {
    /**
     * Fields with no constructor parameter start as null text, 0 numbers or null lists.
     */
    private String productName;
    private long productId;
    private long productColorId;
    private String productColorName;
    /**
     * unitName and unitId are the settlement unit and start unset, apart from houseUnitName. A
     * line whose settlement unit was never set has unitName null and unitId 0.
     */
    private String unitName;
    private String houseUnitName;
    /**
     * number has no setter, like the other six constructor fields, so it stays as given for the
     * life of the object.
     */
    private String number;
    private int storageType;
    private int unitId;
    private long buyProductId;
    private long buyOrderItemId;
    /**
     * price, settlementNum and receivableAmount are text, so parsing them, and deciding what an
     * empty value means, is left to the callers.
     */
    private String price;
    private String settlementNum;
    private String receivableAmount;
    private String batchNumber;
    private String shelves;
    private String name;
    private String color;
    private String buyNum;
    private String houseNum;
    /**
     * Each list is stored as given. When editList holds itemList's own rows, a change to a row
     * made through editList also shows in itemList.
     */
    private List<ItemListBean> itemList;
    private List<ItemListBean> editList;
    private List<BottomListBean> bottomList;

    /**
     * Takes the seven fields that identify the line and its amount, and every other field must be
     * set afterwards. For example, new NewDocumentaryEntity(name, 5L, 9L, colour, unitText, "100",
     * 1) has getUnitName() null, getUnitId() 0 and getItemList() null until the matching setters
     * are called.
     */
    public NewDocumentaryEntity(String productName, long productId, long productColorId, String productColorName,
                                String houseUnitName, String number, int storageType) {
        this.productName = productName;
        this.productId = productId;
        this.productColorId = productColorId;
        this.productColorName = productColorName;
        this.houseUnitName = houseUnitName;
        this.number = number;
        this.storageType = storageType;
    }

    public String getProductName() { return productName; }
    public long getProductId() { return productId; }
    public long getProductColorId() { return productColorId; }
    public String getProductColorName() { return productColorName; }
    public String getUnitName() { return unitName; }
    public void setUnitName(String unitName) { this.unitName = unitName; }
    public String getHouseUnitName() { return houseUnitName; }
    public String getNumber() { return number; }
    public int getStorageType() { return storageType; }
    public int getUnitId() { return unitId; }
    public void setUnitId(int unitId) { this.unitId = unitId; }
    public long getBuyProductId() { return buyProductId; }
    public void setBuyProductId(long buyProductId) { this.buyProductId = buyProductId; }
    public long getBuyOrderItemId() { return buyOrderItemId; }
    public void setBuyOrderItemId(long buyOrderItemId) { this.buyOrderItemId = buyOrderItemId; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getSettlementNum() { return settlementNum; }
    public void setSettlementNum(String settlementNum) { this.settlementNum = settlementNum; }
    public String getReceivableAmount() { return receivableAmount; }
    public void setReceivableAmount(String receivableAmount) { this.receivableAmount = receivableAmount; }
    public String getBatchNumber() { return batchNumber; }
    public void setBatchNumber(String batchNumber) { this.batchNumber = batchNumber; }
    public String getShelves() { return shelves; }
    public void setShelves(String shelves) { this.shelves = shelves; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getBuyNum() { return buyNum; }
    public void setBuyNum(String buyNum) { this.buyNum = buyNum; }
    public String getHouseNum() { return houseNum; }
    public void setHouseNum(String houseNum) { this.houseNum = houseNum; }
    /**
     * getItemList and getEditList return the held lists themselves, not copies.
     */
    public List<ItemListBean> getItemList() { return itemList; }
    public void setItemList(List<ItemListBean> itemList) { this.itemList = itemList; }
    public List<ItemListBean> getEditList() { return editList; }
    public void setEditList(List<ItemListBean> editList) { this.editList = editList; }
    public List<BottomListBean> getBottomList() { return bottomList; }
    public void setBottomList(List<BottomListBean> bottomList) { this.bottomList = bottomList; }

    /** One fine code: its value (length or weight), piece count and pin number. */
    public static class ItemListBean {
        private long id;
        /**
         * value is text and total an int, so a bean made with new ItemListBean() reads null, 0 and
         * null until set.
         */
        private String value;
        private int total;
        private String pinNumber;

        public void setId(long id) { this.id = id; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
        public int getTotal() { return total; }
        public void setTotal(int total) { this.total = total; }
        public String getPinNumber() { return pinNumber; }
        public void setPinNumber(String pinNumber) { this.pinNumber = pinNumber; }
    }

    /** A bottom cloth sent to the processing factory for this line. */
    public static class BottomListBean {
        /**
         * Getters only, all text: the cloth's product, colour and number, filled from outside the
         * class.
         */
        private String productName;
        private String productColorName;
        private String number;

        public String getProductName() { return productName; }
        public String getProductColorName() { return productColorName; }
        public String getNumber() { return number; }
    }
}
