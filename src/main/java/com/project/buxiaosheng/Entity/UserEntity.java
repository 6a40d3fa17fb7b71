/*
 * Carries the login result: a session token plus numeric ids and flags for the user's company,
 * business, shop, role and account. There are getters only, so the values come from reflective
 * filling such as JSON parsing.
 */
package com.project.buxiaosheng.Entity;

/**
 * The signed-in user as the login call returns it.
 */
public class UserEntity {
    private String token;
    /**
     * Any int the parser leaves unset keeps Java's default of 0.
     */
    private int companyId;
    private int businessId;
    private int roleType;
    private int companyShopId;
    private int storeMode;
    private int profitVisible;
    private int accountType;

    public String getToken() {
        return token;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getBusinessId() {
        return businessId;
    }

    public int getRoleType() {
        return roleType;
    }

    public int getCompanyShopId() {
        return companyShopId;
    }

    public int getStoreMode() {
        return storeMode;
    }

    public int getProfitVisible() {
        return profitVisible;
    }

    public int getAccountType() {
        return accountType;
    }
}
