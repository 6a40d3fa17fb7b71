package com.project.buxiaosheng.model;

/**
 * One filter or group entry: id, name and whether it is selected. The server's group list
 * (id, name) is read into it as well.
 */
public class FilterItem {
    private int id;
    private String name;
    private boolean select;

    public FilterItem(int id, String name, boolean select) {
        this.id = id;
        this.name = name;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
