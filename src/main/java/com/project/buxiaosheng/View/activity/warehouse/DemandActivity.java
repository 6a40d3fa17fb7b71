/*
 * Base for screens that act on one customer demand, identified by the long intent extra "id" (0
 * when absent). initView requests that demand and passes it to showDemand, which subclasses may
 * override to fill their own fields. Subclasses call submit with their action request, which shows
 * a loading state and toasts the server message. Only on code 200 does it set RESULT_OK and
 * finish, so the list screen reloads.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.OutStorageListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.api.warehouse.StockApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of the screens acting on customer demand "id": shows the demand (tv_demand) and sends the
 * action, returning RESULT_OK once the server took it.
 */
public abstract class DemandActivity extends BaseActivity {
    @Override
    protected void initView() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", getIntent().getLongExtra("id", 0));
        // The reply is handled later on the main thread, so any view a showDemand override writes
        // to must already be bound when it arrives.
        compositeDisposable.add(new StockApi().getClientDemand(RequestParamsBuilder.getInstance().build(this, map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<OutStorageListEntity>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<OutStorageListEntity> r) {
                        // A non-200 reply shows its message and leaves tv_demand unfilled.
                        if (r.getCode() != 200) {
                            showToast(r.getMessage());
                            return;
                        }
                        showDemand(r.getData());
                    }
                }, new ErrorConsumer(this)));
    }

    /**
     * Writes three lines into tv_demand: customer name, product name and demand number.
     */
    protected void showDemand(OutStorageListEntity demand) {
        ((TextView) findViewById(R.id.tv_demand)).setText("客户：" + demand.getCustomerName() + "\n产品：" + demand.getProductName()
                + "\n需求量：" + demand.getNumber());
    }

    protected void submit(Observable<BaseResponse> call) {
        showLoading();
        compositeDisposable.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::dismissLoading)
                .subscribe(new ApiObserver<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse r) {
                        // The message is shown for every reply; a non-200 code keeps the screen
                        // open so the user can change the input and submit again.
                        showToast(r.getMessage());
                        if (r.getCode() == 200) {
                            setResult(RESULT_OK);
                            finishPage();
                        }
                    }
                }, new ErrorConsumer(this)));
    }
}
