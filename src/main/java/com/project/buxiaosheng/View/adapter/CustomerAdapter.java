/*
 * Fills one customer list row with the customer name and, when a responsible member is set, a
 * shortened member name plus a duty line built from the full name.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.CustomerListEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class CustomerAdapter extends BaseQuickAdapter<CustomerListEntity,BaseViewHolder>{
    public CustomerAdapter(int layoutResId, @Nullable List<CustomerListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerListEntity item) {
        // With no member name, both tv_name and tv_duty are left as they are; otherwise tv_name
        // gets at most the first 3 characters, so a 5-character name shows its first 3.
        if (item.getMemberName()!=null) {
            String name = item.getMemberName();
            if (name.length() > 3) {
                helper.setText(R.id.tv_name, name.substring(0, 3));
            } else {
                helper.setText(R.id.tv_name, name);
            }
            helper.setText(R.id.tv_duty, name + "负责");
        }
        helper.setText(R.id.tv_custom, item.getName());
    }
}
