/*
 * Loads this product colour's price history once, in the constructor, for the given customer and
 * single type, and lists it at full width. The adapter and the click handler share the prices
 * list, so a tapped position indexes the entry shown. Picking a price only calls the listener.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.BillHistoryPriceEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.BillingHistoryPriceAdapter;
import com.project.buxiaosheng.api.billing.BillingApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Earlier billing prices of a product (newest first); tapping one hands its price back. */
public class ProductPricePop extends BasePopup {
    /**
     * Filled only by a successful server answer. The adapter reads this same list, so any change
     * must be followed by notifyDataSetChanged.
     */
    private final List<BillHistoryPriceEntity> prices = new ArrayList<>();
    private OnPriceClickListener listener;

    public ProductPricePop(Context context, String productName, long productId, long productColorId, long customerId, int singleType) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ((TextView) findView(R.id.tv_title)).setText(productName + " 历史价格");
        RecyclerView rv = (RecyclerView) findView(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(context));
        BillingHistoryPriceAdapter adapter = new BillingHistoryPriceAdapter(prices);
        adapter.bindToRecyclerView(rv);
        // Hands back the price string as the entry holds it. There is no dismiss here, so the host
        // decides whether to close.
        adapter.setOnItemClickListener((a, v, position) -> {
            if (listener != null) listener.onPriceClick(prices.get(position).getPrice());
        });
        // These go through RequestParamsBuilder as the request's fields. All four ids are sent as
        // given.
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("productColorId", productColorId);
        params.put("customerId", customerId);
        params.put("singleType", singleType);
        compositeDisposable.add(new BillingApi().getHistoryPrice(RequestParamsBuilder.getInstance().build(context, params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<BillHistoryPriceEntity>>>(context) {
                    @Override
                    public void onSuccess(BaseResponse<List<BillHistoryPriceEntity>> response) {
                        // A non-200 code or a missing list shows the server's message and leaves
                        // the list and the empty label as they were.
                        if (response.getCode() != 200 || response.getData() == null) {
                            showToast(response.getMessage());
                            return;
                        }
                        prices.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                        // The empty label is set only here, after a good answer, so it shows only
                        // when the server returns an empty list.
                        findView(R.id.tv_empty).setVisibility(prices.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new ErrorConsumer(context)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_product_price;
    }

    @Override
    protected void initViews() {
    }

    /** Shown across the bottom of the screen. */
    public void show(View anchor, int gravity) {
        // Offsets 0,0 place the popup by gravity alone against the anchor's window.
        showAtLocation(anchor, gravity, 0, 0);
    }

    public void setOnPriceClickListener(OnPriceClickListener listener) {
        this.listener = listener;
    }

    public interface OnPriceClickListener {
        void onPriceClick(String price);
    }
}
