package com.project.buxiaosheng.Entity;

/**
 * One pricing plan in a list: its number, product and colour.
 */
public class PricingPlanEntity {
    private String planNo;
    private String productName;
    private String colorName;

    public String getPlanNo() {
        return planNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getColorName() {
        return colorName;
    }
}
