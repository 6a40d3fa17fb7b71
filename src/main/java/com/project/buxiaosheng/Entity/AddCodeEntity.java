package com.project.buxiaosheng.Entity;

/**
 * One fine code (a piece's value and pin number) as AddCodeActivity returns it in "lists".
 */
public class AddCodeEntity {
    private String value;
    private String pinNumber;

    public AddCodeEntity(String value, String pinNumber) {
        this.value = value;
        this.pinNumber = pinNumber;
    }

    public String getValue() {
        return value;
    }

    public String getPinNumber() {
        return pinNumber;
    }
}
