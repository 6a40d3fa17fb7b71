/*
 * Holds one rework receipt row, a product and colour with a unit and a list of batch details, and
 * lets code build and edit it through setters and getters. Each detail keeps its quantities,
 * prices and amounts as strings, plus three nested lists: stock items sent, pieces received and
 * pieces on the delivery note. RequestReworkReceiptEntity and the approval detail's beans extend
 * these classes, so a field added here appears in those too.
 */
package com.project.buxiaosheng.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a rework receipt: a product and colour with its batch details.
 */
public class ReworkReceiptEntity {
    private long productId;
    private long productColorId;
    private String productName;
    private String productColorName;
    private String unitName;
    /**
     * unitId is an int that starts at 0, and setting it does not change unitName, so set both
     * together to keep them consistent.
     */
    private int unitId;
    /**
     * Starts as an empty ArrayList, so getDetailList can be iterated on a new row without a null
     * check, until setDetailList is given null.
     */
    private List<DetailListBean> detailList = new ArrayList<>();

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getProductColorId() {
        return productColorId;
    }

    public void setProductColorId(long productColorId) {
        this.productColorId = productColorId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductColorName() {
        return productColorName;
    }

    public void setProductColorName(String productColorName) {
        this.productColorName = productColorName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    /**
     * Returns the list itself, not a copy, so adding a detail to the returned list adds it to this
     * row.
     */
    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    /**
     * Replaces the list reference, so the previous list is no longer held, and a null argument is
     * stored as given.
     */
    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }

    /** One batch of the row: the stock sent for rework, what came back and what it costs. */
    public static class DetailListBean {
        private String name;
        private String color;
        private String shelves;
        private String batchNumber;
        /**
         * deliveryNumber, inNumber, outNumber and settleNumber are separate strings, and nothing
         * in the bean computes one from another or from the nested lists.
         */
        private String deliveryNumber;
        private String inNumber;
        /**
         * inTotal and outTotal are strings like the number fields, and the bean does not sum the
         * valueJson or deliveryJson totals into them.
         */
        private String inTotal;
        /**
         * proPrice, proAmount and otherAmount are strings, and proAmount is not derived here from
         * proPrice and a number, so changing proPrice leaves proAmount as it was.
         */
        private String proPrice;
        private String proAmount;
        private String otherAmount;
        private String outNumber;
        private String outTotal;
        private String settleNumber;
        /**
         * settleUnit and settleUnitId are set separately, and settleUnitId reads 0 until it is
         * set.
         */
        private String settleUnit;
        private int settleUnitId;
        /**
         * Unlike the row's detailList, these three nested lists start null, so check them before
         * iterating.
         */
        private List<HouseJsonBean> houseJson;
        private List<ValueJsonBean> valueJson;
        private List<DeliveryJsonBean> deliveryJson;

        /**
         * Name, colour, shelf and batch number are display strings kept per detail, apart from the
         * row's productName and productColorName.
         */
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getShelves() {
            return shelves;
        }

        public void setShelves(String shelves) {
            this.shelves = shelves;
        }

        public String getBatchNumber() {
            return batchNumber;
        }

        public void setBatchNumber(String batchNumber) {
            this.batchNumber = batchNumber;
        }

        public String getDeliveryNumber() {
            return deliveryNumber;
        }

        public void setDeliveryNumber(String deliveryNumber) {
            this.deliveryNumber = deliveryNumber;
        }

        public String getInNumber() {
            return inNumber;
        }

        public void setInNumber(String inNumber) {
            this.inNumber = inNumber;
        }

        public String getInTotal() {
            return inTotal;
        }

        public void setInTotal(String inTotal) {
            this.inTotal = inTotal;
        }

        public String getProPrice() {
            return proPrice;
        }

        public void setProPrice(String proPrice) {
            this.proPrice = proPrice;
        }

        public String getProAmount() {
            return proAmount;
        }

        public void setProAmount(String proAmount) {
            this.proAmount = proAmount;
        }

        public String getOtherAmount() {
            return otherAmount;
        }

        public void setOtherAmount(String otherAmount) {
            this.otherAmount = otherAmount;
        }

        public String getOutNumber() {
            return outNumber;
        }

        public void setOutNumber(String outNumber) {
            this.outNumber = outNumber;
        }

        public String getOutTotal() {
            return outTotal;
        }

        public void setOutTotal(String outTotal) {
            this.outTotal = outTotal;
        }

        public String getSettleNumber() {
            return settleNumber;
        }

        public void setSettleNumber(String settleNumber) {
            this.settleNumber = settleNumber;
        }

        public String getSettleUnit() {
            return settleUnit;
        }

        public void setSettleUnit(String settleUnit) {
            this.settleUnit = settleUnit;
        }

        public int getSettleUnitId() {
            return settleUnitId;
        }

        public void setSettleUnitId(int settleUnitId) {
            this.settleUnitId = settleUnitId;
        }

        public List<HouseJsonBean> getHouseJson() {
            return houseJson;
        }

        /**
         * Stores the caller's list reference without copying, as setValueJson and setDeliveryJson
         * also do, so later edits to that list change this detail.
         */
        public void setHouseJson(List<HouseJsonBean> houseJson) {
            this.houseJson = houseJson;
        }

        public List<ValueJsonBean> getValueJson() {
            return valueJson;
        }

        public void setValueJson(List<ValueJsonBean> valueJson) {
            this.valueJson = valueJson;
        }

        public List<DeliveryJsonBean> getDeliveryJson() {
            return deliveryJson;
        }

        public void setDeliveryJson(List<DeliveryJsonBean> deliveryJson) {
            this.deliveryJson = deliveryJson;
        }

        /** A stock item sent for rework (prhId) and its number and pieces. */
        public static class HouseJsonBean {
            /**
             * prhId and stockId are longs starting at 0, while number and total are strings that
             * are not parsed here.
             */
            private long prhId;
            private long stockId;
            private String number;
            private String total;

            public long getPrhId() {
                return prhId;
            }

            public void setPrhId(long prhId) {
                this.prhId = prhId;
            }

            public long getStockId() {
                return stockId;
            }

            public void setStockId(long stockId) {
                this.stockId = stockId;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }
        }

        /** One received piece: its number (value), piece no. and count. */
        public static class ValueJsonBean {
            /**
             * value, pinNumber and total are all strings, so a piece count in total must be parsed
             * before it can be summed.
             */
            private String value;
            private String pinNumber;
            private String total;

            /**
             * DeliveryJsonBean inherits these getters, so code reading a piece through a
             * ValueJsonBean reference works on entries of either list.
             */
            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getPinNumber() {
                return pinNumber;
            }

            public void setPinNumber(String pinNumber) {
                this.pinNumber = pinNumber;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }
        }

        /** One piece on the factory's delivery note. */
        public static class DeliveryJsonBean extends ValueJsonBean {
        }
    }
}
