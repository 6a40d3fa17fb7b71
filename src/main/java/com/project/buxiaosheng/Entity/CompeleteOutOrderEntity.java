/*
 * Read-only record of one completed out-order as a list row: ids, customer and product, quantity,
 * creation time, approval state and print counts.
 */
package com.project.buxiaosheng.Entity;

/**
 * One completed customer out-order (also the sale order's detail).
 * approvalStatus: 0 none, 1 审批中, 2 审批未通过, 3 修改已通过 (may be edited).
 */
public class CompeleteOutOrderEntity {
    /**
     * id is an int while orderDetailId is a long.
     */
    private int id;
    private String orderNo;
    private long orderDetailId;
    private int approvalStatus;
    private String customerName;
    private String productName;
    /**
     * number and createTime arrive as text, not as a numeric amount or a timestamp.
     */
    private String number;
    private String createTime;
    /**
     * printSaleCount and printHouseCount are separate counters, one for each of the two kinds of
     * printout.
     */
    private int printSaleCount;
    private int printHouseCount;

    public int getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getOrderDetailId() {
        return orderDetailId;
    }

    public int getApprovalStatus() {
        return approvalStatus;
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

    public String getCreateTime() {
        return createTime;
    }

    public int getPrintSaleCount() {
        return printSaleCount;
    }

    public int getPrintHouseCount() {
        return printHouseCount;
    }
}
