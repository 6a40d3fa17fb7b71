/*
 * Binds customer entries into a bottom pop-up list with a fixed row layout. The name goes into
 * tv_portrait, the contact into tv_contact, the mobile into tv_phone, the position into tv_post
 * and the remark into tv_mail.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.MiniCustomerListEntity;

import java.util.List;

public class BottomPopListAdapter extends BaseQuickAdapter<MiniCustomerListEntity, BaseViewHolder> {
    public BottomPopListAdapter(@Nullable List<MiniCustomerListEntity> data) {
        super(R.layout.item_bottom_pop_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MiniCustomerListEntity item) {
        helper.setText(R.id.tv_portrait, item.getName())
                .setText(R.id.tv_contact, item.getContactName())
                .setText(R.id.tv_phone, item.getMobile())
                .setText(R.id.tv_post, item.getPosition())
                .setText(R.id.tv_mail, item.getRemark());
    }
}
