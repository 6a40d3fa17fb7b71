/*
 * Forwards a product row's delete tap to DirectBillingAdapter, together with the order row it came
 * from.
 */
package com.project.buxiaosheng.View.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;

/** A product row's delete in DirectBillingAdapter: removes that product from the order row. */
class DirectBillingDeleteClickListener implements CustomerBillingChilderAdapter.OnDeleteClickListener {
    private final DirectBillingAdapter adapter;
    private final BaseViewHolder helper;
    private final DirectBillingChilderAdapter childAdapter;
    private final DirectBillingOrderEntity entity;
    private final TextView tvSum;

    /**
     * Captures the order row's holder, product adapter, entity and total view at bind time, so
     * removeProduct edits that row and its sum.
     */
    DirectBillingDeleteClickListener(DirectBillingAdapter adapter, BaseViewHolder helper, DirectBillingChilderAdapter childAdapter, DirectBillingOrderEntity entity, TextView tvSum) {
        this.adapter = adapter;
        this.helper = helper;
        this.childAdapter = childAdapter;
        this.entity = entity;
        this.tvSum = tvSum;
    }

    @Override
    public void onItemDelete(int index) {
        // index is the product's position as reported by the product adapter.
        adapter.removeProduct(helper, childAdapter, entity, tvSum, index);
    }
}
