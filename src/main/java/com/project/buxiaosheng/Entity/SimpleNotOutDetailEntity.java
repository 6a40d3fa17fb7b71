/*
 * Holds one customer's not-yet-shipped product lines as plain strings. ItemListBean has getters
 * only, so its private fields can be filled only by reflection, such as JSON parsing.
 */
package com.project.buxiaosheng.Entity;

/** A customer's products not shipped yet. */
public class SimpleNotOutDetailEntity {

    public static class ItemListBean {
        private String productName;
        private String productColorName;
        /**
         * Quantity and price stay text as received, and no numeric check happens here.
         */
        private String number;
        private String price;
        private String unitName;

        public String getProductName() {
            return productName;
        }

        public String getProductColorName() {
            return productColorName;
        }

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }

        public String getUnitName() {
            return unitName;
        }
    }
}
