package com.project.buxiaosheng.Entity;

/**
 * A progress tag of sales orders (getSaleButtonList); select is local to the screen.
 */
public class SaleOrderButtonListEntity {
    private int id;
    private String name;
    private String color;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
