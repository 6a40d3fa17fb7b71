/*
 * Draws each progress tag with its name in its own colour and marks the selected one through the
 * item view's selected state. Edit and delete taps go to an optional listener with the tag's id,
 * and edit also passes its name and colour.
 */
package com.project.buxiaosheng.View.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.SaleOrderButtonListEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * Progress tags in their colours; the selected one is highlighted. Each tag has edit and delete;
 * the add entry (id 0) has neither.
 */
public class SaleOrderButtonAdapter extends BaseQuickAdapter<SaleOrderButtonListEntity, BaseViewHolder> {
    private OnTagActionListener listener;

    public interface OnTagActionListener {
        void onDelete(int id);

        void onEdit(int id, String name, String color);
    }

    public SaleOrderButtonAdapter(List<SaleOrderButtonListEntity> data) {
        super(R.layout.item_sale_order_button, data);
    }

    public void setOnClickListener(OnTagActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SaleOrderButtonListEntity item) {
        // Id 0 marks the add entry: setGone with false hides its edit and delete buttons, while
        // every other tag shows both.
        boolean tag = item.getId() != 0;
        helper.setText(R.id.tv_name, item.getName())
                .setTextColor(R.id.tv_name, TextUtils.isEmpty(item.getColor()) ? Color.DKGRAY : Color.parseColor(item.getColor()))
                .setGone(R.id.tv_edit, tag)
                .setGone(R.id.tv_delete, tag);
        helper.itemView.setSelected(item.isSelect());
        helper.getView(R.id.tv_edit).setOnClickListener(v -> {
            if (listener != null) listener.onEdit(item.getId(), item.getName(), item.getColor());
        });
        helper.getView(R.id.tv_delete).setOnClickListener(v -> {
            if (listener != null) listener.onDelete(item.getId());
        });
    }
}
