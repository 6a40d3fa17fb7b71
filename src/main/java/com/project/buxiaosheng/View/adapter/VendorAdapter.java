/*
 * Binds vendor list entries into rows that show each vendor's name.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.VendorListEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class VendorAdapter extends BaseQuickAdapter<VendorListEntity, BaseViewHolder> {
    public VendorAdapter(int layoutResId, @Nullable List<VendorListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VendorListEntity item) {
        // Only the name view is bound; other views in the row layout keep what the layout defines.
        helper.setText(R.id.name_text, item.getName());
    }
}
