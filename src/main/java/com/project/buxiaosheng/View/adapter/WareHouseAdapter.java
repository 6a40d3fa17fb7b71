/*
 * Binds warehouse list entries into rows that show each warehouse's name.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.HouseListEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class WareHouseAdapter extends BaseQuickAdapter<HouseListEntity, BaseViewHolder> {
    public WareHouseAdapter(int layoutResId, @Nullable List<HouseListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseListEntity item) {
        // Only the name view is bound; other views in the row layout keep what the layout defines.
        helper.setText(R.id.name_text, item.getName());
    }
}
