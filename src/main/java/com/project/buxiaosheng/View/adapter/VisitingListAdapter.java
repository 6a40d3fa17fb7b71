/*
 * Binds visit records into rows showing the member name, customer name, visit way, content and
 * formatted creation time.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.RecordListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DateFormatter;

import java.util.List;

public class VisitingListAdapter extends BaseQuickAdapter<RecordListEntity, BaseViewHolder> {
    public VisitingListAdapter(int layoutResId, @Nullable List<RecordListEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListEntity item) {
        if (item.getMemberName()!=null){
            String memberName = item.getMemberName();
            // A name longer than three characters is cut to its first three, so a five-character
            // name shows only three. A null name leaves the field unset.
            if (memberName.length()>3){
                helper.setText(R.id.name_text, memberName.substring(0,3));
            }else {
                helper.setText(R.id.name_text, memberName);
            }
        }
        helper.setText(R.id.customer_name_text, item.getName());
        // Types 0 to 3 map to in-person, phone, chat-app and other visit labels; any other value
        // leaves the visit-way text unset.
        switch (item.getType()){
            case 0:
                helper.setText(R.id.visitint_way_text,"当面拜访");
                break;
            case 1:
                helper.setText(R.id.visitint_way_text,"电话拜访");
                break;
            case 2:
                helper.setText(R.id.visitint_way_text,"聊天软件拜访");
                break;
            case 3:
                helper.setText(R.id.visitint_way_text,"其他");
                break;
        }
        helper.setText(R.id.visitint_content_text, item.getMatters());
        // createTime is formatted through the shared DateFormatter instance.
        helper.setText(R.id.date_text, DateFormatter.getInstance().format(item.getCreateTime()));
    }
}
