/*
 * Loads the billing rows of one out-order by id, lets CustomerBillingAdapter edit them in place,
 * and sends them back under the same id. Quantities are edited in another screen: a row's request
 * arrives on the event bus as start_activity and is started for result. The returned product then
 * replaces its match in orders, and the adapter recounts that row. A successful save sets
 * RESULT_OK before closing.
 */
package com.project.buxiaosheng.View.activity.sales;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.CustomerBillingAdapter;
import com.project.buxiaosheng.api.billing.BillingApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.JsonUtils;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Billing of one customer out-order (extra "id"): row 0 is the out-order with its label counts,
 * row 1 the settle copy. Saving sends the rows to the server and returns RESULT_OK.
 */
public class CustomerBillingActivity extends BaseActivity {
    /**
     * Request code for the quantity screen; onActivityResult ignores any other code.
     */
    private static final int REQUEST_QUANTIFY = 1002;
    private final List<DirectBillingOrderEntity> orders = new ArrayList<>();
    private CustomerBillingAdapter adapter;
    private long id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_billing;
    }

    @Override
    protected void initView() {
        // The id defaults to 0 when the extra is missing; this one value is used for both the load
        // and the save.
        id = getIntent().getLongExtra("id", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getBooleanExtra("isUpdate", false) ? "修改开单" : "客户开单");
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomerBillingAdapter(R.layout.item_customer_billing, orders, rootView);
        adapter.bindToRecyclerView(rv);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        compositeDisposable.add(new BillingApi().getOrderBilling(RequestParamsBuilder.getInstance().build(this, params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<DirectBillingOrderEntity>>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<List<DirectBillingOrderEntity>> r) {
                        // A non-200 code or null data shows the message and leaves the list
                        // without rows.
                        if (r.getCode() != 200 || r.getData() == null) {
                            showToast(r.getMessage());
                            return;
                        }
                        orders.addAll(r.getData());
                        adapter.notifyDataSetChanged();
                    }
                }, new ErrorConsumer(this)));
    }

    private void save() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // Every row, as edited, goes out as one JSON string next to the out-order id.
        params.put("orderList", JsonUtils.toJson(orders));
        showLoading();
        compositeDisposable.add(new BillingApi().updateOrderBilling(RequestParamsBuilder.getInstance().build(this, params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoading)
                .subscribe(new ApiObserver<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse r) {
                        showToast(r.getMessage());
                        if (r.getCode() == 200) {
                            // RESULT_OK is set only on code 200, so a caller waiting for a result
                            // sees success only after the server accepted the save.
                            setResult(RESULT_OK);
                            finishPage();
                        }
                    }
                }, new ErrorConsumer(this)));
    }

    /** Removes product productPos of order row orderPos (its count pop's 删除); -1, from the label/settle pop over all the row's products, removes them all. */
    public void removeProductItem(int orderPos, int productPos) {
        // Any negative productPos clears the row's whole product list; a non-negative one removes
        // just that entry, shifting later products down one place.
        List<DirectBillingOrderEntity.ProductListBean> products = orders.get(orderPos).getProductList();
        if (productPos >= 0) products.remove(productPos);
        else products.clear();
    }

    /** A product row's unit tap asks for DirectQuantificationActivity. */
    @Subscriber(tag = "start_activity")
    private void startForResult(Intent intent) {
        openActivityForResult(intent, REQUEST_QUANTIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests and cancelled edits, so the rows stay as they were.
        if (requestCode != REQUEST_QUANTIFY || resultCode != RESULT_OK) return;
        // The edited product comes back as JSON under "entity", and index is its position within
        // its row's product list.
        DirectBillingOrderEntity.ProductListBean product = JsonUtils.parseObject(data.getStringExtra("entity"), DirectBillingOrderEntity.ProductListBean.class);
        int index = data.getIntExtra("index", -1);
        // The row that opened it: the order whose product at index has that colour
        for (DirectBillingOrderEntity order : orders) {
            // Rows are checked in order and the first match wins. For example, if row 0 and the
            // settle row 1 both hold colour 7 at index 2, only row 0 takes the result.
            if (index < order.getProductList().size() && order.getProductList().get(index).getProductColorId() == product.getProductColorId()) {
                // set keeps the product's place in the row.
                order.getProductList().set(index, product);
                // the rebind shows the recounted sums
                adapter.update(order.getType(), order, new TextView(this), true, true);
                // Stops after one row is updated.
                return;
            }
        }
    }
}
