/*
 * Shows a popup that adjusts a list of decimal values parsed from JSON. It can add or subtract 1,
 * multiply or divide by 0.99, add or subtract a typed number, or reset each value from a second,
 * index-aligned list. In setupViews the entries flagged by isIndex are first removed from both
 * lists, and the remaining values are summed. Each button then rewrites every entry and recomputes
 * the running total shown in resultText. Confirm returns the adjusted list as JSON through
 * ConfirmListener and closes the popup.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.Entity.AppointCollectEntity;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.JsonUtils;

import java.util.List;

public class NumberPopup extends BasePopup {

    private TextView resultText, confirmText, countText;
    private ImageView loseImage, addImage, lessImage, moreImage, applyDiscountImage, applyImage, applySubtractImage;
    private EditText inputEdit;
    private ConfirmListener confirmListener;
    /**
     * The working list that every button edits. Entries are matched by index with deliveries,
     * which restoreValues uses as the source for a reset.
     */
    private List<AppointCollectEntity.ProductionAppointDetailsBean.ValueBean> values;
    private List<AppointCollectEntity.ProductionAppointDetailsBean.DeliveryBean> deliveries;
    /**
     * Running total kept as a decimal string and rebuilt from zero after every change, so it never
     * drifts from the entries.
     */
    private String value = "0";

    public NumberPopup(Context context, String valueJson, String deliveryJson) {
        super(context);
        this.values = JsonUtils.parseList(valueJson, AppointCollectEntity.ProductionAppointDetailsBean.ValueBean.class);
        this.deliveries = JsonUtils.parseList(deliveryJson, AppointCollectEntity.ProductionAppointDetailsBean.DeliveryBean.class);
        // setupViews binds listeners to views found in initViews, so those views must already be
        // assigned here.
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_number;
    }

    @Override
    protected void initViews() {
        setAnimationStyle(R.style.PopupAnimation);

        resultText = (TextView) findView(R.id.resultText);
        loseImage = (ImageView) findView(R.id.lose);
        addImage = (ImageView) findView(R.id.add);
        lessImage = (ImageView) findView(R.id.less);
        moreImage = (ImageView) findView(R.id.more);
        applyDiscountImage = (ImageView) findView(R.id.popup_apply_discount);
        confirmText = (TextView) findView(R.id.confirmText);
        applyImage = (ImageView) findView(R.id.popup_apply);
        applySubtractImage = (ImageView) findView(R.id.popup_apply_subtract);
        inputEdit = (EditText) findView(R.id.popup_edt);
        countText = (TextView) findView(R.id.countText);
    }

    protected void setupViews() {
        // When a flagged entry is removed, the same index is dropped from deliveries and the scan
        // restarts from 0 with the total reset. For values 2, 3 (flagged), 4 the sum goes 2, then
        // restarts, then ends at 2 + 4 = 6.
        for (int i = 0; i < values.size(); i++) { // 去掉已标记的项并重新累计
            if (values.get(i).isIndex()) {
                values.remove(i);
                deliveries.remove(i);
                i = -1;
                value = "0";
            } else {
                value = DecimalUtil.add(value, values.get(i).getValue());
            }
        }
        // The count is written only once; no button changes the number of entries.
        countText.setText(String.valueOf(values.size()));
        resultText.setText(value);
        loseImage.setOnClickListener(v -> {
            // Copies value, total and flag back from deliveries by index, then sums again, undoing
            // every earlier adjustment.
            restoreValues();
            value = "0";
            for (int i = 0; i < values.size(); i++) {
                value = DecimalUtil.add(value, values.get(i).getValue());
            }
            resultText.setText(value);
        });
        addImage.setOnClickListener(v -> {
            value = "0";
            for (int i = 0; i < values.size(); i++) {
                // Adds 1 to each entry, so the total rises by the entry count; three entries
                // summing to 6 become 9.
                values.get(i).setValue(DecimalUtil.add(values.get(i).getValue(), "1"));
                value = DecimalUtil.add(value, values.get(i).getValue());

            }
            resultText.setText(value);
        });
        lessImage.setOnClickListener(v -> {
            value = "0";
            for (int i = 0; i < values.size(); i++) {
                // Subtracts 1 from each entry; three entries summing to 9 drop to 6.
                values.get(i).setValue(DecimalUtil.subtract(values.get(i).getValue(), "1"));
                value = DecimalUtil.add(value, values.get(i).getValue());
            }
            resultText.setText(value);
        });
        moreImage.setOnClickListener(v -> {
            value = "0";
            for (int i = 0; i < values.size(); i++) {
                // Multiplies each entry by 0.99, so an entry of 100 becomes 99.
                values.get(i).setValue(DecimalUtil.multiply(values.get(i).getValue(), "0.99"));
                value = DecimalUtil.add(value, values.get(i).getValue());
            }
            resultText.setText(value);
        });
        applyDiscountImage.setOnClickListener(v -> {
            value = "0";
            for (int i = 0; i < values.size(); i++) {
                // Divides each entry by 0.99, which brings 99 back to about 100; the exact digits
                // depend on DecimalUtil's rounding.
                values.get(i).setValue(DecimalUtil.divide(values.get(i).getValue(), "0.99"));
                value = DecimalUtil.add(value, values.get(i).getValue());

            }
            resultText.setText(value);
        });
        confirmText.setOnClickListener(v -> {
            // The popup closes even when no listener is set. The JSON reflects every adjustment,
            // but not the entries removed at setup.
            if (null != confirmListener)
                confirmListener.onConfirm(JsonUtils.toJson(values));
            dismiss();
        });
        applyImage.setOnClickListener(v -> {
            // Empty input only shows a toast and leaves every entry and the total unchanged.
            if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                value = "0";
                for (int i = 0; i < values.size(); i++) {
                    // The typed text is added to each entry as a decimal string, so typing 2 with
                    // three entries raises the total by 6.
                    values.get(i).setValue(DecimalUtil.add(values.get(i).getValue(), inputEdit.getText().toString()));
                    value = DecimalUtil.add(value, values.get(i).getValue());
                }
                resultText.setText(value);
            } else {
                Toast.makeText(mContext, "请输入数值", Toast.LENGTH_SHORT).show();
            }
        });
        applySubtractImage.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                value = "0";
                for (int i = 0; i < values.size(); i++) {
                    // The typed text is subtracted from each entry, with the same per-entry effect
                    // as adding but reversed.
                    values.get(i).setValue(DecimalUtil.subtract(values.get(i).getValue(), inputEdit.getText().toString()));
                    value = DecimalUtil.add(value, values.get(i).getValue());
                }
                resultText.setText(value);
            } else {
                Toast.makeText(mContext, "请输入数值", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void restoreValues() {
        // The loop walks deliveries and indexes values with the same i, so values must be at least
        // as long; setupViews keeps the two lengths in step by removing from both together.
        for (int i = 0; i < deliveries.size(); i++) {
            values.get(i).setIndex(deliveries.get(i).isIndex());
            values.get(i).setValue(deliveries.get(i).getValue());
            values.get(i).setTotal(deliveries.get(i).getTotal());
        }
    }

    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void onConfirm(String valueJson);
    }
}
