/*
 * Binds each base-cloth row to its product and colour labels, showing a pick prompt while a name
 * is null. Taps go to an optional listener with the row's position; the listener does the picking.
 */
package com.project.buxiaosheng.View.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ProcessDibuEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * The base cloths (底布) of a combined product row; a tap on the product or the colour asks the
 * listener to pick it.
 */
public class ProcessAdapter extends BaseQuickAdapter<ProcessDibuEntity, BaseViewHolder> {
    /**
     * Null until setOnSelectProduct is called; taps before that do nothing.
     */
    private OnSelectProductListener listener;

    public interface OnSelectProductListener {
        void onProductSelect(int position);

        void onColorSelect(int position);
    }

    public ProcessAdapter(int layoutResId, List<ProcessDibuEntity> data, View rootView) {
        super(layoutResId, data);
    }

    public void setOnSelectProduct(OnSelectProductListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProcessDibuEntity item) {
        helper.setText(R.id.tv_product, item.getProductName() == null ? "选择底布" : item.getProductName())
                .setText(R.id.tv_color, item.getProductColorName() == null ? "选择颜色" : item.getProductColorName());
        helper.getView(R.id.tv_product).setOnClickListener(v -> {
            // getLayoutPosition is read at tap time, not at bind time, so the index stays right
            // after rows are added or removed without a rebind.
            if (listener != null) listener.onProductSelect(helper.getLayoutPosition());
        });
        helper.getView(R.id.tv_color).setOnClickListener(v -> {
            if (listener != null) listener.onColorSelect(helper.getLayoutPosition());
        });
    }
}
