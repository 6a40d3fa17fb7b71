/*
 * Binds each stored item of a direct storage product to a row showing its value, formatted through
 * DecimalUtil.format(1, …), and its pin number in parentheses when one is present.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DirectStorageProductEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

public class DirectStorageItemAdapter extends BaseQuickAdapter<DirectStorageProductEntity.ItemListBean, BaseViewHolder> {

    public DirectStorageItemAdapter(int layoutResId, @Nullable List<DirectStorageProductEntity.ItemListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DirectStorageProductEntity.ItemListBean item) {
        TextView et1 = holder.getView(R.id.et);
        et1.setText(DecimalUtil.format(1, item.getValue()));
        // TextUtils.isEmpty treats null and "" alike, and tv1 is hidden then; both branches set
        // visibility because a recycled row keeps its last state. A pin number 12 shows as "(12)".
        if (TextUtils.isEmpty(item.getPinNumber())) {
            holder.setGone(R.id.tv1, false);
        } else {
            holder.setGone(R.id.tv1, true);
            holder.setText(R.id.tv1, "(" + item.getPinNumber() + ")");
        }
    }
}
