/*
 * Holds one warehouse row while an out-storage item is chosen. The house, stock and unitBefore are
 * read-only, while the piece total, unit name, shown and kept quantities, value number and two
 * flags change through setters. The class converts nothing itself: callers that convert from
 * unitBefore to unitName write the results back and mark the row with setConversion.
 */
package com.project.buxiaosheng.Entity;

/**
 * One warehouse row of an out-storage item: stock, pieces, the quantity shown (labelNumber) and
 * kept (number), in unitName, converted from unitBefore.
 */
public class OutStorageSelectEntity {
    private String houseName;
    private String stock;
    /**
     * total is an int piece count, while stock and the quantities are text, so the caller parses
     * them before comparing a picked quantity with stock.
     */
    private int total;
    private String unitName;
    private String unitBefore;
    private String labelNumber;
    private String number;
    private String valueNum;
    /**
     * conversion starts false and canUpdateData true, so a new row counts as not converted, with
     * updates allowed, until a caller changes either flag.
     */
    private boolean conversion;
    private boolean canUpdateData = true;

    public String getHouseName() {
        return houseName;
    }

    public String getStock() {
        return stock;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitBefore() {
        return unitBefore;
    }

    public String getLabelNumber() {
        return labelNumber;
    }

    public void setLabelNumber(String labelNumber) {
        this.labelNumber = labelNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setValueNum(String valueNum) {
        this.valueNum = valueNum;
    }

    public boolean isConversion() {
        return conversion;
    }

    public void setConversion(boolean conversion) {
        this.conversion = conversion;
    }

    public boolean isCanUpdateData() {
        return canUpdateData;
    }

    public void setCanUpdateData(boolean canUpdateData) {
        this.canUpdateData = canUpdateData;
    }
}
