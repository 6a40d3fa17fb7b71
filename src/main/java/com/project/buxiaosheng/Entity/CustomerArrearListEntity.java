/*
 * Read-only holder of customer arrears; the rows are ItemListBean items and the outer class has no
 * fields.
 */
package com.project.buxiaosheng.Entity;

/** Customer arrears; one line per customer. */
public class CustomerArrearListEntity {

    public static class ItemListBean {
        private String customerName;
        /**
         * arrear is text while repayment is a long, and neither is computed here.
         */
        private String arrear;
        private long repayment;
        private String salesmanName;

        public String getCustomerName() {
            return customerName;
        }

        public String getArrear() {
            return arrear;
        }

        public long getRepayment() {
            return repayment;
        }

        public String getSalesmanName() {
            return salesmanName;
        }
    }
}
