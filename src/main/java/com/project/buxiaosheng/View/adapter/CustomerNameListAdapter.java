/*
 * Lists customer and product name pairs in swipeable rows that report edit and delete actions by
 * item id. The adapter keeps the position of the last row that slid or closed in index, and closes
 * that row when another row slides or closes. A row closing is also what fires the edit callback.
 * Delete resets the tracking before its callback.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ProductCustomerListEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Widget.SwipeEditeLayout;

import java.util.List;

public class CustomerNameListAdapter extends BaseQuickAdapter<ProductCustomerListEntity, BaseViewHolder> {
    /**
     * Layout position of the row last slid or closed, or -1 when none; the next slide or close
     * uses it to close that row.
     */
    private int index = -1;//记录展开item

    private OnItemDeleteClickListener onItemDeleteClickListener;
    private OnEditClickListener onEditClickListener;

    public CustomerNameListAdapter(@Nullable List<ProductCustomerListEntity> data) {
        super(R.layout.item_customer_name_list, data);
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener onItemDeleteClickListener) {
        this.onItemDeleteClickListener = onItemDeleteClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCustomerListEntity item) {
        ((SwipeEditeLayout) helper.itemView).close(); // a reused row may still be open
        ((SwipeEditeLayout) helper.itemView).setOnSlide(new SwipeEditeLayout.OnSlideListener() {

            @Override
            public void onSlide(boolean isOpen) {
                // Every slide, whether opening or not, closes the recorded row if it is still laid
                // out, then records this one.
                if (index != -1) {
                    SwipeEditeLayout viewCache = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (viewCache != null) {
                        viewCache.close();
                    }
                }
                index = helper.getLayoutPosition();
            }

            @Override
            public void onClose() {
                if (index != -1) {
                    SwipeEditeLayout viewCache = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (viewCache != null) {
                        viewCache.close();
                    }
                }
                index = helper.getLayoutPosition();
                // Closing a row reports the item's id as an edit, after the tracking has been
                // updated.
                if (onEditClickListener != null)
                    onEditClickListener.onEdit(item.getId());
            }
        });

        helper.getView(R.id.tv_delete).setOnClickListener(v -> {
            if (onItemDeleteClickListener != null) {
                // Index goes back to -1 before the delete is reported, so a later slide will not
                // try to close a row at the deleted item's position.
                index=-1;
                onItemDeleteClickListener.onItemDelete(item.getId());
            }
        });

        helper.setText(R.id.tv_customer_name, item.getCustomerName())
                .setText(R.id.tv_product_name, item.getProductName());
    }

    public interface OnItemDeleteClickListener {
        void onItemDelete(int id);
    }

    public interface OnEditClickListener {
        void onEdit(int id);
    }
}
