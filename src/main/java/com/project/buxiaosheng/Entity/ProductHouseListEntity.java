package com.project.buxiaosheng.Entity;

/**
 * A warehouse holding a product, and whether it is the one selected.
 */
public class ProductHouseListEntity {
    private String houseName;
    private boolean select;

    public String getHouseName() {
        return houseName;
    }

    public boolean isSelect() {
        return select;
    }
}
