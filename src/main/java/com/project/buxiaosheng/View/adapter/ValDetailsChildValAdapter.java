/*
 * Binds one row per number entry of a stored product, showing delivered and applied values, the
 * pin number in two text views, and the difference between them. The difference view gets a text
 * colour and an end-side icon chosen by whether getDifferNum is zero, positive or negative.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DirectStorageProductEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

public class ValDetailsChildValAdapter extends BaseQuickAdapter<DirectStorageProductEntity.NumberJsonEntity, BaseViewHolder> {
    public ValDetailsChildValAdapter(int layoutResId, @Nullable List<DirectStorageProductEntity.NumberJsonEntity> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, DirectStorageProductEntity.NumberJsonEntity item) {
        TextView val_details_differ_tv = helper.getView(R.id.val_details_differ_tv);
        // Both value fields go through DecimalUtil.format with argument 1, while the difference
        // below is shown by plain string concatenation, so it keeps whatever form its type prints.
        helper.setText(R.id.number_text, DecimalUtil.format(1, item.getDeliveryValue()));
        helper.setText(R.id.receipt_type_tv,item.getPinNumber());
        helper.setText(R.id.receipt_apply_num_tv,DecimalUtil.format(1, item.getValue()));
        helper.setText(R.id.val_details_num_tv,item.getPinNumber());
        val_details_differ_tv.setText(item.getDifferNum()+"");
        //设置差异
        if (item.getDifferNum()==0){
            val_details_differ_tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_303743));
            val_details_differ_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.none_diff_icon), null);
        } else if (item.getDifferNum()>0){
            // A positive difference gets red text and the more icon; a negative one gets the
            // send_bg colour and the less icon.
            val_details_differ_tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FD3640));
            val_details_differ_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.more_diff_icon), null);
        }else if (item.getDifferNum()<0){
            val_details_differ_tv.setTextColor(ContextCompat.getColor(mContext, R.color.send_bg));
            val_details_differ_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.less_diff_icon), null);
        }
    }
}
