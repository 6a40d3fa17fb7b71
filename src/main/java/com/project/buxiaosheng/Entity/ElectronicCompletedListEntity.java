/*
 * Models the electronic-order list as an outer class with no members of its own and a nested
 * ListBean per order, whose fields are read only through getters.
 * ElectronicVirtualOrderListEntity.ListBean extends this ListBean, so renaming a getter here or
 * changing its type changes the virtual-order rows as well.
 */
package com.project.buxiaosheng.Entity;

/** The electronic-order list; ListBean is one order. */
public class ElectronicCompletedListEntity {

    /**
     * Public, static and not final, so subclasses inherit every getter. The fields themselves are
     * private and reach subclasses only through these getters.
     */
    public static class ListBean {
        private long id;
        private String orderNo;
        private String drawerName;
        private String customerName;
        private String productName;
        /**
         * number and price are text, while the status codes and print counts are ints that read 0
         * when never filled.
         */
        private String number;
        private String price;
        private long createTime;
        private int orderStatus;
        private int payStatus;
        private int newType;
        private int printSaleCount;
        private int printHouseCount;

        public long getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getDrawerName() {
            return drawerName;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getProductName() {
            return productName;
        }

        public String getNumber() {
            return number;
        }

        public String getPrice() {
            return price;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public int getNewType() {
            return newType;
        }

        public int getPrintSaleCount() {
            return printSaleCount;
        }

        public int getPrintHouseCount() {
            return printHouseCount;
        }
    }
}
