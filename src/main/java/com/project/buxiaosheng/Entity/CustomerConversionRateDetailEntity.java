/*
 * Read-only record of one customer's conversion figures.
 */
package com.project.buxiaosheng.Entity;

/** A customer's sample-cloth to bulk-goods conversion rate. */
public class CustomerConversionRateDetailEntity {
    private String customerName;
    private int sheetCloth;
    private int bigGoods;
    /**
     * rate arrives as text and is not derived here from sheetCloth and bigGoods, which are int
     * counts.
     */
    private String rate;

    public String getCustomerName() {
        return customerName;
    }

    public int getSheetCloth() {
        return sheetCloth;
    }

    public int getBigGoods() {
        return bigGoods;
    }

    public String getRate() {
        return rate;
    }
}
