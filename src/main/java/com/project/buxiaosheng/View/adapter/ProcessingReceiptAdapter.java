/*
 * Extends the purchase receipt line with the settlement units from ProcessingReceiptActivity and a
 * summary of the line's bottom cloths. Because production() returns false, the parent's convert
 * copies itemList's codes into editList before binding.
 */
package com.project.buxiaosheng.View.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.NewDocumentaryEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.activity.warehouse.ProcessingReceiptActivity;
import com.project.buxiaosheng.model.OptionItem;

import java.util.List;

/**
 * A processing receipt line: as a purchase line, with the bottom cloths the factory was given.
 */
public class ProcessingReceiptAdapter extends PurchaseReceiptAdapter {
    public ProcessingReceiptAdapter(int layoutResId, List<NewDocumentaryEntity> data, View rootView, boolean isApproval) {
        super(layoutResId, data, rootView, isApproval);
    }

    @Override
    protected List<OptionItem> units() {
        // Casts the context, so this adapter must be hosted by ProcessingReceiptActivity.
        return ((ProcessingReceiptActivity) mContext).getUnits();
    }

    @Override
    protected boolean production() {
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewDocumentaryEntity item) {
        super.convert(helper, item);
        StringBuilder bottom = new StringBuilder();
        if (item.getBottomList() != null) {
            for (NewDocumentaryEntity.BottomListBean b : item.getBottomList()) {
                // The first entry gets the 底布： prefix and later ones a ； separator. For example,
                // two cloths give 底布：A red 10；B blue 5.
                bottom.append(bottom.length() == 0 ? "底布：" : "；").append(b.getProductName()).append(" ")
                        .append(b.getProductColorName()).append(" ").append(b.getNumber());
            }
        }
        helper.setText(R.id.tv_bottom, bottom);
        // With no bottom cloths the text stays empty and the view is hidden.
        helper.setGone(R.id.tv_bottom, bottom.length() > 0);
    }
}
