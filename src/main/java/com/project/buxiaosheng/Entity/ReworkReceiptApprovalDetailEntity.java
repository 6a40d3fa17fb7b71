/*
 * Holds a stored rework receipt for approval: a header bean with ids, names, a pay type and string
 * amounts, and a list of item beans, each a product and colour with its detail rows. The item bean
 * repeats ReworkReceiptEntity's fields without extending it. Its detail rows extend
 * ReworkReceiptEntity.DetailListBean and so share that class's fields and its nested house, value
 * and delivery beans. Every accessor here is a getter.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * A stored rework receipt under approval: its header and its rows.
 */
public class ReworkReceiptApprovalDetailEntity {
    private ProductionReworkCollectBean productionReworkCollect;
    /**
     * ReworkReceiptEntity starts its detail list as an empty ArrayList, but nothing here has an
     * initializer, so this list and each item's detailList may be null.
     */
    private List<ProductionReworkCollectItemsBean> productionReworkCollectItems;

    public ProductionReworkCollectBean getProductionReworkCollect() {
        return productionReworkCollect;
    }

    public List<ProductionReworkCollectItemsBean> getProductionReworkCollectItems() {
        return productionReworkCollectItems;
    }

    public static class ProductionReworkCollectBean {
        private long id;
        private long paId;
        private long factoryId;
        private long houseId;
        private long bankId;
        /**
         * payType is an int code whose values the class does not define, and 0 is also what an
         * unset value reads as.
         */
        private int payType;
        private String factoryName;
        private String factoryNo;
        private String houseName;
        private String bankName;
        /**
         * receivableAmount, trimPrice and settlePrice are strings with no computed link between
         * them, so parse them before any arithmetic.
         */
        private String receivableAmount;
        private String trimPrice;
        private String settlePrice;
        private String remark;
        private String imgs;

        public long getId() {
            return id;
        }

        public long getPaId() {
            return paId;
        }

        public long getFactoryId() {
            return factoryId;
        }

        public long getHouseId() {
            return houseId;
        }

        public long getBankId() {
            return bankId;
        }

        public int getPayType() {
            return payType;
        }

        public String getFactoryName() {
            return factoryName;
        }

        public String getFactoryNo() {
            return factoryNo;
        }

        public String getHouseName() {
            return houseName;
        }

        public String getBankName() {
            return bankName;
        }

        public String getReceivableAmount() {
            return receivableAmount;
        }

        public String getTrimPrice() {
            return trimPrice;
        }

        public String getSettlePrice() {
            return settlePrice;
        }

        public String getRemark() {
            return remark;
        }

        public String getImgs() {
            return imgs;
        }
    }

    /**
     * This class does not extend ReworkReceiptEntity, so an item cannot be passed where a
     * ReworkReceiptEntity is expected, and its fields must be copied across instead.
     */
    public static class ProductionReworkCollectItemsBean {
        private long productId;
        private long productColorId;
        private String productName;
        private String productColorName;
        private String unitName;
        private int unitId;
        private List<DetailListBean> detailList;

        public long getProductId() {
            return productId;
        }

        public long getProductColorId() {
            return productColorId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductColorName() {
            return productColorName;
        }

        public String getUnitName() {
            return unitName;
        }

        public int getUnitId() {
            return unitId;
        }

        public List<DetailListBean> getDetailList() {
            return detailList;
        }

        /** The same fields as a receipt row's detail. */
        public static class DetailListBean extends ReworkReceiptEntity.DetailListBean {
        }
    }
}
