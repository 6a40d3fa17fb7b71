package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;

import java.util.List;

/** The product rows of an electronic order: the same rows as direct billing's. */
public class ElectronicOrderChilderAdapter extends DirectBillingChilderAdapter {
    public ElectronicOrderChilderAdapter(int layoutResId, @Nullable List<DirectBillingOrderEntity.ProductListBean> data, int type, View rootView) {
        super(layoutResId, data, type, rootView);
    }
}
