/*
 * Carries one customer contact in a pop list: name, contact name, mobile, position and remark, all
 * text and read only through getters, each reading null when no value was filled.
 */
package com.project.buxiaosheng.Entity;

/** A customer contact in the bottom pop list. */
public class MiniCustomerListEntity {
    private String name;
    private String contactName;
    private String mobile;
    private String position;
    private String remark;

    public String getName() {
        return name;
    }

    public String getContactName() {
        return contactName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPosition() {
        return position;
    }

    public String getRemark() {
        return remark;
    }
}
