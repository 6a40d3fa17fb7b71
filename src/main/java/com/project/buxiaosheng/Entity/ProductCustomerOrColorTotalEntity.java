package com.project.buxiaosheng.Entity;

/**
 * Totals of a product's sales to a customer or in a colour: quantity, count, amount, gross profit
 * and profit rate (%).
 */
public class ProductCustomerOrColorTotalEntity {
    private String totalSales;
    private int salesTotal;
    private String totalSaleAmount;
    private String totalMaori;
    private String sumRate;

    public String getTotalSales() {
        return totalSales;
    }

    public int getSalesTotal() {
        return salesTotal;
    }

    public String getTotalSaleAmount() {
        return totalSaleAmount;
    }

    public String getTotalMaori() {
        return totalMaori;
    }

    public String getSumRate() {
        return sumRate;
    }
}
