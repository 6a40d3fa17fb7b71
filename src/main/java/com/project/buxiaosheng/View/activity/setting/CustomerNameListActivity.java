/*
 * Loads the product's names for type() from the business API into a list whose rows can be
 * deleted; each successful load also sets RESULT_OK with the current row count. A delete that
 * succeeds reloads the whole list, so rows, adapter and the returned count follow the server.
 * Subclasses switch the list by overriding type().
 */
package com.project.buxiaosheng.View.activity.setting;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Entity.ProductCustomerListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.adapter.CustomerNameListAdapter;
import com.project.buxiaosheng.net.setting.BusinessApi;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The names customers give product "productId" (swipe a row to delete it); the count left goes back
 * as "num".
 */
public class CustomerNameListActivity extends BaseActivity {
    /**
     * Shared with the adapter, which reads it directly; it is refilled in place, never replaced.
     */
    private final List<ProductCustomerListEntity> rows = new ArrayList<>();
    private CustomerNameListAdapter adapter;

    /** 0 customers, 1 suppliers. */
    protected int type() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_name_list;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("productName") + (type() == 0 ? " 客户品名" : " 供应商品名"));
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // Confirm closes the same way as back; the caller gets whatever result the last load set.
        findViewById(R.id.tv_comfirm).setOnClickListener(v -> finish());
        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CustomerNameListAdapter(rows);
        adapter.bindToRecyclerView(rvList);
        // The adapter passes the row's id, which delete sends to the server.
        adapter.setOnItemDeleteClickListener(this::delete);
        load();
    }

    private void load() {
        Map<String, Object> params = new HashMap<>();
        // Without a productId extra, -1 is sent.
        params.put("productId", getIntent().getIntExtra("productId", -1));
        params.put("type", type());
        compositeDisposable.add(new BusinessApi().getProductNames(RequestParamsBuilder.getInstance().build(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    if (res.getCode() == 200) {
                        // Clearing before adding replaces the old rows rather than appending to
                        // them.
                        rows.clear();
                        rows.addAll(res.getData());
                        adapter.notifyDataSetChanged();
                        // Set on every successful load, so after a delete the returned num is the
                        // new count, e.g. 3 names with one deleted returns 2.
                        setResult(RESULT_OK, new Intent().putExtra("num", rows.size()));
                    } else {
                        showToast(res.getMessage());
                    }
                }, throwable -> showToast("获取数据失败")));
    }

    private void delete(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        compositeDisposable.add(new BusinessApi().deleteProductName(RequestParamsBuilder.getInstance().build(this, params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // The server's message is shown whatever the code; only 200 triggers the
                    // reload. A failed request shows 删除失败 and leaves the list as it was.
                    showToast(res.getMessage());
                    if (res.getCode() == 200) {
                        load();
                    }
                }, throwable -> showToast("删除失败")));
    }
}
