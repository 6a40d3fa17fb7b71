/*
 * Shows customers with an abbreviated responsible-member portrait, a "负责" caption, the customer
 * name, an optional label tag and the formatted creation time.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.CustomerListEntity;
import com.project.buxiaosheng.utils.DateFormatter;

import java.util.List;

public class ClientListAdapter extends BaseQuickAdapter<CustomerListEntity, BaseViewHolder> {
    public ClientListAdapter(int layoutResId, @Nullable List<CustomerListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerListEntity item) {
        String memberName = item.getMemberName();
        // The portrait keeps at most three characters, so a five-character name shows its first
        // three. An empty or null name shows "空".
        if (!TextUtils.isEmpty(memberName)) {
            if (memberName.length() > 3)
                helper.setText(R.id.tv_portrait, memberName.substring(0, 3));
            else
                helper.setText(R.id.tv_portrait, memberName);
        } else {
            helper.setText(R.id.tv_portrait, "空");
        }
        // A null member name becomes "", so the caption reads just "负责" rather than "null负责".
        helper.setText(R.id.tvCreater, (memberName == null ? "" : memberName) + "负责");
        helper.setText(R.id.tv_customer_name, item.getName());
        // The tag is shown only for a non-empty label name, and both branches set visibility so
        // reused rows stay correct.
        if (!TextUtils.isEmpty(item.getLabelName())) {
            helper.getView(R.id.tvLabel).setVisibility(View.VISIBLE);
            helper.setText(R.id.tvLabel, item.getLabelName());
        } else {
            helper.getView(R.id.tvLabel).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_create_time, "创建时间：" + DateFormatter.getInstance().format(item.getCreateTime()));
    }

}
