package com.project.buxiaosheng.Entity;

/**
 * A material collected for a production instruction, with the warehouses it is deducted from.
 */
public class AppointCollectMaterialEntity {

    public static class ProductionMaterialsBean {

        /** One warehouse: number in the unit shown, numberBefore in the material's own unit. */
        public static class HouseJsonBean {
            private String houseName;
            private String houseValue;
            private int total;
            private String unitName;
            private String number;
            private String numberBefore;
            private boolean conversion;
            private double valueNum = 1;
            private boolean canUpdateData = true;

            public String getHouseName() {
                return houseName;
            }

            public String getHouseValue() {
                return houseValue;
            }

            public int getTotal() {
                return total;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getNumberBefore() {
                return numberBefore;
            }

            public void setNumberBefore(String numberBefore) {
                this.numberBefore = numberBefore;
            }

            public boolean isConversion() {
                return conversion;
            }

            public void setConversion(boolean conversion) {
                this.conversion = conversion;
            }

            public void setValueNum(double valueNum) {
                this.valueNum = valueNum;
            }

            public boolean isCanUpdateData() {
                return canUpdateData;
            }

            public void setCanUpdateData(boolean canUpdateData) {
                this.canUpdateData = canUpdateData;
            }
        }
    }
}
