/*
 * A mutable bean for one product line. It names the product and its colour each by id and display
 * text, and keeps unit, quantity and price as strings. Every field has a getter and a setter, so a
 * row can edit it in place.
 */
package com.project.buxiaosheng.Entity;

/** One product line of a virtual order, as its rows edit it. */
public class VirtualOrderEntity {
    /**
     * Ids are longs and stay 0 until set.
     */
    private long productId;
    private String productName;
    private long productColorId;
    private String productColor;
    private String unitName;
    /**
     * Quantity and price are text: nothing here parses or checks them, and an unset one stays
     * null.
     */
    private String number;
    private String price;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public long getProductColorId() {
        return productColorId;
    }

    public void setProductColorId(long productColorId) {
        this.productColorId = productColorId;
    }

    public String getProductColor() {
        return productColor;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
