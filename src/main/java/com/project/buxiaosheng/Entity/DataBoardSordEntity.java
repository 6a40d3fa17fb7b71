package com.project.buxiaosheng.Entity;

/** One ranked line of the data board. */
public class DataBoardSordEntity {
    private String number;
    private String name;

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
