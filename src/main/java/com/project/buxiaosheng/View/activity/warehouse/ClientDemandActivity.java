/*
 * Lists the customer demands returned by the client-demand request and reloads them after a demand
 * screen reports success. initView binds the adapter to the demands list and calls load. load
 * replaces the list contents on a 200 reply. onActivityResult calls load again when a screen
 * started with request code 1 or 2 comes back with RESULT_OK, which DemandActivity.submit sets
 * after a 200 reply.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.OutStorageListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.ClientDemandAdapter;
import com.project.buxiaosheng.api.warehouse.StockApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 客户需求: the customer demands not sent out yet; a row is assigned (request 2) or sent out
 * (request 1), and the list reloads when either comes back done.
 */
public class ClientDemandActivity extends BaseActivity {
    /**
     * The adapter holds this same list, and the field is final, so load edits it in place and
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private final List<OutStorageListEntity> demands = new ArrayList<>();
    private ClientDemandAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_client_demand;
    }

    @Override
    protected void initView() {
        RecyclerView rv = findViewById(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ClientDemandAdapter(R.layout.item_client_demand, demands);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so it comes after
        // bindToRecyclerView.
        adapter.bindToRecyclerView(rv);
        // The empty layout shows whenever the list has no rows, including before the first reply
        // arrives.
        adapter.setEmptyView(R.layout.layout_empty);
        load();
    }

    private void load() {
        compositeDisposable.add(new StockApi().getClientDemandList(RequestParamsBuilder.getInstance().build(this, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<OutStorageListEntity>>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<List<OutStorageListEntity>> r) {
                        // On a non-200 reply the rows already on screen stay as they were.
                        if (r.getCode() != 200) {
                            showToast(r.getMessage());
                            return;
                        }
                        // Clearing before adding makes each load a full replacement, so rows gone
                        // from the server disappear and none are duplicated.
                        demands.clear();
                        demands.addAll(r.getData());
                        adapter.notifyDataSetChanged();
                    }
                }, new ErrorConsumer(this)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of a demand screen without a successful submit leaves the result other than
        // RESULT_OK, so no reload happens.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) load();
    }
}
