/*
 * Fills one customer-arrear list row: the customer name, the arrear amount with two decimals, the
 * repayment value shown as a date, and the salesman name.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.CustomerArrearListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DateFormatter;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

public class CustomArrearAdapter extends BaseQuickAdapter<CustomerArrearListEntity.ItemListBean, BaseViewHolder> {
    public CustomArrearAdapter(int layoutResId, @Nullable List<CustomerArrearListEntity.ItemListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerArrearListEntity.ItemListBean item) {
        helper.setText(R.id.tv_name, item.getCustomerName());
        helper.setText(R.id.tv_owe, DecimalUtil.format(2, item.getArrear()));
        // The repayment value becomes a string and is cut to its first 8 characters before being
        // parsed back to a long for DateFormatter; a 12-digit value keeps only its leading 8
        // digits, and shorter values pass through unchanged.
        String repaymentDate = String.valueOf(item.getRepayment());
        if (repaymentDate.length() > 8) {
            repaymentDate = repaymentDate.substring(0, 8);
        }
        helper.setText(R.id.tv_data, DateFormatter.getInstance().formatDate(Long.parseLong(repaymentDate)));
        helper.setText(R.id.tv_salesman, item.getSalesmanName());
    }
}
