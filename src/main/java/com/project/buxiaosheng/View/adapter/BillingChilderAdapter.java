/*
 * Binds each product of a billing entry to a table row: name, color, piece total, the label-number
 * sum over all batch items, unit and an editable price. Price edits are written into the product
 * at the row's position and reported through OnTextChangeListener together with the adapter's
 * type. Taps on the count cell report the row position through OnCountClickListener.
 * BillingAdapter installs both listeners and recomputes the entry totals when they fire.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.OrderTrackingOutProductEntity.OutProductResultListBean;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.List;

public class BillingChilderAdapter extends BaseQuickAdapter<OutProductResultListBean, BaseViewHolder> {
    /**
     * Entry type given at construction and passed unchanged to onTextChange, which lets the
     * parent's update treat type 1 differently.
     */
    private int type;
    private OnCountClickListener onCountClick;
    private OnTextChangeListener onTextChange;

    public void setOnCountClick(OnCountClickListener onCountClick) {
        this.onCountClick = onCountClick;
    }

    public void setOnTextChange(OnTextChangeListener onTextChange) {
        this.onTextChange = onTextChange;
    }

    public BillingChilderAdapter(int layoutResId, @Nullable List<OutProductResultListBean> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, OutProductResultListBean item) {
        helper.setText(R.id.tv_index, item.getProductName());
        helper.setText(R.id.tv_color, item.getProductColorName());
        helper.setText(R.id.tv_total, String.valueOf(item.getTotal()));
        TextView tvCount = helper.getView(R.id.etOutNumber);
        // Sums the label numbers of every item in every batch from "0", so a product with no
        // batches shows a formatted zero.
        String count = "0";
        for (int i = 0; i < item.getBatchNumberList().size(); i++) {
            for (int j = 0; j < item.getBatchNumberList().get(i).getItemList().size(); j++) {
                count = DecimalUtil.add(count, item.getBatchNumberList().get(i).getItemList().get(j).getLabelNumber());
            }
        }
        tvCount.setText(DecimalUtil.format(1, count));
        helper.setText(R.id.tv_unit, item.getUnitName());
        EditText price = helper.getView(R.id.etPrice);
        price.setText(item.getPrice());
        price.addTextChangedListener(new SimpleTextWatcher(2) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Only edits made while the field has focus are stored, so the setText during
                // binding never writes back into the data or triggers a recompute.
                if (price.isFocused()) {
                    // A cleared field stores an empty price, which the parent's update skips when
                    // summing the price.
                    if (s.toString().length() > 0) {
                        mData.get(helper.getLayoutPosition()).setPrice(s.toString());
                    } else {
                        mData.get(helper.getLayoutPosition()).setPrice("");
                    }
                    if (onTextChange != null) {
                        onTextChange.onTextChange(type);
                    }
                }
            }
        });
        // The position is read at tap time, so the parent's pop-up opens on the product currently
        // in this row.
        tvCount.setOnClickListener(v -> {
            if (onCountClick != null) {
                onCountClick.onCountClick(helper.getLayoutPosition());
            }
        });

    }

    public interface OnCountClickListener {
        void onCountClick(int position);
    }

    public interface OnTextChangeListener {
        void onTextChange(int type);
    }
}
