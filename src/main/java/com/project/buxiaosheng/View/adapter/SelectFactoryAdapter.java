/*
 * Shows each vendor entity as a single-line choice, binding its name into tv_select_view.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.FunVendorListEntity;

import java.util.List;

public class SelectFactoryAdapter extends BaseQuickAdapter<FunVendorListEntity, BaseViewHolder> {
    public SelectFactoryAdapter(int layoutResId, @Nullable List<FunVendorListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunVendorListEntity item) {
        // Only the name is bound; no click handling is set on the row here.
        helper.setText(R.id.tv_select_view, item.getName());
    }
}
