/*
 * Binds the factory rows nested under a material row: factory number, name and wastage rate, plus
 * a further nested list of that factory's materials.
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

public class PlanningDetailFactoryAdapter extends BaseQuickAdapter<PricingPlanningEntity.MaterielJsonBean.FactoryJsonBeanX, BaseViewHolder> {

    public PlanningDetailFactoryAdapter(@Nullable List<PricingPlanningEntity.MaterielJsonBean.FactoryJsonBeanX> data) {
        super(R.layout.item_plan_produced_detail_outside, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PricingPlanningEntity.MaterielJsonBean.FactoryJsonBeanX entity) {
        // Factories are numbered from layout position, so the first shows as 厂商1; "%%" prints a
        // literal percent sign, so a rate of 5 shows as 5%.
        helper.setText(R.id.tv_factory_number, String.format(Locale.getDefault(), "厂商%d", helper.getLayoutPosition() + 1))
                .setText(R.id.tv_factory_name, entity.getFactoryName())
                .setText(R.id.cet_sample, String.format("%s%%", entity.getWastageRate()));
        RecyclerView recycler_list = helper.getView(R.id.recycler_list);
        recycler_list.setNestedScrollingEnabled(false);
        // As in the parent adapter, each bind creates a new material adapter for the inner list,
        // with nested scrolling turned off.
        PlanningDetailFactoryMaterialAdapter adapter = new PlanningDetailFactoryMaterialAdapter(entity.getFactoryMaterielJson());
        adapter.bindToRecyclerView(recycler_list);
    }
}
