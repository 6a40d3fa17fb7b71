/*
 * Shows shelf entries as rows with a put-away button. A row flagged selected gets the marker view,
 * the accent button background and white name text, while other rows get the grey button and dark
 * text. Tapping the button sets the row's flag and passes its id to the registered listener.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ShelvesListEntity;
import com.project.buxiaosheng.R;

import java.util.List;

public class PartitionSelectAdapter extends BaseQuickAdapter<ShelvesListEntity, BaseViewHolder> {

    public PartitionSelectAdapter(@Nullable List<ShelvesListEntity> data) {
        super(R.layout.item_partition_select, data);
    }

    public interface OnButtonClickListener {
        void onButtonClick(int id);
    }

    /**
     * Optional; with none set, a tap only marks the row's entity.
     */
    private OnButtonClickListener onButtonClickListener;

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShelvesListEntity entity) {
        helper.setText(R.id.tv_name, entity.getName());
        if (entity.isSelect()) {
            helper.getView(R.id.view_select).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_put_away).setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorRepast));
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.white));
        } else {
            helper.getView(R.id.view_select).setVisibility(View.GONE);
            helper.getView(R.id.tv_put_away).setBackgroundColor(ContextCompat.getColor(mContext, R.color.textThrees_color));
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.textBlack_333));
        }
        // Only the entity's flag changes here: the new colors appear when the row is next bound,
        // and other rows keep their own flags.
        helper.getView(R.id.tv_put_away).setOnClickListener(v -> {
            entity.setSelect(true);
            if (onButtonClickListener != null) {
                onButtonClickListener.onButtonClick(entity.getId());
            }
        });
    }
}
