/*
 * Binds one stock row per warehouse for an outgoing product, where the user types a piece count
 * and a quantity and can switch the quantity unit between meter (米), yard (码) and kilogram (公斤). A
 * quantity edit goes through a watcher that stores the typed text as labelNumber and, when the row
 * is in conversion, a converted value as number. A unit picked in the popup is applied to every
 * row and rebuilds labelNumber from number. Both paths end in showTotal, which refreshes the total
 * label and posts "update_total".
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.OutStorageSelectEntity;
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

/**
 * Description:仓库列表适配器
 */
public class OutStorageChildAdapter extends BaseQuickAdapter<OutStorageSelectEntity, BaseViewHolder> {

    /**
     * Layout position of the row whose swipe layout last opened or closed; it stays -1 until a row
     * slides, and the swipe listener uses it to close that row when another opens.
     */
    private int index = -1;
    /**
     * Zero lets the piece count be edited; any other value disables that field.
     */
    private int type = 0;
    /**
     * Picks the unit switch the popup offers: 0 is meter and yard, 1 is meter and kilogram, 2 is
     * yard and kilogram; with 0 a kilogram row shows a toast instead of a popup.
     */
    private int rateType = 0;
    /**
     * Last conversion factor, shared by all rows and overwritten by each quantity edit and each
     * unit pick; the popup also copies it into every row's valueNum.
     */
    private double valueNum = 1;
    /**
     * Rate text read through DecimalUtil.toDouble; when it is empty every branch falls back to a
     * factor of 1.
     */
    private String rateValue;

    /**
     * tvNum receives the sum from showTotal; when it is null, only the event is posted.
     */
    public OutStorageChildAdapter(@LayoutRes int layoutResId, @Nullable List<OutStorageSelectEntity> data, int type, TextView tvNum, int rateType, String rateValue) {
        super(layoutResId, data);
        this.type = type;
        this.rateType = rateType;
        this.rateValue = rateValue;
        this.tvNum = tvNum;
    }

    private TextView tvNum;

    /**
     * Passes the layout position of the row whose delete button was tapped; the adapter does not
     * remove the row itself.
     */
    public interface OnDeleteListener {
        void onPositionDelete(int position);
    }

    private OnDeleteListener onDelete;

    public void setOnDelete(OnDeleteListener onDelete) {
        this.onDelete = onDelete;
    }

    /**
     * Runs on every bind of a holder, so its listeners and watchers are built again each time, and
     * the edit-field watchers are swapped through the view tags below.
     */
    @Override
    protected void convert(BaseViewHolder helper, OutStorageSelectEntity entity) {

        TextView tv_select = helper.getView(R.id.tv_select);
        SwipeEditeLayout sll_main = helper.getView(R.id.sll_main);
        TextView tv_delete = helper.getView(R.id.tv_delete);

        // 库存
        helper.setText(R.id.tv_surplus, entity.getStock());
        // 件数
        EditText edit_order = helper.getView(R.id.edit_order);
        // 数量
        EditText edit_num = helper.getView(R.id.edit_num);
        tv_select.setText(entity.getUnitName());

        tv_delete.setOnClickListener(v -> {
            if (onDelete != null) {
                // The position is read at tap time, so it matches the row's current place after
                // rows above it are removed.
                onDelete.onPositionDelete(helper.getLayoutPosition());
            }
        });

        SimpleTextWatcher changeEdited = new SimpleTextWatcher(1) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // A row whose canUpdateData flag is false keeps its labelNumber for this one edit,
                // but number is still recomputed from it; the flag is set to true at the end.
                if (entity.isCanUpdateData()) {
                    mData.get(helper.getLayoutPosition()).setLabelNumber(editable.toString());
                }
                // Rows are read by the holder's current layout position at edit time. With
                // conversion on, number is labelNumber divided by the factor for the current and
                // previous unit.
                if (mData.get(helper.getLayoutPosition()).isConversion()) {
                    String number;
                    switch (mData.get(helper.getLayoutPosition()).getUnitName()) {
                        case "码":
                            // Previous unit meter: factor 1.0936, so 10 typed stores number
                            // 9.1441.
                            if (entity.getUnitBefore().equals("米")) {
                                // 量化单位是码，而之前的单位是米
                                valueNum = 1.0936;
                            } else if (entity.getUnitBefore().equals("公斤")) {
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            } else {
                                valueNum = 1;
                            }
                            // If stock is in kilogram and the rate text reads as 2, a typed 10
                            // gives number 5.
                            number = DecimalUtil.divide(mData.get(helper.getLayoutPosition()).getLabelNumber(), String.valueOf(valueNum));
                            break;
                        case "米":
                            if (entity.getUnitBefore().equals("码")) {
                                // Previous unit yard: factor 0.9144, so 10 typed stores number
                                // 10.9361.
                                valueNum = 0.9144;
                            } else if (entity.getUnitBefore().equals("公斤")) {
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            } else {
                                valueNum = 1;
                            }
                            number = DecimalUtil.divide(mData.get(helper.getLayoutPosition()).getLabelNumber(), String.valueOf(valueNum));
                            break;
                        case "公斤":
                            // From meter or yard the rate is inverted. If toDouble gives 2, the
                            // factor is 0.5 and 10 typed stores 20.
                            if (!entity.getUnitBefore().equals("米") && !entity.getUnitBefore().equals("码")) {
                                valueNum = 1;
                            } else if (!TextUtils.isEmpty(rateValue)) {
                                valueNum = 1.0 / DecimalUtil.toDouble(rateValue);
                            } else {
                                valueNum = 1;
                            }
                            number = DecimalUtil.divide(mData.get(helper.getLayoutPosition()).getLabelNumber(), String.valueOf(valueNum));
                            break;
                        default:
                            // A unit outside the three leaves number equal to labelNumber.
                            number = mData.get(helper.getLayoutPosition()).getLabelNumber();
                            valueNum = 1;
                            break;
                    }
                    mData.get(helper.getLayoutPosition()).setNumber(number);
                } else {
                    // Without conversion the stored number simply mirrors the typed quantity.
                    mData.get(helper.getLayoutPosition()).setNumber(mData.get(helper.getLayoutPosition()).getLabelNumber());
                }
                // After this, every later edit overwrites labelNumber.
                mData.get(helper.getLayoutPosition()).setCanUpdateData(true);
                showTotal();
            }
        };

        // Builds a one-entry option list from the row's current unit and rateType; a pairing not
        // listed leaves the list empty, and an unrecognised unit opens no popup.
        tv_select.setOnClickListener(v -> {
            List<OptionItem> units = new ArrayList<>();
            if (tv_select.getText().toString().equals("米")) {
                switch (rateType) {
                    case 0:
                        units.add(new OptionItem("码", 0));
                        break;
                    case 1:
                        units.add(new OptionItem("公斤", 5));
                        break;
                }
            } else if (tv_select.getText().toString().equals("码")) {
                switch (rateType) {
                    case 0:
                        units.add(new OptionItem("米", 1));
                        break;
                    case 2:
                        units.add(new OptionItem("公斤", 4));
                        break;
                }
            } else if (tv_select.getText().toString().equals("公斤")) {
                switch (rateType) {
                    case 1:
                        units.add(new OptionItem("米", 2));
                        break;
                    case 2:
                        units.add(new OptionItem("码", 3));
                        break;
                    default:
                        // A kilogram row needs rateType 1 or 2; otherwise the user is told no
                        // quantification value is set, and nothing opens.
                        ToastUtil.show(mContext, "当前产品并没有设置量化值");
                        return;
                }
            } else {
                return;
            }

            UnitSelectPopup popup = new UnitSelectPopup(mContext, units);
            popup.showPopup();
            // The picked unit is written to every row, not only the tapped one, while the stock
            // unit is read from the tapped row's unitBefore.
            popup.setOnSelectListener(item -> {
                switch (item.getText()) {
                    case "码":
                        tv_select.setText("码");
                        // labelNumber is recomputed from number with DecimalUtil.multiply.
                        if (rateType == 0 && entity.getUnitBefore().equals("米")) {
                            valueNum = 1.0936;
                            // With number 10, each row gets labelNumber 10.936.
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(DecimalUtil.multiply(mData.get(i).getNumber(), String.valueOf(valueNum)));
                            }
                        } else if (rateType == 2 && entity.getUnitBefore().equals("公斤")) {
                            if (!TextUtils.isEmpty(rateValue)) {
                                valueNum = DecimalUtil.toDouble(rateValue);
                            } else {
                                valueNum = 1;
                            }
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(DecimalUtil.multiply(mData.get(i).getNumber(), String.valueOf(valueNum)));
                            }
                        } else {
                            // Stock already in yard, or a stock unit that does not match rateType,
                            // turns conversion off and copies number into labelNumber unchanged.
                            valueNum = 1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(false);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(mData.get(i).getNumber());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                    case "米":
                        // Set before the branch; the kilogram and fallback branches overwrite it.
                        // With stock in yard and number 10, each row gets labelNumber 9.144.
                        valueNum = 0.9144;
                        tv_select.setText("米");
                        if (rateType == 0 && entity.getUnitBefore().equals("码")) {
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(DecimalUtil.multiply(mData.get(i).getNumber(), String.valueOf(valueNum)));
                            }
                        } else if (rateType == 1 && entity.getUnitBefore().equals("公斤")) {
                            if (!TextUtils.isEmpty(rateValue)) {
                                valueNum = DecimalUtil.toDouble(rateValue);
                            } else {
                                valueNum = 1;
                            }
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(DecimalUtil.multiply(mData.get(i).getNumber(), String.valueOf(valueNum)));
                            }
                        } else {
                            // Fallback: conversion off and factor 1, so the shown quantity equals
                            // number.
                            valueNum = 1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(false);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(mData.get(i).getNumber());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                    case "公斤":
                        tv_select.setText("公斤");
                        // Switching to kilogram from meter or yard divides number by the rate, as the
                        // watcher multiplies it back; stock in kilogram turns conversion off and
                        // restores labelNumber from number with a factor of 1.
                        if (rateType == 1 || rateType == 2) {
                            boolean converted = !entity.getUnitBefore().equals("公斤");
                            valueNum = converted && !TextUtils.isEmpty(rateValue) ? 1.0 / DecimalUtil.toDouble(rateValue) : 1.0;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(converted);
                                mData.get(i).setUnitName("公斤");
                                mData.get(i).setValueNum(String.valueOf(valueNum));
                                mData.get(i).setLabelNumber(converted ? DecimalUtil.multiply(mData.get(i).getNumber(), String.valueOf(valueNum)) : mData.get(i).getNumber());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                    default:
                        break;
                }

                // Rebinds every row, then shows and posts the new total itself, as no watcher runs
                // on a rebind.
                notifyDataSetChanged();
                showTotal();

            });
        });

        // When a row opens, the row stored in index is closed if its view is still laid out
        // (findViewByPosition gives null otherwise), and then this row is recorded.
        sll_main.setOnSlide(new SwipeEditeLayout.OnSlideListener() {
            @Override
            public void onSlide(boolean isOpen) {
                if (isOpen) {
                    if (index != -1) {
                        // The cast requires each item's root view to be the SwipeEditeLayout.
                        SwipeEditeLayout layout = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                        if (layout != null)
                            layout.close();
                    }
                    index = helper.getLayoutPosition();
                }
            }

            @Override
            public void onClose() {
                // On close, the stored row is closed too, and this row becomes the stored one.
                if (index != -1) {
                    SwipeEditeLayout layout = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (layout != null)
                        layout.close();
                }
                index = helper.getLayoutPosition();
            }
        });

        // The piece count is set with the watcher of an earlier bind taken off, so each view keeps
        // one watcher.
        edit_order.removeTextChangedListener((TextWatcher) edit_order.getTag());
        edit_order.setText(String.valueOf(entity.getTotal()));
        if (type == 0) {
            edit_order.setEnabled(true);
        } else {
            edit_order.setEnabled(false);
        }
        // Piece-count watcher: empty text keeps the previous total, and other text goes through
        // Integer.parseInt, so it must be a whole number. The event is posted in both cases.
        SimpleTextWatcher orderWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    mData.get(helper.getLayoutPosition()).setTotal(Integer.parseInt(editable.toString()));
                }
                EventBus.getDefault().post("", "update_total");
            }
        };
        edit_order.addTextChangedListener(orderWatcher);
        // The tag holds the current watcher, so the next bind of this view can remove it before
        // setting text.
        edit_order.setTag(orderWatcher);

        helper.setText(R.id.tv_house_name, entity.getHouseName());
        // The shown quantity is set with no watcher attached, so drawing a row changes nothing;
        // the row's own watcher then takes the user's edits.
        edit_num.removeTextChangedListener((TextWatcher) edit_num.getTag());
        edit_num.setText(DecimalUtil.format(1, entity.getLabelNumber()));
        edit_num.addTextChangedListener(changeEdited);
        // Tagged for the same reason as the piece-count watcher, so a rebind can detach it first.
        edit_num.setTag(changeEdited);

    }

    /**
     * The total label sums labelNumber over all rows, the displayed quantities, not the converted
     * number; the tagged event tells subscribers of "update_total" to recompute.
     */
    private void showTotal() {
        // The sum starts at "0", so an empty list shows zero.
        String num = "0";
        for (int i = 0; i < mData.size(); i++) {
            // For example, rows showing 10 and 9.144 add up to 19.144, whatever their number
            // values are.
            num = DecimalUtil.add(num, mData.get(i).getLabelNumber());
        }
        if (tvNum != null) {
            tvNum.setText(DecimalUtil.format(1, num));
        }
        EventBus.getDefault().post("", "update_total");
    }
}
