/*
 * Binds each warehouse product entry into a row with its product name, total, selected number and
 * unit name, with both counts shown through String.valueOf.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.HouseProductListEntity;

import java.util.List;

public class SelectHouseProductAdapter extends BaseQuickAdapter<HouseProductListEntity, BaseViewHolder> {
    public SelectHouseProductAdapter(int layoutResId, @Nullable List<HouseProductListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseProductListEntity item) {
        // Only text is bound here: the rows set no click or edit handlers, so they just display.
        helper.setText(R.id.tv_product_type, item.getProductName());
        helper.setText(R.id.tv_count, String.valueOf(item.getTotal()));
        helper.setText(R.id.tv_select_number, String.valueOf(item.getNumber()));
        helper.setText(R.id.tv_unit, item.getUnitName());
    }
}
