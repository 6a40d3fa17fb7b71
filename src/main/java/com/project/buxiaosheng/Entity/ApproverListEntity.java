package com.project.buxiaosheng.Entity;

/**
 * One approver of the company, as getApproverList returns it.
 */
public class ApproverListEntity {
    private int id;
    private String memberName;

    public int getId() {
        return id;
    }

    public String getMemberName() {
        return memberName;
    }
}
