/*
 * Binds each measured item of a direct billing product as an editable row inside a swipe layout
 * with a delete action: stock, warehouse, unit, a label amount in et1 and a piece count in et2.
 * When a row is marked converted, edits to et1 are turned back into the stored value by dividing
 * by a unit factor; edits to et2 set the item's integer total. Tapping the unit opens a popup of
 * target units allowed by rateType, and a choice rewrites unit, factor and label on every item at
 * once before rebinding the list. valueNum and index are shared by all rows: the first holds the
 * latest factor, the second the position of the one row whose swipe menu is open. Each data change
 * posts an empty "update_total" event through EventBus.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.DirectBillingOrderEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.pop.UnitSelectPopup;
import com.project.buxiaosheng.Widget.SwipeEditeLayout;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.model.OptionItem;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DirectQuantificationAdapter extends BaseQuickAdapter<DirectBillingOrderEntity.ProductListBean.ItemListBean, BaseViewHolder> {

    /**
     * Last conversion factor picked by the edit watcher or the unit popup; it is one field for all
     * rows, so each path sets it before reading it.
     */
    private double valueNum = 1.0;
    /**
     * Layout position of the row whose swipe menu was last opened or closed, or -1 before any
     * swipe; used to close that row when another one opens.
     */
    private int index = -1;
    /**
     * Chooses the unit pairs the popup offers: 0 pairs 米 and 码, 1 pairs 米 and 公斤, 2 pairs 码 and
     * 公斤.
     */
    private int rateType;
    private String rateValue;
    /**
     * 0 lets the piece count be edited and 1 locks it.
     */
    private int type;
    private TextView tvNum;
    /**
     * Unit in which each item's value is kept; labels are the value times the factor, and the edit
     * watcher divides to get back to it.
     */
    private String unitBefore;

    public DirectQuantificationAdapter(int layoutResId, @Nullable List<DirectBillingOrderEntity.ProductListBean.ItemListBean> data, TextView tvNum, int rateType, String rateValue, String unitBefore, int type) {
        super(layoutResId, data);
        this.rateType = rateType;
        this.rateValue = rateValue;
        this.tvNum = tvNum;
        this.unitBefore = unitBefore;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, DirectBillingOrderEntity.ProductListBean.ItemListBean item) {
        TextView tvStock = holder.getView(R.id.tv_stock);
        EditText et1 = holder.getView(R.id.et1);
        TextView tvUnit = holder.getView(R.id.tv_unit);
        EditText et2 = holder.getView(R.id.et2);
        TextView tvHouse = holder.getView(R.id.tv_house);
        TextView tvDelete = holder.getView(R.id.tv_delete);
        tvStock.setText(item.getStock());
        tvUnit.setText(item.getUnitName());
        // The piece count is set with the watcher of an earlier bind taken off, so each view keeps
        // one watcher.
        et2.removeTextChangedListener((TextWatcher) et2.getTag());
        et2.setText(String.valueOf(item.getTotal()));
        // Values other than 0 and 1 leave et2's enabled state as the recycled view last had it.
        switch (type) {
            case 0:
                et2.setEnabled(true);
                break;
            case 1:
                et2.setEnabled(false);
                break;
        }
        tvHouse.setText(item.getHouseName());
        // The item is looked up by holder.getLayoutPosition() when the text changes, not taken
        // from the bound item, so the watcher acts on whatever item the row shows at that moment.
        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher(1) {

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                //更新数据
                if (mData.get(holder.getLayoutPosition()).isCanUpdateData()) {
                    mData.get(holder.getLayoutPosition()).setLabelNumber(s.toString());
                    mData.get(holder.getLayoutPosition()).setShowNumber(s.toString());
                }
                // For converted rows the factor is picked again from this row's unit and
                // unitBefore, because valueNum may still hold a factor set by another row or by
                // the popup.
                if (mData.get(holder.getLayoutPosition()).isConversion()) {//如果被量化了
                    switch (mData.get(holder.getLayoutPosition()).getUnitName()) {
                        case "米":
                            if (unitBefore.equals("码")) {
                                valueNum = 0.9144;
                            } else if (unitBefore.equals("公斤")) {
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            } else {
                                valueNum = 1;
                            }
                            break;
                        case "码":
                            if (unitBefore.equals("米")) {
                                valueNum = 1.0936;
                            } else if (unitBefore.equals("公斤")) {
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            } else {
                                valueNum = 1;
                            }
                            break;
                        case "公斤":
                            // Over a 米 or 码 base the factor is the inverse rate: rateValue "4"
                            // gives 0.25, so a typed 2 公斤 becomes value 2 / 0.25 = 8.
                            if (unitBefore.equals("码") || unitBefore.equals("米")) {
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = 1 / DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            } else {
                                valueNum = 1;
                            }
                            break;
                        default:
                            valueNum = 1;
                            break;
                    }
                    // value = label ÷ factor; for example a 米 row over a 公斤 base with rateValue
                    // "2" turns a typed 10 into value 5.
                    String value = DecimalUtil.divide(mData.get(holder.getLayoutPosition()).getLabelNumber(), String.valueOf(valueNum));
                    mData.get(holder.getLayoutPosition()).setValue(value);
                } else {
                    // Rows that are not converted keep value and label equal.
                    mData.get(holder.getLayoutPosition()).setValue(mData.get(holder.getLayoutPosition()).getLabelNumber());
                }
                mData.get(holder.getLayoutPosition()).setCanUpdateData(true);
                // Keeps the displayed number in step with the label, also in the case where the
                // typed text was not stored.
                mData.get(holder.getLayoutPosition()).setShowNumber(mData.get(holder.getLayoutPosition()).getLabelNumber());
                // Tells any subscriber to the "update_total" tag that an amount changed; the
                // payload is an empty string and carries no data.
                EventBus.getDefault().post("", "update_total");

            }
        };

        ((SwipeEditeLayout) holder.itemView).setOnSlide(new SwipeEditeLayout.OnSlideListener() {

            @Override
            public void onSlide(boolean isOpen) {
                // Keeps at most one row open: opening a row first closes the row recorded in
                // index.
                if (isOpen) {
                    if (index != -1) {
                        // findViewByPosition returns null when that position is not laid out, for
                        // example after it scrolled off screen, and that case is skipped.
                        SwipeEditeLayout openRow = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                        if (openRow != null) {
                            openRow.close();
                        }
                    }
                    index = holder.getLayoutPosition();
                }
            }

            @Override
            public void onClose() {
                if (index != -1) {
                    SwipeEditeLayout openRow = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (openRow != null)
                        openRow.close();
                }
                index = holder.getLayoutPosition();
            }
        });
        tvDelete.setOnClickListener(v -> {
            // Removes by the row's current layout position, then rebinds every row so the
            // positions after the shift are shown, and posts the totals event.
            mData.remove(holder.getLayoutPosition());
            notifyDataSetChanged();
            EventBus.getDefault().post("", "update_total");
        });
        tvUnit.setOnClickListener(v -> {
            List<OptionItem> units = new ArrayList<>();
            // The popup's choices depend on the row's shown unit and on rateType; for example a 码
            // row with rateType 2 is offered only 公斤.
            if (tvUnit.getText().toString().equals("米")) {
                switch (rateType) {
                    case 0:
                        units.add(new OptionItem("码", 0));
                        break;
                    case 1:
                        units.add(new OptionItem("公斤", 5));
                        break;
                }
            } else if (tvUnit.getText().toString().equals("码")) {
                switch (rateType) {
                    case 0:
                        units.add(new OptionItem("米", 1));
                        break;
                    case 2:
                        units.add(new OptionItem("公斤", 4));
                        break;
                }
            } else if (tvUnit.getText().toString().equals("公斤")) {
                switch (rateType) {
                    case 1:
                        units.add(new OptionItem("米", 2));
                        break;
                    case 2:
                        units.add(new OptionItem("码", 3));
                        break;
                    // A 公斤 row with rateType 0 has no unit to pair with, so a toast is shown and
                    // no popup opens.
                    default:
                        ToastUtil.show(mContext, "当前产品并没有设置量化值");
                        return;
                }

            } else {
                // Any other unit text opens no popup.
                return;
            }
            UnitSelectPopup unitSelectPopup = new UnitSelectPopup(mContext, units);
            unitSelectPopup.showPopup();
            // A choice is applied to every item in mData, not only the tapped row, so all rows end
            // up in the same unit.
            unitSelectPopup.setOnSelectListener(optionItem -> {
                // Only the option text is read here; the number stored in each OptionItem is not
                // used.
                switch (optionItem.getText()) {
                    case "米":
                        valueNum = 0.9144;
                        tvUnit.setText("米");
                        // Converts out of the base 码. labelNumber = value × 0.9144, so 10 码 shows
                        // as 9.144 米.
                        if (rateType == 0 && unitBefore.equals("码")) {
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(DecimalUtil.multiply(mData.get(i).getValue(), String.valueOf(valueNum)));
                                mData.get(i).setShowNumber(mData.get(i).getLabelNumber());
                            }
                        } else if (rateType == 1 && unitBefore.equals("公斤")) {
                            if (!TextUtils.isEmpty(rateValue)) {
                                valueNum = DecimalUtil.toDouble(rateValue);
                            } else {
                                valueNum = 1;
                            }
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(DecimalUtil.multiply(mData.get(i).getValue(), String.valueOf(valueNum)));
                                mData.get(i).setShowNumber(mData.get(i).getLabelNumber());
                            }
                        } else {
                            valueNum = 1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(false);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(mData.get(i).getValue());
                                mData.get(i).setShowNumber(mData.get(i).getLabelNumber());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                    case "码":
                        tvUnit.setText("码");
                        // Over a 米 base with rateType 0, labels become value × 1.0936, so a value
                        // of 10 shows as 10.936 码.
                        if (rateType == 0 && unitBefore.equals("米")) {
                            valueNum = 1.0936;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(DecimalUtil.multiply(mData.get(i).getValue(), String.valueOf(valueNum)));
                                mData.get(i).setShowNumber(mData.get(i).getLabelNumber());
                            }
                        } else if (rateType == 2 && unitBefore.equals("公斤")) {
                            if (!TextUtils.isEmpty(rateValue)) {
                                valueNum = DecimalUtil.toDouble(rateValue);
                            } else {
                                valueNum = 1;
                            }
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(DecimalUtil.multiply(mData.get(i).getValue(), String.valueOf(valueNum)));
                                mData.get(i).setShowNumber(mData.get(i).getLabelNumber());
                            }
                        } else {
                            valueNum = 1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(false);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(mData.get(i).getValue());
                                mData.get(i).setShowNumber(mData.get(i).getLabelNumber());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                    case "公斤":
                        tvUnit.setText("公斤");
                        // Back to 公斤 from stock in 公斤, labels are reset to the stored value with
                        // no conversion; items counted in 米 or 码 are divided by the rate, as the
                        // watcher multiplies it back. With rateType 0 only this row's tvUnit text changes.
                        if (rateType == 1 || rateType == 2) {
                            boolean converted = !unitBefore.equals("公斤");
                            // Example: a 米 base with rateValue "4" gives factor 0.25, so value 8
                            // becomes label 2 公斤; with an empty rateValue the factor is 1.
                            valueNum = converted && !TextUtils.isEmpty(rateValue) ? 1 / DecimalUtil.toDouble(rateValue) : 1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(converted);
                                mData.get(i).setUnitName("公斤");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(converted ? DecimalUtil.multiply(mData.get(i).getValue(), String.valueOf(valueNum)) : mData.get(i).getValue());
                                mData.get(i).setShowNumber(mData.get(i).getLabelNumber());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                }
                // Rebinding all rows shows the new labels; et1 is refilled while its watcher is
                // detached, so this does not run the edit watcher.
                notifyDataSetChanged();
                EventBus.getDefault().post("", "update_total");
            });
        });
        // Copies et2's text into the item's integer total.
        SimpleTextWatcher countWatcher = new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mData.get(holder.getLayoutPosition()).setTotal(Integer.parseInt(s.toString()));
                } else {
                    // Empty text is replaced by "0"; that setText runs this watcher again, which
                    // also stores 0, so the totals event is posted twice.
                    et2.setText("0");
                    mData.get(holder.getLayoutPosition()).setTotal(0);
                }
                EventBus.getDefault().post("", "update_total");
            }
        };
        // Keeping the watcher in the view's tag lets the next bind of this recycled view find and
        // remove it before setting text.
        et2.addTextChangedListener(countWatcher);
        et2.setTag(countWatcher);
        // The shown number is set with no watcher attached, so drawing a row changes nothing; the
        // row's own watcher then takes the user's edits.
        et1.removeTextChangedListener((TextWatcher) et1.getTag());
        et1.setText(DecimalUtil.format(1, item.getLabelNumber()));
        et1.addTextChangedListener(simpleTextWatcher);
        et1.setTag(simpleTextWatcher);
    }
}
