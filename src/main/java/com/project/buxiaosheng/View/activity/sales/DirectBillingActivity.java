/*
 * Starts with one empty order row, lets the user pick a customer from a server list and fill row 0
 * through the adapter, and can clone row 0 into a type-1 settle row. Subclasses can change the
 * title, adapter, recount and submit call through the protected hooks, and orders and adapter are
 * protected to go with them. Quantity edits go out to DirectQuantificationActivity through the
 * start_activity bus tag and come back in onActivityResult. save sends customerId and every row as
 * JSON.
 */
package com.project.buxiaosheng.View.activity.sales;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.CustomerFunListEntity;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.DirectBillingAdapter;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.api.billing.BillingApi;
import com.project.buxiaosheng.api.customer.CustomerListApi;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.utils.JsonUtils;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Bills a customer picked here without an out-order: row 0 takes the products and their stock,
 * 添加结算单 adds row 1, the settle copy. 保存 sends the rows to the server.
 */
public class DirectBillingActivity extends BaseActivity {
    /**
     * Request code for the quantity screen; onActivityResult ignores any other code.
     */
    private static final int REQUEST_QUANTIFY = 1002;
    /**
     * Row 0 is added in initView. The settle button is shown only while one row remains, so it can
     * add at most one settle copy at a time.
     */
    protected final List<DirectBillingOrderEntity> orders = new ArrayList<>();
    protected BaseQuickAdapter<DirectBillingOrderEntity, BaseViewHolder> adapter;
    /**
     * customerId stays 0 until a customer is chosen, and save sends whatever value it holds.
     */
    private long customerId;
    private TextView tvCustomer, tvAddSettle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_direct_billing;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Row 0 exists before the adapter is made, so the first bind already has a row to show.
        orders.add(new DirectBillingOrderEntity());
        adapter = newAdapter();
        adapter.bindToRecyclerView(rv);
        tvCustomer = findViewById(R.id.tv_customer);
        tvCustomer.setOnClickListener(v -> pickCustomer());
        tvAddSettle = findViewById(R.id.tv_add_settle);
        tvAddSettle.setOnClickListener(v -> {
            // The copy goes through a JSON round trip, so the settle row gets its own product
            // objects and editing it leaves row 0 untouched. For example, row 0 with 2 products
            // yields a settle row holding separate copies of both.
            DirectBillingOrderEntity settle = JsonUtils.parseObject(JsonUtils.toJson(orders.get(0)), DirectBillingOrderEntity.class);
            // type 1 marks the row as the settle copy.
            settle.setType(1);
            orders.add(settle);
            adapter.notifyDataSetChanged();
            // Called directly with an unused argument; with two rows it hides the button.
            updateSettleButton("");
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    protected String title() {
        return "直接开单";
    }

    /**
     * newAdapter is called once, in initView, after row 0 exists. An override that does not return
     * a DirectBillingAdapter must also override recount, which casts to that class.
     */
    protected BaseQuickAdapter<DirectBillingOrderEntity, BaseViewHolder> newAdapter() {
        return new DirectBillingAdapter(R.layout.item_direct_billing, orders, rootView);
    }

    /** Recounts an order row after its product changed elsewhere. */
    protected void recount(DirectBillingOrderEntity order) {
        ((DirectBillingAdapter) adapter).update(order.getType(), order, new TextView(this), true, true);
    }

    /**
     * The save request; params already hold customerId and orderList as built by
     * RequestParamsBuilder.
     */
    protected Observable<BaseResponse> submit(Map<String, Object> params) {
        return new BillingApi().addDirectBilling(params);
    }

    public long getCustomerId() {
        return customerId;
    }

    /** Removes product productPos of order row orderPos (its count pop's 删除); -1, from the label/settle pop, removes them all. */
    public void removeProductItems(int orderPos, int productPos) {
        // Any negative productPos clears the row's products; otherwise that one product is removed
        // and the later ones shift down.
        List<DirectBillingOrderEntity.ProductListBean> products = orders.get(orderPos).getProductList();
        if (productPos >= 0) products.remove(productPos);
        else products.clear();
    }

    private void pickCustomer() {
        // The customer list is fetched anew on each tap of the customer field.
        compositeDisposable.add(new CustomerListApi().getCustomerList(RequestParamsBuilder.getInstance().build(this, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<CustomerFunListEntity>>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<List<CustomerFunListEntity>> r) {
                        if (r.getCode() != 200 || r.getData() == null) {
                            showToast(r.getMessage());
                            return;
                        }
                        List<OptionItem> items = new ArrayList<>();
                        // Each customer becomes a name/id option, and the popup hands back the
                        // OptionItem the user chose.
                        for (CustomerFunListEntity c : r.getData()) items.add(new OptionItem(c.getName(), c.getId()));
                        UnitSelectPopup pop = new UnitSelectPopup(mContext, items);
                        pop.setTitleText("选择客户");
                        pop.setOnSelectListener(item -> {
                            // Only the stored id and the shown name change here; the rows stay as
                            // they are.
                            customerId = item.getValue();
                            tvCustomer.setText(item.getText());
                        });
                        pop.showPopup();
                    }
                }, new ErrorConsumer(this)));
    }

    private void save() {
        Map<String, Object> params = new HashMap<>();
        // customerId is sent as it stands, 0 if none was picked.
        params.put("customerId", customerId);
        params.put("orderList", JsonUtils.toJson(orders));
        showLoading();
        // Goes through the submit hook, so a subclass changes the endpoint without repeating the
        // response handling.
        compositeDisposable.add(submit(RequestParamsBuilder.getInstance().build(this, params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoading)
                .subscribe(new ApiObserver<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse r) {
                        showToast(r.getMessage());
                        if (r.getCode() == 200) finishPage();
                    }
                }, new ErrorConsumer(this)));
    }

    /** The settle row's 删除 brings 添加结算单 back. */
    @Subscriber(tag = "update_direct_billing_btn")
    private void updateSettleButton(String s) {
        // The button is visible exactly when only row 0 is left; the string is ignored, so any
        // post to this tag works.
        tvAddSettle.setVisibility(orders.size() == 1 ? View.VISIBLE : View.GONE);
    }

    /** A product row's unit tap asks for DirectQuantificationActivity. */
    @Subscriber(tag = "start_activity")
    private void startForResult(Intent intent) {
        // Starts the posted Intent for a result under REQUEST_QUANTIFY, so onActivityResult below
        // can match the answer.
        openActivityForResult(intent, REQUEST_QUANTIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests and cancelled edits.
        if (requestCode != REQUEST_QUANTIFY || resultCode != RESULT_OK) return;
        DirectBillingOrderEntity.ProductListBean product = JsonUtils.parseObject(data.getStringExtra("entity"), DirectBillingOrderEntity.ProductListBean.class);
        int index = data.getIntExtra("index", -1);
        // the row that opened it: the order whose product at index has that colour
        for (DirectBillingOrderEntity order : orders) {
            // Only index and colour id come back, so the first row, in order, whose product at
            // that index has the same colour id takes the result.
            if (index < order.getProductList().size() && order.getProductList().get(index).getProductColorId() == product.getProductColorId()) {
                order.getProductList().set(index, product);
                // Recounting goes through the hook so that a subclass's adapter can do the update
                // itself.
                recount(order);
                return;
            }
        }
    }
}
