package com.project.buxiaosheng.Entity;

/** The electronic virtual-order list; ListBean is one order, as an electronic order's with its deposit status. */
public class ElectronicVirtualOrderListEntity {

    public static class ListBean extends ElectronicCompletedListEntity.ListBean {
        private int depositStatus;

        public int getDepositStatus() {
            return depositStatus;
        }
    }
}
