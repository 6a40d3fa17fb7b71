/*
 * Holder for two nested types of a production collection; the outer class and
 * ProductionAppointDetailsBean hold no fields themselves.
 */
package com.project.buxiaosheng.Entity;

/**
 * A production collection: per detail, the code values received and the delivered ones they pair with.
 */
public class AppointCollectEntity {

    public static class ProductionAppointDetailsBean {

        /**
         * This is a received code entry. value, total and index all have setters, so a screen can
         * edit it in place, while DeliveryBean below is read-only.
         */
        public static class ValueBean {
            private String value;
            private int total;
            /**
             * Both beans carry the same three fields: value as text, total as an int and a boolean
             * index that starts false.
             */
            private boolean index;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public boolean isIndex() {
                return index;
            }

            public void setIndex(boolean index) {
                this.index = index;
            }
        }

        public static class DeliveryBean {
            private String value;
            private int total;
            private boolean index;

            public String getValue() {
                return value;
            }

            public int getTotal() {
                return total;
            }

            public boolean isIndex() {
                return index;
            }
        }
    }
}
