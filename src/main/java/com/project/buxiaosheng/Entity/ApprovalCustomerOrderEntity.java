package com.project.buxiaosheng.Entity;

/**
 * One customer order waiting for (or done with) approval. subType 0 asks to revoke the order,
 * any other value to modify it; verifyType is the decision (0 refused, 1 agreed).
 */
public class ApprovalCustomerOrderEntity {
    private String orderNo;
    private long orderDetailId;
    private long orderId;
    private int subType;
    private int verifyType;
    private String customerName;
    private String approvalRemark;

    public String getOrderNo() {
        return orderNo;
    }

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public long getOrderId() {
        return orderId;
    }

    public int getSubType() {
        return subType;
    }

    public int getVerifyType() {
        return verifyType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getApprovalRemark() {
        return approvalRemark;
    }
}
