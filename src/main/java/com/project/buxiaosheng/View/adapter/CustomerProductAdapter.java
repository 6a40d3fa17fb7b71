/*
 * Binds the item lines of a not-yet-shipped order detail: product, colour, quantity to one
 * decimal, and unit. The unit-price column is shown or hidden for every row according to the
 * isShow flag fixed at construction.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.SimpleNotOutDetailEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

public class CustomerProductAdapter extends BaseQuickAdapter<SimpleNotOutDetailEntity.ItemListBean, BaseViewHolder> {

    /**
     * true显示， false隐藏
     */
    boolean isShow;

    public CustomerProductAdapter(int layoutResId, @Nullable List<SimpleNotOutDetailEntity.ItemListBean> data, boolean isShow) {
        super(layoutResId, data);
        this.isShow = isShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleNotOutDetailEntity.ItemListBean item) {

        helper.setText(R.id.tv_product, item.getProductName());
        helper.setText(R.id.tv_color, item.getProductColorName());
        helper.setText(R.id.tv_number, DecimalUtil.format(1, item.getNumber()));
        // Only visibility depends on isShow; the price text is still filled on every bind, even
        // when hidden.
        helper.getView(R.id.tv_unit_price).setVisibility(isShow ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_unit_price, DecimalUtil.format(1, item.getPrice()));
        helper.setText(R.id.tv_unit, item.getUnitName());
    }
}
