/*
 * Binds one item of a product's detail, showing its colour, unit, total and price. Each row nests
 * a four-column grid that lists the item's code values through StringCodeAdapter with the
 * string_item layout.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.NeedOrderDetailEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class VirtualOrderCodeDetailAdapter  extends BaseQuickAdapter<NeedOrderDetailEntity.ProductDtoListBean.ItemListBean, BaseViewHolder> {
    public VirtualOrderCodeDetailAdapter(int layoutResId, @Nullable List<NeedOrderDetailEntity.ProductDtoListBean.ItemListBean> data) {
        super(layoutResId, data);
    }



    @Override
    protected void convert(BaseViewHolder helper, NeedOrderDetailEntity.ProductDtoListBean.ItemListBean item) {
        helper.setText(R.id.select_color_tv,item.getProductColorName());
        helper.setText(R.id.unit_text,item.getUnitName());
        helper.setText(R.id.total_text,item.getTotal());
        helper.setText(R.id.price_text,item.getPrice());

        RecyclerView recyclerView = helper.getView(R.id.list);
        // A new GridLayoutManager and StringCodeAdapter are created on every bind, replacing those
        // of a recycled row, so the inner grid always shows this item's getCodeValueArr list.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
        StringCodeAdapter adapter = new StringCodeAdapter(R.layout.string_item, item.getCodeValueArr());
        adapter.bindToRecyclerView(recyclerView);
    }
}
