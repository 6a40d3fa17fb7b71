/*
 * Holds a shelf's id and name read-only, plus a select flag, the only field with a setter, which
 * starts false.
 */
package com.project.buxiaosheng.Entity;

/**
 * A shelf (partition) to put goods away on.
 */
public class ShelvesListEntity {
    private int id;
    private String name;
    private boolean select;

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
