/*
 * Binds a product row with its labelled name and number, and nests a vertical list of its items
 * drawn by VirtualOrderCodeDetailAdapter. That adapter nests each item's code grid in turn, giving
 * three levels: product, item and code value.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.NeedOrderDetailEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

public class VirtualOrderDetailAdapter extends BaseQuickAdapter<NeedOrderDetailEntity.ProductDtoListBean, BaseViewHolder> {
    public VirtualOrderDetailAdapter(int layoutResId, @Nullable List<NeedOrderDetailEntity.ProductDtoListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NeedOrderDetailEntity.ProductDtoListBean item) {
        helper.setText(R.id.name_text,"品名："+item.getName());
        helper.setText(R.id.number_text,"数量："+ DecimalUtil.format(1,item.getNumber()));
        RecyclerView recyclerView = helper.getView(R.id.list);
        // Each bind builds a fresh layout manager and adapter over item.getItemList(), using the
        // negative_list_item row layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        VirtualOrderCodeDetailAdapter adapter = new VirtualOrderCodeDetailAdapter(R.layout.negative_list_item, item.getItemList());
        adapter.bindToRecyclerView(recyclerView);

    }
}
