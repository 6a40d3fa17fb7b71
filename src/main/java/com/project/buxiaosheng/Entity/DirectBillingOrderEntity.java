/*
 * Mutable tree of a billing order: the order holds ProductListBean products, and each product
 * holds the ItemListBean stock items drawn for it. Almost every field has a setter, so a billing
 * screen can build or edit the order in place. singleType, and on items stockId, stock and
 * houseName, have only getters and so keep what the data supplied. Amounts other than the int
 * totals are kept as text.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * One billing order (an out-order and its settle copy): products with their stock items and the totals.
 */
public class DirectBillingOrderEntity {
    private List<ProductListBean> productList;
    /**
     * type has a setter while singleType does not, so only type can be changed on a loaded order.
     */
    private int type;
    private int singleType;
    /**
     * outNumber and settleNumber are two separate quantities held as text, one for the out-order
     * and one for its settle copy; nothing here keeps them equal.
     */
    private String outNumber;
    /**
     * total is an int count at order level. receivablePrice is text and is not summed here from
     * the products' prices.
     */
    private int total;
    private String settleNumber;
    private String receivablePrice;
    /**
     * The order has its own labelNumber, separate from the labelNumber on each item.
     */
    private String labelNumber;

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSingleType() {
        return singleType;
    }

    public String getOutNumber() {
        return outNumber;
    }

    public void setOutNumber(String outNumber) {
        this.outNumber = outNumber;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getSettleNumber() {
        return settleNumber;
    }

    public void setSettleNumber(String settleNumber) {
        this.settleNumber = settleNumber;
    }

    public String getReceivablePrice() {
        return receivablePrice;
    }

    public void setReceivablePrice(String receivablePrice) {
        this.receivablePrice = receivablePrice;
    }

    public String getLabelNumber() {
        return labelNumber;
    }

    public void setLabelNumber(String labelNumber) {
        this.labelNumber = labelNumber;
    }

    public static class ProductListBean {
        /**
         * No list is created here, so itemList stays null until it is set, and code that loops
         * over it must check first.
         */
        private List<ItemListBean> itemList;
        private long productId;
        private String productName;
        private long productColorId;
        private String productColorName;
        private String price;
        /**
         * rateType and rateValue are only stored; this class converts nothing between unitName and
         * unitBefore.
         */
        private int rateType;
        private String rateValue;
        private String unitName;
        private String unitBefore;
        private int stroageType;
        /**
         * total here can be set but not read through any method, unlike number, which has both
         * accessors.
         */
        private int total;
        private String number;

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }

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

        public long getProductColorId() {
            return productColorId;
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

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getRateType() {
            return rateType;
        }

        public void setRateType(int rateType) {
            this.rateType = rateType;
        }

        public String getRateValue() {
            return rateValue;
        }

        public void setRateValue(String rateValue) {
            this.rateValue = rateValue;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getUnitBefore() {
            return unitBefore;
        }

        public void setUnitBefore(String unitBefore) {
            this.unitBefore = unitBefore;
        }

        public int getStroageType() {
            return stroageType;
        }

        public void setStroageType(int stroageType) {
            this.stroageType = stroageType;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public static class ItemListBean {
            /**
             * value and valueNum are both text. This valueNum differs from the double valueNum of
             * AppointInitEntity's HouseJsonBean, so the two item types need separate handling.
             */
            private String value;
            private String valueNum;
            /**
             * showNumber is a separate text field, so the amount shown can differ from value
             * without changing it.
             */
            private String showNumber;
            private int total;
            private String labelNumber;
            /**
             * stockId, stock and houseName have getters only, so an item keeps the stock and
             * warehouse it was loaded with.
             */
            private long stockId;
            private String stock;
            private String houseName;
            /**
             * unitName on an item can be set apart from the product's unitName.
             */
            private String unitName;
            /**
             * canUpdateData starts false here, so a new item reports false from isCanUpdateData()
             * until setCanUpdateData(true) is called.
             */
            private boolean canUpdateData;
            /**
             * conversion also starts false. Like canUpdateData, it is only stored and changes no
             * amount in this class.
             */
            private boolean conversion;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getValueNum() {
                return valueNum;
            }

            public void setValueNum(String valueNum) {
                this.valueNum = valueNum;
            }

            public String getShowNumber() {
                return showNumber;
            }

            public void setShowNumber(String showNumber) {
                this.showNumber = showNumber;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public String getLabelNumber() {
                return labelNumber;
            }

            public void setLabelNumber(String labelNumber) {
                this.labelNumber = labelNumber;
            }

            public long getStockId() {
                return stockId;
            }

            public String getStock() {
                return stock;
            }

            public String getHouseName() {
                return houseName;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public boolean isCanUpdateData() {
                return canUpdateData;
            }

            public void setCanUpdateData(boolean canUpdateData) {
                this.canUpdateData = canUpdateData;
            }

            public boolean isConversion() {
                return conversion;
            }

            public void setConversion(boolean conversion) {
                this.conversion = conversion;
            }
        }
    }
}
