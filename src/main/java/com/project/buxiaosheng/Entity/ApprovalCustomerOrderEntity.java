package com.project.buxiaosheng.Entity;

/**
 * One customer order waiting for (or done with) approval.
 */
public class ApprovalCustomerOrderEntity {
    private String orderNo;
    private long orderDetailId;

    public String getOrderNo() {
        return orderNo;
    }

    public long getOrderDetailId() {
        return orderDetailId;
    }
}
