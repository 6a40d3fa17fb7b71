package com.project.buxiaosheng.View.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;

import java.util.List;

/**
 * Image tiles: each entry is a path or url shown by Glide; an empty entry ("") is the add tile.
 * An image's × removes it, and brings the add tile back at the end when the list was full.
 */
public class ImagesUploadAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImagesUploadAdapter(List<String> data) {
        this(R.layout.item_image_upload, data);
    }

    public ImagesUploadAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.iv_img);
        boolean add = "".equals(item);
        helper.setGone(R.id.tv_add, add).setGone(R.id.tv_delete, !add);
        helper.getView(R.id.tv_delete).setOnClickListener(v -> {
            mData.remove(helper.getAdapterPosition());
            if (!mData.contains("")) mData.add("");
            notifyDataSetChanged();
        });
        if (add) {
            Glide.with(mContext).clear(iv);
        } else {
            Glide.with(mContext).load(item).into(iv);
        }
    }
}
