/*
 * Read-only row of the customer sales analysis, with one customer per instance.
 */
package com.project.buxiaosheng.Entity;

/**
 * One customer's sales: quantity, count, turnover, gross profit and share of all sales (%).
 */
public class CustomerAnalysisRateListEntity {
    private String customerName;
    /**
     * number, turnover, maori and rate are text as received; only total is an int, and rate is not
     * computed here from the other fields.
     */
    private String number;
    private int total;
    private String turnover;
    private String maori;
    private String rate;

    public String getCustomerName() {
        return customerName;
    }

    public String getNumber() {
        return number;
    }

    public int getTotal() {
        return total;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getMaori() {
        return maori;
    }

    public String getRate() {
        return rate;
    }
}
