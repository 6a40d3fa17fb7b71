/*
 * Adds a history-price action to the customer-billing product row. The parent binds the row first,
 * and then this class wires tv_history_price to its own listener.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.R;

import java.util.List;

/** The product rows of a direct-billing order: the customer-billing rows, whose swipe menu also offers 历史价. */
public class DirectBillingChilderAdapter extends CustomerBillingChilderAdapter {
    /**
     * Set through the overridden setter below, so the history-price listener is kept here and not
     * in the parent.
     */
    private OnShowHistoryPriceListener onHistoryPrice;

    public DirectBillingChilderAdapter(int layoutResId, @Nullable List<DirectBillingOrderEntity.ProductListBean> data, int type, View rootView) {
        super(layoutResId, data, type, rootView);
    }

    @Override
    public void setOnShowHistoryPrice(OnShowHistoryPriceListener onShowHistoryPrice) {
        onHistoryPrice = onShowHistoryPrice;
    }

    @Override
    protected void convert(BaseViewHolder helper, DirectBillingOrderEntity.ProductListBean item) {
        // The common row is bound first; only the history-price click is added on top.
        super.convert(helper, item);
        helper.getView(R.id.tv_history_price).setOnClickListener(v -> {
            // The position is read at tap time, so it stays correct after rows above it are
            // removed; a tap with no listener is ignored.
            if (onHistoryPrice != null) onHistoryPrice.onShowHistoryPrice(helper.getLayoutPosition());
        });
    }
}
