/*
 * Read-only customer row: member name, customer name, label and creation time.
 */
package com.project.buxiaosheng.Entity;

/** A customer in the customer lists. */
public class CustomerListEntity {
    private String memberName;
    private String name;
    private String labelName;
    /**
     * createTime is a long number, unlike the text createTime of CompeleteOutOrderEntity.
     */
    private long createTime;

    public String getMemberName() {
        return memberName;
    }

    public String getName() {
        return name;
    }

    public String getLabelName() {
        return labelName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
