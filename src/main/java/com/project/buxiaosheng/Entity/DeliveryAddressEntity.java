/*
 * Read-only record of one delivery address, with a contact name and phone.
 */
package com.project.buxiaosheng.Entity;

/** A customer's delivery address. */
public class DeliveryAddressEntity {
    private int id;
    private String address;
    private String name;
    private String phone;
    /**
     * defaultType is a plain int code, and this class gives no meaning to its values.
     */
    private int defaultType;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getDefaultType() {
        return defaultType;
    }
}
