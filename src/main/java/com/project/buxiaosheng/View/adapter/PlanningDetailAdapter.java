/*
 * Shows each material row of a pricing plan: its process step, product with unit, color, and the
 * estimated, required and planned amounts, each followed by the unit name. Under it sits a nested
 * list of factories built from the row's factory data.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.PricingPlanningEntity;
import com.project.buxiaosheng.R;

import java.util.List;
import java.util.Locale;

public class PlanningDetailAdapter extends BaseQuickAdapter<PricingPlanningEntity.MaterielJsonBean, BaseViewHolder> {

    public PlanningDetailAdapter(@Nullable List<PricingPlanningEntity.MaterielJsonBean> data) {
        super(R.layout.item_plan_produced_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PricingPlanningEntity.MaterielJsonBean entity) {
        // Steps are stored from zero, so procedureSort 0 shows as 工序1.
        helper.setText(R.id.tv_number, String.format(Locale.getDefault(), "工序%d", entity.getProcedureSort() + 1))
                .setText(R.id.tv_plan_produced_name, entity.getProcedureName())
                .setText(R.id.tv_product_spec, String.format("%s (%s)", entity.getProductName(), entity.getUnitName()))
                .setText(R.id.tv_product_color, entity.getProductColorName())
                .setText(R.id.tv_estimated_produced, String.format("%s %s", entity.getPlanProduction(), entity.getUnitName()))
                .setText(R.id.tv_required, String.format("%s %s", entity.getDemand(), entity.getUnitName()))
                .setText(R.id.tv_plan_produced, String.format("%s %s", entity.getPlanned(), entity.getUnitName()));
        RecyclerView recycler_list = helper.getView(R.id.recycler_list);
        // Nested scrolling is off, so the inner list scrolls with the outer one rather than on its
        // own.
        recycler_list.setNestedScrollingEnabled(false);
        // A fresh factory adapter is created on every bind and attached to this row's inner list,
        // replacing the one left from the holder's previous row.
        PlanningDetailFactoryAdapter adapter = new PlanningDetailFactoryAdapter(entity.getFactoryJson());
        adapter.bindToRecyclerView(recycler_list);
    }
}
