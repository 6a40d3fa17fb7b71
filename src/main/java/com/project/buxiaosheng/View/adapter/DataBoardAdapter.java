/*
 * Binds each data-board entry to a row showing its number and name. Both values go straight to
 * chained setText calls on the holder, with no formatting.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DataBoardSordEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class DataBoardAdapter extends BaseQuickAdapter<DataBoardSordEntity, BaseViewHolder> {

    public DataBoardAdapter(int layoutResId, @Nullable List<DataBoardSordEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBoardSordEntity item) {
        helper.setText(R.id.tv_number, item.getNumber())
              .setText(R.id.tv_name, item.getName());
    }
}
