/*
 * Models a production plan as four nested static classes, and only the innermost one holds data:
 * one factory material line with product and colour ids and names, a unit, planned amounts as
 * strings, a rate and a boolean flag. Its setters and getters store and return values unchanged,
 * so the bean does no unit conversion between planned and plannedBefore.
 */
package com.project.buxiaosheng.Entity;

/**
 * A production plan: per plan material and factory, the factory's materials with their planned numbers.
 */
public class ProductionPlanEntity {

    /**
     * Each nested class is static, so it is created without an outer instance, e.g. new
     * ProductionPlanEntity.PlanJsonBean.MaterielJsonBean.MaterielFactoryJsonBean.FactoryMaterielJsonBean().
     */
    public static class PlanJsonBean {
        public static class MaterielJsonBean {
            public static class MaterielFactoryJsonBean {
                /** planned is in the order unit; plannedBefore in the material's unit, when they differ. */
                public static class FactoryMaterielJsonBean {
                    private long productId;
                    private String productName;
                    private long productColorId;
                    private String productColorName;
                    /**
                     * unit is free text, and nothing here ties it to planned or plannedBefore.
                     */
                    private String unit;
                    /**
                     * planned and plannedBefore are strings that start null, and setting one never
                     * updates the other, so when the two units differ a change to the amount needs
                     * both set.
                     */
                    private String planned;
                    private String plannedBefore;
                    /**
                     * rateValue is also a string, and it is not applied to planned here, so any
                     * conversion that uses it must parse it first.
                     */
                    private String rateValue;
                    /**
                     * Starts false for a new object and changes only through setConvers.
                     */
                    private boolean convers;

                    public long getProductId() {
                        return productId;
                    }

                    public void setProductId(long productId) {
                        this.productId = productId;
                    }

                    public String getProductName() {
                        return productName;
                    }

                    public void setProductName(String productName) {
                        this.productName = productName;
                    }

                    public void setProductColorId(long productColorId) {
                        this.productColorId = productColorId;
                    }

                    public String getProductColorName() {
                        return productColorName;
                    }

                    public void setProductColorName(String productColorName) {
                        this.productColorName = productColorName;
                    }

                    public String getUnit() {
                        return unit;
                    }

                    public void setUnit(String unit) {
                        this.unit = unit;
                    }

                    public String getPlanned() {
                        return planned;
                    }

                    public void setPlanned(String planned) {
                        this.planned = planned;
                    }

                    public String getPlannedBefore() {
                        return plannedBefore;
                    }

                    public void setPlannedBefore(String plannedBefore) {
                        this.plannedBefore = plannedBefore;
                    }

                    public String getRateValue() {
                        return rateValue;
                    }

                    public void setRateValue(String rateValue) {
                        this.rateValue = rateValue;
                    }

                    public boolean isConvers() {
                        return convers;
                    }

                    public void setConvers(boolean convers) {
                        this.convers = convers;
                    }
                }
            }
        }
    }
}
