/*
 * Shows photo slots, where an empty string marks an add-photo slot and any other string is an
 * image source loaded with Glide. Deleting blanks the slot in place, and tapping a blank slot
 * reports its position to the registered OnAddPhotoListener.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;

import java.util.List;

public class VisitingImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VisitingImageAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    private OnAddPhotoListener onAddPhoto;

    public interface OnAddPhotoListener {
        void onAddPhoto(int position);
    }

    public void setOnAddPhoto(OnAddPhotoListener onAddPhoto) {
        this.onAddPhoto = onAddPhoto;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView image = helper.getView(R.id.delete_pic_iv);
        ImageView htImg = helper.getView(R.id.photo_view_iv);
        if (TextUtils.isEmpty(item)) {
            image.setVisibility(View.GONE);
            htImg.setImageResource(R.mipmap.add_img_icon);
        } else {
            image.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(item).into(htImg);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot becomes "" rather than being removed, so other photos keep their
                // positions. The full rebind refreshes the item each click handler captured.
                mData.set(helper.getLayoutPosition(), "");
                notifyDataSetChanged();
            }
        });
        htImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item is the value captured at bind time, so taps on filled slots do nothing.
                // With no listener set, taps on empty slots do nothing either.
                if (TextUtils.isEmpty(item)) {
                    if (onAddPhoto!=null){
                        onAddPhoto.onAddPhoto(helper.getLayoutPosition());

                    }

                }
            }
        });
    }
}
