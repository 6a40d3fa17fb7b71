/*
 * Loads the colour's stock once and keeps the ticks as a set of stock-id strings, seeded from the
 * comma-separated ids passed in, so ticks survive row recycling. Confirm walks the loaded stock in
 * server order and gathers the ticked items into one new ProductListBean. It reports that entry as
 * a one-element list, then closes. Ids in the seed that the server does not return stay in the set
 * but are never picked up.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity.ProductListBean;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity.ProductListBean.ItemListBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.api.billing.BillingApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks stock items of one product colour; the items already on the row come checked. The result
 * is one entry with the picked items, their unit and the sum of their numbers.
 */
public class StockSelectPopup extends BasePopup {
    private final List<ItemListBean> stock = new ArrayList<>();
    /**
     * Holds ids as strings because the seed comes from a string. Each row converts its long
     * stockId with String.valueOf so the two forms match, e.g. 42 matches the seed entry "42".
     */
    private final Set<String> checked = new HashSet<>();
    private OnComfirmListener listener;

    public StockSelectPopup(Context context, long productId, long productColorId, String stockIds) {
        super(context);
        checked.addAll(Arrays.asList(stockIds.split(",")));
        RecyclerView rv = (RecyclerView) findView(R.id.rv_stock);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        new BaseQuickAdapter<ItemListBean, BaseViewHolder>(R.layout.item_stock_select, stock) {
            @Override
            protected void convert(BaseViewHolder helper, ItemListBean item) {
                String id = String.valueOf(item.getStockId());
                CheckBox cb = helper.getView(R.id.cb_stock);
                cb.setText(item.getStock() + "  " + item.getHouseName() + "  " + item.getValue() + item.getUnitName());
                // Detached before setChecked so that rebinding a recycled row does not fire the
                // previous row's listener and move its id in or out of the set.
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(checked.contains(id));
                cb.setOnCheckedChangeListener((button, isChecked) -> {
                    if (isChecked) checked.add(id);
                    else checked.remove(id);
                });
            }
        }.bindToRecyclerView(rv);
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("productColorId", productColorId);
        compositeDisposable.add(new BillingApi().getStockList(RequestParamsBuilder.getInstance().build(context, params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<ItemListBean>>>(context) {
                    @Override
                    public void onSuccess(BaseResponse<List<ItemListBean>> response) {
                        if (response.getCode() != 200 || response.getData() == null) {
                            showToast(response.getMessage());
                            return;
                        }
                        // Appended, not replaced: the constructor subscribes only once, so this
                        // runs at most once per popup.
                        stock.addAll(response.getData());
                        rv.getAdapter().notifyDataSetChanged();
                    }
                }, new ErrorConsumer(context)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_stock_select;
    }

    @Override
    protected void initViews() {
        findView(R.id.tv_confirm).setOnClickListener(this::confirm);
    }

    private void confirm(View v) {
        ProductListBean picked = new ProductListBean();
        picked.setItemList(new ArrayList<>());
        // Sums as decimal strings starting from "0"; two ticked items of 12.5 and 7.5 give 20.
        String number = "0";
        for (ItemListBean item : stock) {
            if (!checked.contains(String.valueOf(item.getStockId()))) continue;
            picked.getItemList().add(item);
            // Overwritten for each ticked item, so the last ticked item in list order sets the
            // unit.
            picked.setUnitName(item.getUnitName());
            number = DecimalUtil.add(number, item.getValue());
        }
        // If none of the loaded items is ticked, the popup stays open with a prompt and the
        // listener is not called.
        if (picked.getItemList().isEmpty()) {
            showToast("请选择库存");
            return;
        }
        picked.setNumber(number);
        // Wrapped in an ArrayList because Arrays.asList is fixed-size; this lets the receiver add
        // to or remove from the result. The listener runs before dismiss.
        if (listener != null) listener.onComfirm(new ArrayList<>(Arrays.asList(picked)));
        dismiss();
    }

    public void show(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }

    public void setOnComfirmListener(OnComfirmListener listener) {
        this.listener = listener;
    }

    public interface OnComfirmListener {
        void onComfirm(List<ProductListBean> result);
    }
}
