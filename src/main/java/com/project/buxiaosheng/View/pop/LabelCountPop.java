package com.project.buxiaosheng.View.pop;

import android.content.Context;

import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;

import java.util.List;

/**
 * The label- or settle-count panel of an order: the titled ItemNumberPop over the items of all
 * its products.
 */
public class LabelCountPop extends ItemNumberPop {

    public LabelCountPop(Context context, String title, List<DirectBillingOrderEntity.ProductListBean> products) {
        super(context, title, products, null);
    }
}
