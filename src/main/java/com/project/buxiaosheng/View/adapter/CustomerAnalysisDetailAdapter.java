/*
 * Fills one row of the customer analysis detail list with name, number, bill count, turnover,
 * profit and rate. The profit block's visibility is set from the current user's profit-visible
 * setting, read from UserManager each time a row is bound.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.CustomerAnalysisRateListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.manager.UserManager;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

public class CustomerAnalysisDetailAdapter extends BaseQuickAdapter<CustomerAnalysisRateListEntity, BaseViewHolder> {
    public CustomerAnalysisDetailAdapter(int layoutResId, @Nullable List<CustomerAnalysisRateListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerAnalysisRateListEntity item) {
        // The bill count gets the "条" suffix and the rate gets a "%" suffix; the amount goes
        // through DecimalUtil.format.
        helper.setText(R.id.tv_name, item.getCustomerName())
                .setText(R.id.tv_num, item.getNumber())
                .setText(R.id.tv_bill, item.getTotal() + "条")
                .setText(R.id.tv_charge, DecimalUtil.format(2, item.getTurnover()))
                .setText(R.id.tv_profit, item.getMaori())
                .setText(R.id.tv_sales, item.getRate() + "%");
        // BaseViewHolder.setGone shows ll_profit when its flag is true and hides it otherwise, so
        // the profit block appears only when getProfitVisible returns 1.
        helper.setGone(R.id.ll_profit, UserManager.getInstance().getProfitVisible(mContext) == 1);
    }
}
