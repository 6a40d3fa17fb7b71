/*
 * Lists delivery addresses in swipeable rows whose root view is a SwipeEditeLayout, with a fixed
 * item layout. Delete and edit taps report the address id to separately set listeners. The index
 * field remembers the last row slid open, so opening another row closes the earlier one. Closing a
 * row reports its layout position through the nested OnItemClickListener.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DeliveryAddressEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Widget.SwipeEditeLayout;

import java.util.List;

public class DeliveryAddressAdapter extends BaseQuickAdapter<DeliveryAddressEntity, BaseViewHolder> {
    private OnDeleteClickListener onDeleteClickListener;
    private OnEditClickListener onEditClickListener;

    /**
     * Layout position of the most recently slid-open row; -1 until any row opens, and not reset
     * when a row closes.
     */
    private int index = -1;

    public DeliveryAddressAdapter(@Nullable List<DeliveryAddressEntity> data) {
        super(R.layout.item_delivery_address, data);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int id);
    }

    public interface OnEditClickListener {
        void onEditClick(int id);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    /**
     * This name resolves to the interface declared at the end of this class, which hides the base
     * adapter's type of the same name. Its setter feeds the onClose callback, not row taps.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryAddressEntity item) {

        helper.setText(R.id.tv_address, item.getAddress()).
                setText(R.id.tv_people_info, String.format("%s %s", item.getName(), item.getPhone()));

        // setGone shows the default label only when defaultType is 1 and removes it from layout
        // otherwise.
        helper.setGone(R.id.tv_default, item.getDefaultType() == 1);

        View tvDelete = helper.getView(R.id.tv_delete);
        // The row is closed after reporting a delete only when a delete listener is set.
        tvDelete.setOnClickListener(v -> {
            if (onDeleteClickListener != null) {
                onDeleteClickListener.onDeleteClick(item.getId());
                // This cast relies on the item layout's root being a SwipeEditeLayout.
                SwipeEditeLayout swipeEditeLayout = (SwipeEditeLayout) helper.itemView;
                swipeEditeLayout.close();
            }
        });

        View tvEdit = helper.getView(R.id.tv_edit);
        tvEdit.setOnClickListener(v -> {
            if (onEditClickListener != null) {
                onEditClickListener.onEditClick(item.getId());
            }
        });
        SwipeEditeLayout swipeEditeLayout = (SwipeEditeLayout) helper.itemView;
        swipeEditeLayout.setOnSlide(new SwipeEditeLayout.OnSlideListener() {
            @Override
            public void onSlide(boolean isShow) {
                // close the previously opened item before remembering this one
                if (index != -1) {
                    // findViewByPosition returns null when the earlier row is off screen, so
                    // nothing is closed then; the instanceof check skips views of any other type.
                    if (getRecyclerView().getLayoutManager().findViewByPosition(index) != null) {
                        if (getRecyclerView().getLayoutManager().findViewByPosition(index) instanceof SwipeEditeLayout) {
                            SwipeEditeLayout openRow = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                            openRow.close();
                        }
                    }
                }
                index = helper.getLayoutPosition();
            }

            @Override
            public void onClose() {
                if(onItemClickListener!=null){
                    // Reports the closing row's current layout position.
                    onItemClickListener.onItemClick(helper.getLayoutPosition());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
