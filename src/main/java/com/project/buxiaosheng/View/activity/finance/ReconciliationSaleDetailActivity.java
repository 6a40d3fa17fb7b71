/*
 * Loads one sale order from the server and shows its number, customer, product, quantity and
 * creation date as one text block under the caller's title. The request params come from the
 * intent extras. The call runs on the io scheduler and its answer is handled on the main thread.
 * The subscription is kept in compositeDisposable.
 */
package com.project.buxiaosheng.View.activity.finance;

import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.CompeleteOutOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.api.order.OrderApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;
import com.project.buxiaosheng.Base.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The sale order's detail. Extras: "id" the order number, "title", and "orderDetailId" when the
 * order has one.
 */
public class ReconciliationSaleDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reconciliation_sale_detail;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        Map<String, Object> params = new HashMap<>();
        // The "id" extra is read as a string and sent as orderNo; if the extra is missing, null is
        // put.
        params.put("orderNo", getIntent().getStringExtra("id"));
        // orderDetailId goes out only when the caller supplied it, so a request without it does
        // not carry the default 0.
        if (getIntent().hasExtra("orderDetailId")) {
            params.put("orderDetailId", getIntent().getLongExtra("orderDetailId", 0));
        }
        compositeDisposable.add(new OrderApi().getSaleOrderDetail(RequestParamsBuilder.getInstance().build(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<CompeleteOutOrderEntity>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<CompeleteOutOrderEntity> response) {
                        // A code other than 200 shows the server message, and the detail text
                        // stays as the layout left it.
                        if (response.getCode() != 200) {
                            showToast(response.getMessage());
                            return;
                        }
                        // The fields are joined into one TextView, one label per line; string
                        // concatenation prints any null field as "null".
                        CompeleteOutOrderEntity order = response.getData();
                        ((TextView) findViewById(R.id.tv_detail)).setText("单号：" + order.getOrderNo()
                                + "\n客户：" + order.getCustomerName()
                                + "\n品名：" + order.getProductName()
                                + "\n数量：" + order.getNumber()
                                + "\n日期：" + order.getCreateTime());
                    }
                }, new ErrorConsumer(this)));
    }
}
