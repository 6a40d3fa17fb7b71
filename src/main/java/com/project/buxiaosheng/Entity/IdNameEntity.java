package com.project.buxiaosheng.Entity;

/**
 * A plain {id, name} list element: a unit, a payment account, a store.
 */
public class IdNameEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
