/*
 * Binds read-only rows of the materials one factory uses in a plan, one name/colour line and one
 * planned quantity with its unit per material.
 */
package com.project.buxiaosheng.View.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.PricingPlanningEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/** Read-only rows of the materials one factory uses in a plan. */
public class PlanningDetailFactoryMaterialAdapter extends BaseQuickAdapter<PricingPlanningEntity.MaterielJsonBean.FactoryJsonBeanX.FactoryMaterielJsonBean, BaseViewHolder> {

    public PlanningDetailFactoryMaterialAdapter(List<PricingPlanningEntity.MaterielJsonBean.FactoryJsonBeanX.FactoryMaterielJsonBean> data) {
        // The layout is fixed here, so callers pass only the list.
        super(R.layout.item_plan_produced_detail_inside, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PricingPlanningEntity.MaterielJsonBean.FactoryJsonBeanX.FactoryMaterielJsonBean entity) {
        // Produces lines such as "Cotton/White" and "120 kg"; String.format prints a null field as
        // "null".
        helper.setText(R.id.tv_material_name, String.format("%s/%s", entity.getProductName(), entity.getProductColorName()))
                .setText(R.id.tv_plan_produced, String.format("%s %s", entity.getPlanned(), entity.getUnitName()));
    }
}
