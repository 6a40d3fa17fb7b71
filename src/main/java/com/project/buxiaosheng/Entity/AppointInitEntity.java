/*
 * Data tree of a production instruction being drawn up. Each ProJsonBean product holds its
 * MaterielJsonBean materials, and each material holds the HouseJsonBean warehouses it is taken
 * from. Products and materials are read-only apart from feedType, while the warehouse entries
 * carry setters so the editing screen can store amounts, units and conversion state on them.
 * Quantities such as demand, completed and stock are kept as text.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * A production instruction (指令) being drawn up: its products, each product's materials, and the
 * warehouses each material is taken from.
 */
public class AppointInitEntity {

    public static class ProJsonBean {
        private String productName;
        private String productColorName;
        /**
         * demand, completed, unCompleted and requirement are strings, so comparing them needs
         * parsing first; none is computed from the others here.
         */
        private String demand;
        private String completed;
        private String unCompleted;
        private String requirement;
        private String unit;
        private int feedType;
        private List<MaterielJsonBean> materielJson;

        public String getProductName() {
            return productName;
        }

        public String getProductColorName() {
            return productColorName;
        }

        public String getDemand() {
            return demand;
        }

        public String getCompleted() {
            return completed;
        }

        public String getUnCompleted() {
            return unCompleted;
        }

        public String getRequirement() {
            return requirement;
        }

        public String getUnit() {
            return unit;
        }

        public int getFeedType() {
            return feedType;
        }

        /**
         * feedType is the only product field with a setter, so it is the one value of a product
         * that the screen can change.
         */
        public void setFeedType(int feedType) {
            this.feedType = feedType;
        }

        public List<MaterielJsonBean> getMaterielJson() {
            return materielJson;
        }

        public static class MaterielJsonBean {
            private String productName;
            private String productColorName;
            private String unitName;
            /**
             * rateType and rateValue come as given with the material; this class applies neither
             * of them to any amount.
             */
            private int rateType;
            private String rateValue;
            private int storageType;
            private List<HouseJsonBean> houseJson;

            public String getProductName() {
                return productName;
            }

            public String getProductColorName() {
                return productColorName;
            }

            public String getUnitName() {
                return unitName;
            }

            public int getRateType() {
                return rateType;
            }

            public String getRateValue() {
                return rateValue;
            }

            public int getStorageType() {
                return storageType;
            }

            public List<HouseJsonBean> getHouseJson() {
                return houseJson;
            }

            /** One warehouse the material is taken from: number in the unit shown, numberBefore in the material's unit. */
            public static class HouseJsonBean {
                /**
                 * AppointCollectMaterialEntity's HouseJsonBean extends this class, so a field
                 * added or renamed here also changes that subclass.
                 */
                private String houseName;
                private String stock;
                /**
                 * total is a whole count, while number, numberBefore and stock are text.
                 */
                private int total;
                private String unitName;
                private String number;
                private String numberBefore;
                /**
                 * conversion is a flag kept next to the two amounts; setting it does not change
                 * number or numberBefore.
                 */
                private boolean conversion;
                /**
                 * valueNum starts at 1 for objects built with new, and it can only be set, not
                 * read, from outside the class.
                 */
                private double valueNum = 1;
                /**
                 * canUpdateData starts true, so a new entry reports true until
                 * setCanUpdateData(false) is called. The flag of the same name in
                 * DirectBillingOrderEntity's ItemListBean starts false instead.
                 */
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
}
