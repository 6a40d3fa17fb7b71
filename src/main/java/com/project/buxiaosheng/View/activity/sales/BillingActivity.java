/*
 * Fetches the pending billing entries into list, which BillingAdapter shows and edits in place,
 * and shows their receivable sum. Loading and deleting an entry both end in refreshTotal.
 * deleteProduct prunes an entry's products after items were removed from it. save serialises the
 * whole list as orderList and closes the page on code 200.
 */
package com.project.buxiaosheng.View.activity.sales;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.ListOutProcuctInfoEntity;
import com.project.buxiaosheng.Entity.OrderTrackingOutProductEntity.OutProductResultListBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.BillingAdapter;
import com.project.buxiaosheng.api.billing.BillingApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The billing entries waiting to be billed, each with its product table, and their receivable
 * total; 保存 sends the edited entries in place of the waiting ones.
 */
public class BillingActivity extends BaseActivity {
    /**
     * The adapter, save, refreshTotal and getDataList all share this one final list. Entries are
     * changed in place and the adapter is notified; the list itself is never replaced.
     */
    private final List<ListOutProcuctInfoEntity> list = new ArrayList<>();
    private BillingAdapter adapter;
    private TextView tvTotal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_billing;
    }

    @Override
    protected void initView() {
        tvTotal = findViewById(R.id.tv_sum);
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the activity itself along with the shared list.
        adapter = new BillingAdapter(R.layout.item_billing, list, rootView, this);
        adapter.bindToRecyclerView(rv);
        // Removing an entry shifts the positions of later rows, so the whole list is rebound
        // before the total is recounted.
        adapter.setOnItemDeleteListener(position -> {
            list.remove(position);
            adapter.notifyDataSetChanged();
            refreshTotal();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        compositeDisposable.add(new BillingApi().getBillingList(RequestParamsBuilder.getInstance().build(this, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<ListOutProcuctInfoEntity>>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<List<ListOutProcuctInfoEntity>> r) {
                        // A non-200 code or null data shows the message and leaves the list empty.
                        if (r.getCode() != 200 || r.getData() == null) {
                            showToast(r.getMessage());
                            return;
                        }
                        // addAll appends, and loading runs once from initView, so the list starts
                        // empty and holds only the server's entries.
                        list.addAll(r.getData());
                        adapter.notifyDataSetChanged();
                        refreshTotal();
                    }
                }, new ErrorConsumer(this)));
    }

    private void save() {
        Map<String, Object> params = new HashMap<>();
        // All entries as currently edited, removals included, go out as one JSON string.
        params.put("orderList", JsonUtils.toJson(list));
        showLoading();
        // doFinally hides the loading view on success, on error and on disposal alike.
        compositeDisposable.add(new BillingApi().updateBillingList(RequestParamsBuilder.getInstance().build(this, params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoading)
                .subscribe(new ApiObserver<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse r) {
                        showToast(r.getMessage());
                        // On failure the page stays open with the message shown, so saving can be
                        // tried again.
                        if (r.getCode() == 200) finishPage();
                    }
                }, new ErrorConsumer(this)));
    }

    /** Shows the sum of the entries' receivable amounts. */
    public void refreshTotal() {
        // Starting from "0" makes an empty list show a zero total; each receivable is added with
        // DecimalUtil.add, and the sum is rendered with format(1, sum).
        String sum = "0";
        for (ListOutProcuctInfoEntity e : list) sum = DecimalUtil.add(sum, e.getReceivablePrice());
        tvTotal.setText("应收合计：" + DecimalUtil.format(1, sum));
    }

    /** After items were deleted in a pop of entry parentPos: drops its emptied batches and the products left with none. */
    public void deleteProduct(int parentPos) {
        // Explicit iterators allow removal during the walk, which a for-each loop over a java.util
        // list would reject with ConcurrentModificationException. Nothing in this method rebinds
        // the view or recounts the total.
        for (Iterator<OutProductResultListBean> it = list.get(parentPos).getProductList().iterator(); it.hasNext(); ) {
            List<OutProductResultListBean.BatchNumberListBean> batches = it.next().getBatchNumberList();
            for (Iterator<OutProductResultListBean.BatchNumberListBean> b = batches.iterator(); b.hasNext(); ) {
                // First, any batch with no items left is dropped.
                if (b.next().getItemList().isEmpty()) b.remove();
            }
            // Then any product whose batches are all gone is dropped. For example, batches [A: 0
            // items, B: 2 items] keep only B, while [A: 0 items] removes the whole product.
            if (batches.isEmpty()) it.remove();
        }
    }

    /**
     * Returns the live list itself, not a copy, so changes through it are seen by the adapter and
     * by save.
     */
    public List<ListOutProcuctInfoEntity> getDataList() {
        return list;
    }
}
