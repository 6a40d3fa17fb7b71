/*
 * Shows pricing plans as rows of plan number, product name and color name, using a row layout
 * chosen by the caller.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.PricingPlanEntity;

import java.util.List;

public class CheckPriceScheduleAdapter extends BaseQuickAdapter<PricingPlanEntity, BaseViewHolder> {
    /**
     * The given layout must contain tvNumber, tvName and tvColor, which convert fills.
     */
    public CheckPriceScheduleAdapter(int layoutResId, @Nullable List<PricingPlanEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PricingPlanEntity item) {
        helper.setText(R.id.tvNumber, item.getPlanNo());
        helper.setText(R.id.tvName, item.getProductName());
        helper.setText(R.id.tvColor, item.getColorName());
    }
}
