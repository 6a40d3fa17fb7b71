/*
 * Nests an order's out products three levels deep. OutProductResultListBean is one product and
 * colour with its total, unit, price and number; it holds batches, and each batch holds items with
 * a label number, value and piece total. ListOutProcuctInfoEntity keeps a list of these products
 * per billing entry. Setters exist only for total, price and number on the product and for
 * labelNumber and value on an item, so those are the only fields callers can rewrite through
 * methods.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/** Out products of an order: each with its batches and their items (label numbers). */
public class OrderTrackingOutProductEntity {

    public static class OutProductResultListBean {
        private String productName;
        private String productColorName;
        /**
         * total is an int piece count. price and number are text, so setPrice and setNumber store
         * whatever text the caller passes, without checking it.
         */
        private int total;
        private String unitName;
        private String price;
        private String number;
        private List<BatchNumberListBean> batchNumberList;

        public String getProductName() {
            return productName;
        }

        public String getProductColorName() {
            return productColorName;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public List<BatchNumberListBean> getBatchNumberList() {
            return batchNumberList;
        }

        /**
         * batchNumber names the batch and itemList holds its items. Both stay null when never
         * filled, so loops over batches and items must check for null.
         */
        public static class BatchNumberListBean {
            private String batchNumber;
            private List<ItemListBean> itemList;

            public String getBatchNumber() {
                return batchNumber;
            }

            public List<ItemListBean> getItemList() {
                return itemList;
            }

            public static class ItemListBean {
                /**
                 * labelNumber and value are text and total an int. setLabelNumber replaces the
                 * text without relating it to value or total.
                 */
                private String labelNumber;
                private String value;
                private int total;

                public String getLabelNumber() {
                    return labelNumber;
                }

                public void setLabelNumber(String labelNumber) {
                    this.labelNumber = labelNumber;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public int getTotal() {
                    return total;
                }
            }
        }
    }
}
