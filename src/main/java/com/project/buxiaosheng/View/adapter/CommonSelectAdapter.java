/*
 * Shows option chips and reports taps by position alone.
 */
package com.project.buxiaosheng.View.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.model.OptionItem;

import java.util.List;

/**
 * Option chips; the selected one is highlighted and a tap hands its position to the listener.
 */
public class CommonSelectAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {
    public CommonSelectAdapter(int layoutResId, List<OptionItem> data) {
        super(layoutResId, data);
    }

    public void setOnItemClickListener(OnPositionClickListener listener) {
        // Wraps the library's item-click callback and passes on only the position; a null listener
        // is stored as is and dereferenced on the first tap.
        setOnItemClickListener((adapter, view, position) -> listener.onItemClick(position));
    }

    public interface OnPositionClickListener {
        void onItemClick(int position);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionItem item) {
        helper.setText(R.id.tv_name, item.getText());
        // The highlight comes only from isSelect, so a tap changes nothing visible until the items
        // are updated and rebound.
        helper.getView(R.id.tv_name).setSelected(item.isSelect());
    }
}
