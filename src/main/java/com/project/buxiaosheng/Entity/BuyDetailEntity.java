/*
 * Read-only view of a submitted buy order, with only getters and no setters. It holds the amounts,
 * the bank, warehouse and factory it refers to by id and name, the contact details, the remark and
 * the images.
 */
package com.project.buxiaosheng.Entity;

/**
 * A submitted receipt (buy order) as getBuyOrderDetail gives it for approval.
 */
public class BuyDetailEntity {
    private String orderNo;
    /**
     * All four amounts are text, and none is derived from the others in this class.
     */
    private String copewithPrice;
    private String realpayPrice;
    private String arrearsPrice;
    private String trimPrice;
    /**
     * bankId, houseId and factoryId are ints, while purchaserId is a long.
     */
    private int bankId;
    private String bankName;
    private int houseId;
    private String houseName;
    private int factoryId;
    private String factoryName;
    private String factoryNo;
    private String contactName;
    private String tel;
    private String address;
    private String remark;
    /**
     * imgs is a single string rather than a list.
     */
    private String imgs;
    private long purchaserId;

    public String getOrderNo() { return orderNo; }
    public String getCopewithPrice() { return copewithPrice; }
    public String getRealpayPrice() { return realpayPrice; }
    public String getArrearsPrice() { return arrearsPrice; }
    public String getTrimPrice() { return trimPrice; }
    public int getBankId() { return bankId; }
    public String getBankName() { return bankName; }
    public int getHouseId() { return houseId; }
    public String getHouseName() { return houseName; }
    public int getFactoryId() { return factoryId; }
    public String getFactoryName() { return factoryName; }
    /**
     * factoryNo is kept apart from factoryId and arrives as text.
     */
    public String getFactoryNo() { return factoryNo; }
    public String getContactName() { return contactName; }
    public String getTel() { return tel; }
    public String getAddress() { return address; }
    public String getRemark() { return remark; }
    public String getImgs() { return imgs; }
    public long getPurchaserId() { return purchaserId; }
}
