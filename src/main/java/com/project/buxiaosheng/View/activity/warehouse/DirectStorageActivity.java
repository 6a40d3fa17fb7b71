/*
 * Hosts the direct-storage fragment and loads the settlement unit options that the fragment's rows
 * choose from. initView starts the unit request and, without waiting for it, commits the fragment
 * with the intent extra "type" (0 when absent) as its argument. The fragment reads the options
 * through getUnitList.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.os.Bundle;

import com.project.buxiaosheng.Base.BaseActivity;
import com.project.buxiaosheng.Base.BaseResponse;
import com.project.buxiaosheng.Entity.IdNameEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.fragment.DirectStorageFragment;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.model.unit.UnitApi;
import com.project.buxiaosheng.observer.ApiObserver;
import com.project.buxiaosheng.observer.ErrorConsumer;
import com.project.buxiaosheng.request.RequestParamsBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 直接入库: hosts DirectStorageFragment (extra "type": 0 plain products, else products with base
 * cloths) and keeps the settlement units its rows pick from.
 */
public class DirectStorageActivity extends BaseActivity {
    /**
     * Filled when the unit request returns code 200; it stays empty before that and after a failed
     * or non-200 reply.
     */
    private final List<OptionItem> unitList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_direct_storage;
    }

    @Override
    protected void initView() {
        compositeDisposable.add(new UnitApi().getUnitList(RequestParamsBuilder.getInstance().build(this, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse<List<IdNameEntity>>>(this) {
                    @Override
                    public void onSuccess(BaseResponse<List<IdNameEntity>> r) {
                        if (r.getCode() != 200) {
                            showToast(r.getMessage());
                            return;
                        }
                        // Each unit becomes an option showing its name and carrying its id as the
                        // value.
                        for (IdNameEntity unit : r.getData()) unitList.add(new OptionItem(unit.getName(), unit.getId()));
                    }
                }, new ErrorConsumer(this)));
        Bundle args = new Bundle();
        args.putInt("type", getIntent().getIntExtra("type", 0));
        DirectStorageFragment fragment = new DirectStorageFragment();
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment is attached before initView
        // returns, usually before the unit list arrives.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitNow();
    }

    /**
     * Returns the live list, not a copy, so a caller holding it sees the units added once the
     * reply arrives.
     */
    public List<OptionItem> getUnitList() {
        return unitList;
    }
}
