package com.project.buxiaosheng.Entity;

/**
 * One piece of a code list as the receipt-info screen edits it: number, piece no. and count.
 */
public class AddCodeBean {
    private String number;
    private String pinNumber;
    private String total;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPinNumber() {
        return pinNumber;
    }

    public void setPinNumber(String pinNumber) {
        this.pinNumber = pinNumber;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
