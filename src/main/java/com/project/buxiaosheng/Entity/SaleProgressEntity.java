/*
 * Wraps one sales order's progress log in a single field read through getters only, so when no log
 * is filled getOrderSaleLog returns null.
 */
package com.project.buxiaosheng.Entity;

/**
 * The saved progress of a sales order (getSaleProgress).
 */
public class SaleProgressEntity {
    private OrderSaleLogBean orderSaleLog;

    public OrderSaleLogBean getOrderSaleLog() {
        return orderSaleLog;
    }

    public static class OrderSaleLogBean {
        /**
         * Every id here, and notice, is an int that reads 0 when unset, and the only text field is
         * delivererName, which stays null.
         */
        private int orderId;
        private int drawerId;
        private int notice;
        private int delivererId;
        private String delivererName;
        /**
         * saleButtonId has the same int type as the id of a SaleOrderButtonListEntity.
         */
        private int saleButtonId;

        public int getOrderId() {
            return orderId;
        }

        public int getDrawerId() {
            return drawerId;
        }

        public int getNotice() {
            return notice;
        }

        public int getDelivererId() {
            return delivererId;
        }

        public String getDelivererName() {
            return delivererName;
        }

        public int getSaleButtonId() {
            return saleButtonId;
        }
    }
}
