/*
 * Binds each customer's conversion figures into a row: customer name, sheet cloth and big goods
 * counts as text, and the rate followed by a percent sign.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.CustomerConversionRateDetailEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class CustomerConversionDetailAdapter extends BaseQuickAdapter<CustomerConversionRateDetailEntity, BaseViewHolder> {
    public CustomerConversionDetailAdapter(int layoutResId, @Nullable List<CustomerConversionRateDetailEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerConversionRateDetailEntity item) {
        // The rate is shown as it is with "%" appended, so 12.5 shows "12.5%".
        helper.setText(R.id.tv_name,item.getCustomerName())
                .setText(R.id.tv_sheet_cloth,String.valueOf(item.getSheetCloth()))
                .setText(R.id.tv_big_goods,String.valueOf(item.getBigGoods()))
                .setText(R.id.tv_rate,item.getRate()+"%");
    }
}
