/*
 * Holds an approval view of a production receipt: one header bean with order, factory, warehouse,
 * bank, product and payment fields, and two lists of code values built from the same nested
 * ValueBean type. Every member here has only a getter, and no field has an initializer, so
 * anything never filled stays null or 0.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * A production receipt waiting for approval: the receipt (productionMaterialCollect), the codes
 * delivered (deliveryList) and the codes received (valueList).
 */
public class ProductionApprovalInfoEntity {
    private ProductionMaterialCollectBean productionMaterialCollect;
    /**
     * Starts null, not empty, like valueList, so check both lists before iterating. Both use
     * ValueBean, so delivered and received codes carry the same id, value and total fields.
     */
    private List<ValueBean> deliveryList;
    private List<ValueBean> valueList;

    public ProductionMaterialCollectBean getProductionMaterialCollect() { return productionMaterialCollect; }
    public List<ValueBean> getDeliveryList() { return deliveryList; }
    public List<ValueBean> getValueList() { return valueList; }

    /**
     * One code value: a long id, plus value and total kept as strings, with no parsing or summing
     * done here.
     */
    public static class ValueBean {
        private long id;
        private String value;
        private String total;

        public long getId() { return id; }
        public String getValue() { return value; }
        public String getTotal() { return total; }
    }

    /** A production order's receipt record; also what getProductionCollectDetail gives (id, demand). */
    public static class ProductionMaterialCollectBean {
        /**
         * id and paId are longs, while the bank, house, factory and unit ids below are ints, so
         * copying id or paId into one of those int fields would need a narrowing cast.
         */
        private long id;
        private long paId;
        private String demand;
        /**
         * The receivable, real-pay, arrears and trim amounts are separate strings with no relation
         * kept between them, so parse them before any sum.
         */
        private String receivableAmount;
        private String realpayPrice;
        private String arrearsPrice;
        private String trimPrice;
        private int bankId;
        private String bankName;
        private int houseId;
        private String houseName;
        private int factoryId;
        private String factoryName;
        private String factoryNo;
        private String contactName;
        private String address;
        private String phone;
        private String remark;
        private String imgs;
        private long productId;
        private String productName;
        private long productColorId;
        private String productColorName;
        /**
         * Two unit names sit side by side, productUnitName here and unitName next to unitId, and
         * their getters return each one as stored, with no conversion between them.
         */
        private String productUnitName;
        private int storageType;
        private String number;
        private int unitId;
        private String unitName;
        private String price;
        /**
         * number, settlementNum, buyNum and houseNum are separate string quantities, and none of
         * them is computed from another inside the bean.
         */
        private String settlementNum;
        private String batchNumber;
        private String shelves;
        private String name;
        private String color;
        private String buyNum;
        private String houseNum;

        /**
         * Each getter returns its stored field directly, and with no setters this class never
         * changes a value itself.
         */
        public long getId() { return id; }
        public long getPaId() { return paId; }
        public String getDemand() { return demand; }
        public String getReceivableAmount() { return receivableAmount; }
        public String getRealpayPrice() { return realpayPrice; }
        public String getArrearsPrice() { return arrearsPrice; }
        public String getTrimPrice() { return trimPrice; }
        public int getBankId() { return bankId; }
        public String getBankName() { return bankName; }
        public int getHouseId() { return houseId; }
        public String getHouseName() { return houseName; }
        public int getFactoryId() { return factoryId; }
        public String getFactoryName() { return factoryName; }
        public String getFactoryNo() { return factoryNo; }
        public String getContactName() { return contactName; }
        public String getAddress() { return address; }
        public String getPhone() { return phone; }
        public String getRemark() { return remark; }
        public String getImgs() { return imgs; }
        public long getProductId() { return productId; }
        public String getProductName() { return productName; }
        public long getProductColorId() { return productColorId; }
        public String getProductColorName() { return productColorName; }
        public String getProductUnitName() { return productUnitName; }
        public String getUnitName() { return unitName; }
        public int getStorageType() { return storageType; }
        public String getNumber() { return number; }
        public int getUnitId() { return unitId; }
        public String getPrice() { return price; }
        public String getSettlementNum() { return settlementNum; }
        public String getBatchNumber() { return batchNumber; }
        public String getShelves() { return shelves; }
        public String getName() { return name; }
        public String getColor() { return color; }
        public String getBuyNum() { return buyNum; }
        public String getHouseNum() { return houseNum; }
    }
}
