/*
 * Shows filter chips whose selected state comes only from each item's select flag.
 */
package com.project.buxiaosheng.View.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.model.FilterItem;

import java.util.List;

/**
 * Filter chips; the selected one is highlighted.
 */
public class CommonFilterAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
    public CommonFilterAdapter(int layoutResId, List<FilterItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItem item) {
        helper.setText(R.id.item_select_item_text, item.getName());
        // Selection is read only from the item, so moving the highlight means updating the items
        // and rebinding.
        helper.getView(R.id.item_select_item_text).setSelected(item.isSelect());
    }
}
