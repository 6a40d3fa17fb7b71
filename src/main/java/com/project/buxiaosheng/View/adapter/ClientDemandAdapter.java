/*
 * Renders customer demand entries, each with the drawer's abbreviated name, product, required
 * quantity, customer and formatted creation time. tv_mass opens AssignedActivity with request code
 * 2 and tv_outbound opens OutBoundActivity with request code 1. Both are started for a result from
 * the hosting ClientDemandActivity and pass the entry id as "id". The mass button is hidden when
 * the buy status is 1.
 */
package com.project.buxiaosheng.View.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.OutStorageListEntity;
import com.project.buxiaosheng.View.activity.warehouse.AssignedActivity;
import com.project.buxiaosheng.View.activity.warehouse.ClientDemandActivity;
import com.project.buxiaosheng.View.activity.warehouse.OutBoundActivity;
import com.project.buxiaosheng.utils.DateFormatter;

import java.util.List;

public class ClientDemandAdapter extends BaseQuickAdapter<OutStorageListEntity, BaseViewHolder> {
    public ClientDemandAdapter(int layoutResId, @Nullable List<OutStorageListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OutStorageListEntity item) {
        TextView mass = helper.getView(R.id.tv_mass);
        TextView outbound = helper.getView(R.id.tv_outbound);
        // Both branches set the visibility, so a reused row never keeps the mass button state of
        // an earlier entry.
        if (item.getBuyStatus() == 1) {
            mass.setVisibility(View.GONE);
        } else {
            mass.setVisibility(View.VISIBLE);
        }
        // The cast requires the adapter's context to be a ClientDemandActivity; any other context
        // throws ClassCastException when the button is tapped.
        mass.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, AssignedActivity.class);
            intent.putExtra("id", item.getId());
            ((ClientDemandActivity) mContext).startActivityForResult(intent, 2);
        });
        outbound.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OutBoundActivity.class);
            intent.putExtra("id", item.getId());
            ((ClientDemandActivity) mContext).startActivityForResult(intent, 1);
        });
        // The portrait shows at most the first three characters of the drawer name. When the name
        // is empty, tv_portrait is emptied, so a reused row doesn't show the earlier drawer.
        if (!TextUtils.isEmpty(item.getDrawerName())) {
            String s = item.getDrawerName();
            if (s.length() > 3)
                helper.setText(R.id.tv_portrait, s.substring(0, 3));
            else
                helper.setText(R.id.tv_portrait, s);
        } else
            helper.setText(R.id.tv_portrait, "");
        helper.setText(R.id.tv_product_name, item.getProductName());
        // Quantity and customer get the fixed prefixes "需求量：" and "客户：", and the creation time
        // goes through the shared DateFormatter instance.
        helper.setText(R.id.tv_count, "需求量：" + item.getNumber());
        helper.setText(R.id.tv_customer, "客户：" + item.getCustomerName());
        helper.setText(R.id.tv_time, DateFormatter.getInstance().format(item.getCreateTime()));
    }
}
