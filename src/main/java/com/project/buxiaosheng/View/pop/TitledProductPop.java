package com.project.buxiaosheng.View.pop;

import android.content.Context;

import com.project.buxiaosheng.Entity.OrderTrackingOutProductEntity.OutProductResultListBean;

import java.util.ArrayList;
import java.util.List;

/** The label- or settle-number panel of a billing entry: BatchNumberPop over all its products' batches. */
public class TitledProductPop extends BatchNumberPop {

    /** entryProducts: the same entry's list as the activity holds it. */
    public TitledProductPop(Context context, String title, List<OutProductResultListBean> products, List<OutProductResultListBean> entryProducts) {
        super(context, title, batches(products));
    }

    private static List<OutProductResultListBean.BatchNumberListBean> batches(List<OutProductResultListBean> products) {
        List<OutProductResultListBean.BatchNumberListBean> all = new ArrayList<>();
        for (OutProductResultListBean p : products) all.addAll(p.getBatchNumberList());
        return all;
    }
}
