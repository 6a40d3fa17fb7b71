/*
 * Nests a pricing plan's detail three levels deep. Each MaterielJsonBean is one process step with
 * an int procedureSort, giving the material's product, colour and unit and its planned production,
 * demand and planned amounts. Its factoryJson lists FactoryJsonBeanX entries, each a factory with
 * its wastage rate and the FactoryMaterielJsonBean materials that factory uses. Every member is a
 * getter and every quantity is text, so this class does no arithmetic on them.
 */
package com.project.buxiaosheng.Entity;

import java.util.List;

/**
 * A pricing plan's detail: per process, the material produced, and the factories that make it
 * with the materials each one uses.
 */
public class PricingPlanningEntity {

    public static class MaterielJsonBean {
        /**
         * procedureSort is the only numeric field in the tree, and it reads 0 when no value was
         * filled.
         */
        private int procedureSort;
        private String procedureName;
        private String productName;
        private String productColorName;
        private String unitName;
        private String planProduction;
        private String demand;
        private String planned;
        /**
         * factoryJson, and each factory's materials list, stay null when never filled, so a caller
         * walking steps, factories and materials must check every level.
         */
        private List<FactoryJsonBeanX> factoryJson;

        public int getProcedureSort() {
            return procedureSort;
        }

        public String getProcedureName() {
            return procedureName;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductColorName() {
            return productColorName;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getPlanProduction() {
            return planProduction;
        }

        public String getDemand() {
            return demand;
        }

        public String getPlanned() {
            return planned;
        }

        public List<FactoryJsonBeanX> getFactoryJson() {
            return factoryJson;
        }

        public static class FactoryJsonBeanX {
            private String factoryName;
            /**
             * wastageRate is text, so any use of it as a rate needs parsing, and the caller must
             * handle null and non-numeric input.
             */
            private String wastageRate;
            private List<FactoryMaterielJsonBean> factoryMaterielJson;

            public String getFactoryName() {
                return factoryName;
            }

            public String getWastageRate() {
                return wastageRate;
            }

            public List<FactoryMaterielJsonBean> getFactoryMaterielJson() {
                return factoryMaterielJson;
            }

            public static class FactoryMaterielJsonBean {
                private String productName;
                private String productColorName;
                /**
                 * A material's planned and unitName are text, as on the step. The step's unit and
                 * the material's unit are separate fields and are not checked against each other
                 * here.
                 */
                private String planned;
                private String unitName;

                public String getProductName() {
                    return productName;
                }

                public String getProductColorName() {
                    return productColorName;
                }

                public String getPlanned() {
                    return planned;
                }

                public String getUnitName() {
                    return unitName;
                }
            }
        }
    }
}
