/*
 * Holds one billing entry: the out products it groups, its type, and the piece total, label count,
 * settle count and receivable price. The class does no summing itself; callers write the sums back
 * through the setters. Each entry also keeps the BillingChilderAdapter that shows its products, so
 * an entry and its table are paired one to one by reference.
 */
package com.project.buxiaosheng.Entity;

import com.project.buxiaosheng.View.adapter.BillingChilderAdapter;

import java.util.List;

/** One billing entry: its out products and the counts and amount summed from them. */
public class ListOutProcuctInfoEntity {
    private List<OrderTrackingOutProductEntity.OutProductResultListBean> productList;
    private int type;
    /**
     * total is an int piece count, while the other sums and the price are text.
     */
    private int total;
    private String outNumber;
    private String labelNumber;
    private String settleNumber;
    private String receivablePrice;
    /** The product table bound to this entry's row (not sent). */
    private transient BillingChilderAdapter adapter;

    public List<OrderTrackingOutProductEntity.OutProductResultListBean> getProductList() {
        return productList;
    }

    public int getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getOutNumber() {
        return outNumber;
    }

    public String getLabelNumber() {
        return labelNumber;
    }

    public void setLabelNumber(String labelNumber) {
        this.labelNumber = labelNumber;
    }

    public String getSettleNumber() {
        return settleNumber;
    }

    public void setSettleNumber(String settleNumber) {
        this.settleNumber = settleNumber;
    }

    public String getReceivablePrice() {
        return receivablePrice;
    }

    public void setReceivablePrice(String receivablePrice) {
        this.receivablePrice = receivablePrice;
    }

    public BillingChilderAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BillingChilderAdapter adapter) {
        this.adapter = adapter;
    }
}
