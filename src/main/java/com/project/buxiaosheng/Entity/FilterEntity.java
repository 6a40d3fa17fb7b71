package com.project.buxiaosheng.Entity;

/**
 * One choice of a filter list: the code sent and the text shown.
 */
public class FilterEntity {
    private int id;
    private String name;

    public FilterEntity(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
