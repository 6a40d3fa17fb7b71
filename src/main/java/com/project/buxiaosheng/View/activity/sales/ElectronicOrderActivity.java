/*
 * Specialises the parent direct-billing screen through the hooks it overrides: its own title, its
 * own row adapter and layout, a recount step that goes through that adapter, and a submit call to
 * a different billing endpoint.
 */
package com.project.buxiaosheng.View.activity.sales;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.ElectronicOrderAdapter;
import com.project.buxiaosheng.api.billing.BillingApi;

import java.util.Map;

import io.reactivex.Observable;

/** An electronic order of a customer: the direct-billing screen with its own rows, saved as an order. */
public class ElectronicOrderActivity extends DirectBillingActivity {
    @Override
    protected String title() {
        return "电子订单";
    }

    @Override
    protected BaseQuickAdapter<DirectBillingOrderEntity, BaseViewHolder> newAdapter() {
        // The adapter gets the parent's orders list and rootView, so the rows it changes are the
        // parent's rows.
        return new ElectronicOrderAdapter(R.layout.item_electronic_order, orders, rootView);
    }

    @Override
    protected void recount(DirectBillingOrderEntity order) {
        ((ElectronicOrderAdapter) adapter).update(order.getType(), order, new TextView(this), true, true);
    }

    @Override
    protected Observable<BaseResponse> submit(Map<String, Object> params) {
        return new BillingApi().addElectronicOrder(params);
    }

    /**
     * Removes the product at productPos of the order at orderPos through the parent's
     * removeProductItems.
     */
    public void refreshOrderItems(int orderPos, int productPos) {
        removeProductItems(orderPos, productPos);
    }
}
