/*
 * Holds one visit record read through getters only: who recorded it, a name, an int type code, the
 * matters text and a long createTime.
 */
package com.project.buxiaosheng.Entity;

/** A customer visit record. */
public class RecordListEntity {
    private String memberName;
    private String name;
    private int type;
    private String matters;
    private long createTime;

    public String getMemberName() {
        return memberName;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getMatters() {
        return matters;
    }

    public long getCreateTime() {
        return createTime;
    }
}
