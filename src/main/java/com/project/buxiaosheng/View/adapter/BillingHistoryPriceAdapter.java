/*
 * Lists past billing prices as rows showing creation time, customer, price, color and unit. The
 * type column shows "大货" for single type 0 and "板布" for any other value.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.BillHistoryPriceEntity;

import java.util.List;

public class BillingHistoryPriceAdapter extends BaseQuickAdapter<BillHistoryPriceEntity, BaseViewHolder> {
    /**
     * The row layout is fixed here, so callers pass only the data list.
     */
    public BillingHistoryPriceAdapter(@Nullable List<BillHistoryPriceEntity> data) {
        super(R.layout.item_billing_history_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillHistoryPriceEntity item) {
        helper.setText(R.id.tv_time, item.getCreateTime())
                .setText(R.id.tv_name, item.getCustomerName())
                .setText(R.id.tv_price, item.getPrice())
                .setText(R.id.tv_type, item.getSingleType() == 0 ? "大货" : "板布")
                .setText(R.id.tv_color, item.getColorName())
                .setText(R.id.tv_unit, item.getUnitName());
    }
}
