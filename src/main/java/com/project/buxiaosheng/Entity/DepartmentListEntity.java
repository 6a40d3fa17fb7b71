package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * A department of the company with its members (getDepartmentList).
 */
public class DepartmentListEntity {
    private String name;
    private List<MemberListBean> memberList;

    public String getName() {
        return name;
    }

    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    /** A member: {id, name}. */
    public static class MemberListBean extends IdNameEntity {
    }
}
