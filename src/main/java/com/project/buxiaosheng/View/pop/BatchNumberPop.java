/*
 * Lays out one row per item across all batches and keeps the items and their fields in two
 * parallel lists, index for index, which both the delete and the confirm handlers rely on. A
 * delete edits the batch lists passed in, so the caller sees the removal. On confirm, each field's
 * text is written into its item before it is added to the sum. The constructor builds the rows,
 * while initViews wires 确定.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.OrderTrackingOutProductEntity.OutProductResultListBean.BatchNumberListBean;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.utils.DecimalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Side panel editing the label numbers of a product's batch items, one field each. 删除 on a row
 * takes that item out of its batch and tells the delete listener, and closes the panel once no item
 * is left; 确定 writes the fields back and gives the submit listener their sum.
 */
public class BatchNumberPop extends BasePopup {
    /**
     * Parallel to fields: items.get(i) is edited by fields.get(i).
     */
    private final List<BatchNumberListBean.ItemListBean> items = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();
    private OnSubmitListener onSubmit;
    private Runnable onDelete;

    public BatchNumberPop(Context context, List<BatchNumberListBean> batches) {
        this(context, "修改数量", batches);
    }

    protected BatchNumberPop(Context context, String title, List<BatchNumberListBean> batches) {
        super(context);
        ((TextView) findView(R.id.tv_title)).setText(title);
        LinearLayout ll = (LinearLayout) findView(R.id.ll_items);
        for (BatchNumberListBean batch : batches) {
            for (int i = 0; i < batch.getItemList().size(); i++) {
                BatchNumberListBean.ItemListBean item = batch.getItemList().get(i);
                // Each row is labelled with the batch number, a dash and the item's 1-based place
                // in that batch, so the second item of batch B7 reads B7-2; labels are not
                // renumbered after a delete.
                View row = View.inflate(context, R.layout.item_batch_number, null);
                ((TextView) row.findViewById(R.id.tv_name)).setText(batch.getBatchNumber() + "-" + (i + 1));
                EditText field = row.findViewById(R.id.et_number);
                field.setText(item.getLabelNumber());
                row.findViewById(R.id.tv_delete).setOnClickListener(v -> {
                    batch.getItemList().remove(item);
                    // The field has to be removed by the item's index before the item leaves
                    // items, or indexOf would return -1 and this removal would throw.
                    fields.remove(items.indexOf(item));
                    items.remove(item);
                    ll.removeView(row);
                    // Closing on the last delete still runs the delete listener afterwards.
                    if (items.isEmpty()) dismiss();
                    if (onDelete != null) onDelete.run();
                });
                ll.addView(row);
                items.add(item);
                fields.add(field);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_batch_number;
    }

    @Override
    protected void initViews() {
        findView(R.id.tv_confirm).setOnClickListener(v -> {
            // Starts from "0", so a panel with no items reports "0".
            String sum = "0";
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setLabelNumber(fields.get(i).getText().toString());
                sum = DecimalUtil.add(sum, items.get(i).getLabelNumber());
            }
            dismiss();
            if (onSubmit != null) onSubmit.onSubmit(sum);
        });
    }

    public void show(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        onSubmit = listener;
    }

    public void setOnDeleteListener(Runnable listener) {
        onDelete = listener;
    }

    public interface OnSubmitListener {
        void onSubmit(String num);
    }
}
