/*
 * Holds the receipt records of an order as read-only ListBean items; the outer class has no fields
 * of its own.
 */
package com.project.buxiaosheng.Entity;

/** Receipts of an order; ListBean is one receipt into an account. */
public class AccountListEntity {

    public static class ListBean {
        private long receiptId;
        private String bankName;
        /**
         * The amount arrives as text, so any sum must parse it first. createTime and the status,
         * type and approvalStatus codes are plain numbers.
         */
        private String amount;
        private long createTime;
        private int status;
        private int type;
        private int approvalStatus;

        public long getReceiptId() {
            return receiptId;
        }

        public String getBankName() {
            return bankName;
        }

        public String getAmount() {
            return amount;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public int getApprovalStatus() {
            return approvalStatus;
        }
    }
}
