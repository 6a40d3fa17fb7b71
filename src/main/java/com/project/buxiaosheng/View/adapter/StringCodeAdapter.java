/*
 * Shows each code string in the tv_value view of whatever item layout the caller passes, so that
 * layout must contain the id.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;

import java.util.List;

/** One cell per code value. */
public class StringCodeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public StringCodeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_value, item);
    }
}
