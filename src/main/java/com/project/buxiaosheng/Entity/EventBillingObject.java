package com.project.buxiaosheng.Entity;

/** Payload of "update_billing_data": the entry (parent) and, from a count edit, the product (child) changed. */
public class EventBillingObject {
    private int parentPosition;
    private int childPosition = -1;

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
