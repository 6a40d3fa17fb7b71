package com.project.buxiaosheng.Entity;

/**
 * A material collected for a production instruction, with the warehouses it is deducted from.
 */
public class AppointCollectMaterialEntity {

    public static class ProductionMaterialsBean {

        /** One warehouse, as an instruction's (AppointInitEntity), with its stock as houseValue. */
        public static class HouseJsonBean extends AppointInitEntity.ProJsonBean.MaterielJsonBean.HouseJsonBean {
            private String houseValue;

            public String getHouseValue() {
                return houseValue;
            }
        }
    }
}
