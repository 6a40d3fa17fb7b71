package com.project.buxiaosheng.Entity;

/**
 * One colour of a product, as getProductColors returns it (and as a product's colorItems are sent).
 */
public class ProductColorListEntity {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
