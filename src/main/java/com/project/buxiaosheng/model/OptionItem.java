package com.project.buxiaosheng.model;

/**
 * One choice in a pick list: the text shown, the value sent, and whether it is selected.
 */
public class OptionItem {
    private String text;
    private int value;
    private boolean select;

    public OptionItem(String text, int value) {
        this(text, value, false);
    }

    public OptionItem(String text, int value, boolean select) {
        this.text = text;
        this.value = value;
        this.select = select;
    }

    public String getText() {
        return text;
    }

    public int getValue() {
        return value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
