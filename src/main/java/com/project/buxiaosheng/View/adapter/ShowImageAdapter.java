package com.project.buxiaosheng.View.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * Read-only image tiles (an order's photos shown above a receipt): no × and no add tile.
 */
public class ShowImageAdapter extends ImagesUploadAdapter {
    public ShowImageAdapter(List<String> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        super.convert(helper, item);
        helper.setGone(R.id.tv_add, false).setGone(R.id.tv_delete, false);
    }
}
