/*
 * Lists warehouse rows for choosing stock. A row flagged selected shows its icon in the selected
 * state and its divider line, and other rows hide the line; the adapter only reads the flag and
 * never sets it.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ProductHouseListEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class OutStorageItemAdapter extends BaseQuickAdapter<ProductHouseListEntity, BaseViewHolder> {

    public OutStorageItemAdapter(@LayoutRes int layoutResId, @Nullable List<ProductHouseListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductHouseListEntity entity) {

        View iv_is_select = helper.getView(R.id.iv_is_select);
        View view_line = helper.getView(R.id.view_line);

        helper.setText(R.id.tv_house_name, entity.getHouseName());
        // Both branches set both views, because a recycled holder keeps whatever state its
        // previous row left.
        if (entity.isSelect()) {
            iv_is_select.setSelected(true);
            view_line.setVisibility(View.VISIBLE);
        } else {
            iv_is_select.setSelected(false);
            view_line.setVisibility(View.GONE);
        }
    }
}
