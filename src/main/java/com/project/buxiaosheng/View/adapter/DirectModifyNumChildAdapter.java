/*
 * Binds each item of an order product's item list to one TextView that shows the item's shown
 * number, formatted through DecimalUtil.format(1, …), with no click handling.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

public class DirectModifyNumChildAdapter extends BaseQuickAdapter<DirectBillingOrderEntity.ProductListBean.ItemListBean, BaseViewHolder> {

    public DirectModifyNumChildAdapter(int layoutResId, @Nullable List<DirectBillingOrderEntity.ProductListBean.ItemListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DirectBillingOrderEntity.ProductListBean.ItemListBean item) {
        TextView tv = holder.getView(R.id.tv);
        // Every row gets the same look, selected with a green rounded background and green text,
        // whatever the item holds; only the number differs from row to row.
        tv.setSelected(true);
        tv.setText(DecimalUtil.format(1,item.getShowNumber()));
        tv.setBackgroundResource(R.drawable.shape_green_round);
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.green));
    }
}
