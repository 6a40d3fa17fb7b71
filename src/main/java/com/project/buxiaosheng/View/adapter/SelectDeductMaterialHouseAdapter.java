/*
 * Binds one editable row per warehouse for deducting a production material, and lets the user
 * switch the unit shared by all rows among 米, 码 and 公斤. Each row keeps two amounts: number, shown
 * in the current unit, and numberBefore, held in the unit given as unitNameBefore. A unit pick
 * rewrites number for every row from numberBefore and a factor, rebinds all rows, and tells the
 * host through OnConversionListener and an EventBus post. Typing in a row's amount field runs a
 * watcher that divides the typed number by the factor to refresh numberBefore, then calls
 * OnDataUpdateListener. Swipe callbacks record the open row's position so that opening another row
 * closes the one recorded before it.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.Entity.AppointCollectMaterialEntity;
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
 * Each item is one warehouse row, and the adapter edits these items in place inside mData, so the
 * host sees number, numberBefore, unitName, valueNum and the conversion flags change.
 */
public class SelectDeductMaterialHouseAdapter extends BaseQuickAdapter<AppointCollectMaterialEntity.ProductionMaterialsBean.HouseJsonBean, BaseViewHolder> {
    /**
     * Layout position of the row last recorded by a swipe callback, or -1 when none is recorded; a
     * delete tap resets it to -1.
     */
    private int index = -1;
    private OnItemDeleteListener onDelete;
    private OnConversionListener onConversionListener;
    private OnDataUpdateListener onDataUpdateListener;

    /**
     * Picks which unit pair can convert, as the unit menu reads it: 0 links 米 and 码, 1 links 米 and
     * 公斤, 2 links 码 and 公斤.
     */
    private int rateType = 0;
    /**
     * Rate text for the kilogram pair; when it is empty, every factor that uses it falls back to
     * 1.
     */
    private String rateValue;
    /**
     * Only 0 leaves the inventory amount field editable.
     */
    private int storageType;
    /**
     * Unit in which numberBefore is held; each factor converts from this unit to the displayed
     * one.
     */
    private String unitNameBefore;

    // factor between the displayed unit and the original unit
    private double valueNum = 1;

    private SparseArray<SimpleTextWatcher> changeList = new SparseArray<>();

    /**
     * All four settings are fixed here and this class has no setters for them.
     */
    public SelectDeductMaterialHouseAdapter(int layoutResId, @Nullable List<AppointCollectMaterialEntity.ProductionMaterialsBean.HouseJsonBean> data, int rateType, String rateValue, int storageType, String unitNameBefore) {
        super(layoutResId, data);
        this.rateType = rateType;
        this.rateValue = rateValue;
        this.storageType = storageType;
        this.unitNameBefore = unitNameBefore;
    }

    public void setOnConversionListener(OnConversionListener onConversionListener) {
        this.onConversionListener = onConversionListener;
    }

    public void setOnDataUpdateListener(OnDataUpdateListener onDataUpdateListener) {
        this.onDataUpdateListener = onDataUpdateListener;
    }

    public void setOnDelete(OnItemDeleteListener onDelete) {
        this.onDelete = onDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppointCollectMaterialEntity.ProductionMaterialsBean.HouseJsonBean bean) {
        TextView tvMaterialUnit = helper.getView(R.id.tv_material_unit);
        SwipeEditeLayout swipeLayout = helper.getView(R.id.swipe_layout);
        TextView tvDeleteButton = helper.getView(R.id.tv_deleteView);
        helper.setText(R.id.tv_house_name, bean.getHouseName());
        EditText etDeductionScale = helper.getView(R.id.et_deduction_scale);
        EditText etDeductionInventoryNumber = helper.getView(R.id.et_deduction_inventory_number);
        tvMaterialUnit.setText(bean.getUnitName());

        // index is cleared so a later swipe does not close a row by the deleted row's old
        // position; removing the item itself is left to the listener.
        tvDeleteButton.setOnClickListener(view -> {
            if (onDelete != null) {
                index = -1;
                onDelete.onItemDelete(helper.getLayoutPosition());
            }
        });

        // The menu offers only the other unit of the pair that rateType allows for the unit now
        // shown; for example, with rateType 1 a row showing 米 offers just 公斤.
        tvMaterialUnit.setOnClickListener(view -> {
            List<OptionItem> unitList = new ArrayList<>();
            if (tvMaterialUnit.getText().toString().equals("米")) {
                if (rateType == 0) {
                    unitList.add(new OptionItem("码", 0));
                } else if (rateType == 1) {
                    unitList.add(new OptionItem("公斤", 5));
                }
            } else if (tvMaterialUnit.getText().toString().equals("码")) {
                if (rateType == 0) {
                    unitList.add(new OptionItem("米", 1));
                } else if (rateType == 2) {
                    unitList.add(new OptionItem("公斤", 4));
                }
            } else if (tvMaterialUnit.getText().toString().equals("公斤")) {
                if (rateType == 1) {
                    unitList.add(new OptionItem("米", 2));
                } else if (rateType == 2) {
                    unitList.add(new OptionItem("码", 3));
                } else {
                    ToastUtil.show(mContext,"当前产品并没有设置量化值");
                    return;
                }
            } else {
                return;
            }

            UnitSelectPopup unitSelectPopup = new UnitSelectPopup(mContext,unitList);
            unitSelectPopup.showPopup();
            // A pick applies to every row in mData, not only this one, since all rows share one
            // unit and one factor.
            unitSelectPopup.setOnSelectListener(item -> {
                switch (item.getText()) {
                    case "码":
                        tvMaterialUnit.setText("码");
                        // Converting from an original 米: numberBefore 10 becomes number 10 ×
                        // 1.0936 = 10.936.
                        if (rateType == 0 && unitNameBefore.equals("米")){
                            // meters to yards
                            valueNum = 1.0936;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setNumber(DecimalUtil.multiply(mData.get(i).getNumberBefore(), String.valueOf(valueNum)));
                            }
                        } else if (rateType == 2 && unitNameBefore.equals("公斤")) {
                            if (!TextUtils.isEmpty(rateValue)) {
                                valueNum = DecimalUtil.toDouble(rateValue);
                            } else {
                                valueNum = 1;
                            }
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setNumber(DecimalUtil.multiply(mData.get(i).getNumberBefore(), String.valueOf(valueNum)));
                            }
                        } else {
                            valueNum = 1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(false);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setNumber(mData.get(i).getNumberBefore());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                    case "米":
                        tvMaterialUnit.setText("米");
                        // yards to meters
                        valueNum = 0.9144;
                        // For example, numberBefore 10 码 shows as 9.144 米.
                        if (rateType == 0 && unitNameBefore.equals("码")) {
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setNumber(DecimalUtil.multiply(mData.get(i).getNumberBefore(), String.valueOf(valueNum)));
                            }
                        } else if (rateType == 1 && unitNameBefore.equals("公斤")) {
                            if (!TextUtils.isEmpty(rateValue)) {
                                valueNum = DecimalUtil.toDouble(rateValue);
                            } else {
                                valueNum = 1;
                            }
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setNumber(DecimalUtil.multiply(mData.get(i).getNumberBefore(), String.valueOf(valueNum)));
                            }
                        } else {
                            valueNum = 1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(false);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setNumber(mData.get(i).getNumberBefore());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                    case "公斤":
                        tvMaterialUnit.setText("公斤");
                        // Meters or yards are divided by the rate, as the watcher multiplies it
                        // back; an original 公斤 gets numberBefore back unconverted.
                        if (rateType == 1 || rateType == 2) {
                            // Example: original 米, rateValue 2 and numberBefore 10 give valueNum
                            // 0.5 and number 5; an empty rate leaves the factor at 1.
                            boolean converted = !unitNameBefore.equals("公斤");
                            valueNum = converted && !TextUtils.isEmpty(rateValue) ? 1 / DecimalUtil.toDouble(rateValue) : 1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(converted);
                                mData.get(i).setUnitName("公斤");
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setNumber(converted ? DecimalUtil.multiply(mData.get(i).getNumberBefore(), String.valueOf(valueNum)) : mData.get(i).getNumberBefore());
                                mData.get(i).setCanUpdateData(true);
                            }
                        }
                        break;
                }

                // The host gets the new unit text, then every row is rebound and an EventBus event
                // tagged update_select_deduct_material_data is posted with an empty body.
                if (onConversionListener != null) {
                    onConversionListener.onConversion(tvMaterialUnit.getText().toString());
                }
                changeList.delete(helper.getLayoutPosition());
                // Rebinding sets each amount field while its watcher is removed, so the rewritten
                // numbers are not fed back into numberBefore.
                notifyDataSetChanged();
                EventBus.getDefault().post("", "update_select_deduct_material_data");
            });
        });

        // Both callbacks cast the view found at index, so each row's root view must be a
        // SwipeEditeLayout.
        swipeLayout.setOnSlide(new SwipeEditeLayout.OnSlideListener() {
            @Override
            public void onSlide(boolean isOpen) {
                // Opening a row closes the row recorded before it, if that row is still laid out,
                // then records this one.
                if (isOpen) {
                    if (index != -1) {
                        SwipeEditeLayout childAt = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                        if (childAt != null) childAt.close();
                    }
                    index = helper.getLayoutPosition();
                }
            }

            // Closing also closes the recorded row, then records this row's position instead of
            // clearing index.
            @Override
            public void onClose() {
                if (index != -1) {
                    SwipeEditeLayout childAt = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (childAt != null) childAt.close();
                }
                index = helper.getLayoutPosition();
            }
        });

        // The inventory amount shows the item's total, and no watcher here writes edits of it back
        // to the item.
        etDeductionInventoryNumber.setText(String.valueOf(bean.getTotal()));
        if (storageType == 0) {
            etDeductionInventoryNumber.setEnabled(true);
        } else {
            etDeductionInventoryNumber.setEnabled(false);
        }

        helper.setText(R.id.tv_deposit_warehouse_number, DecimalUtil.format(1, bean.getHouseValue()));
        // The number is shown with the watcher of an earlier bind taken off, so a redraw writes
        // nothing back and each view keeps one watcher.
        etDeductionScale.removeTextChangedListener((TextWatcher) etDeductionScale.getTag());
        etDeductionScale.setText(DecimalUtil.format(1,bean.getNumber()));

        // A new watcher is made on each bind and captures this bind's helper and bean.
        SimpleTextWatcher scaleWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // bean is the item of this bind, while the writes go to the item at the row's
                // current layout position; an empty field is stored as "0".
                if (bean.isCanUpdateData()) {
                    mData.get(helper.getLayoutPosition()).setNumber(s.length() > 0 ? s.toString() : "0");
                }
                // convert the entered number back to the original unit
                if (mData.get(helper.getLayoutPosition()).isConversion()) {
                    String number;
                    switch (mData.get(helper.getLayoutPosition()).getUnitName()) {
                        // For 公斤 from a length unit the factor is 1 / rate, so the division
                        // multiplies: rateValue 2 and a typed 6 give numberBefore 12.
                        case "公斤":
                            if (unitNameBefore.equals("米") || unitNameBefore.equals("码")) {
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = 1 / DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            } else {
                                valueNum = 1;
                            }
                            number = DecimalUtil.divide(mData.get(helper.getLayoutPosition()).getNumber(), String.valueOf(valueNum));
                            break;
                        // A typed 10.936 码 with an original 米 divides back to 10.
                        case "码":
                            if (unitNameBefore.equals("米")){
                                valueNum = 1.0936;
                            } else if (unitNameBefore.equals("公斤")){
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            } else {
                                valueNum = 1;
                            }
                            number = DecimalUtil.divide(mData.get(helper.getLayoutPosition()).getNumber(), String.valueOf(valueNum));
                            break;
                        case "米":
                            if (unitNameBefore.equals("码")){
                                valueNum = 0.9144;
                            } else if (unitNameBefore.equals("公斤")){
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            } else {
                                valueNum = 1;
                            }
                            number = DecimalUtil.divide(mData.get(helper.getLayoutPosition()).getNumber(), String.valueOf(valueNum));
                            break;
                        // A unit outside the three copies number through unchanged.
                        default:
                            valueNum = 1;
                            number = mData.get(helper.getLayoutPosition()).getNumber();
                            break;
                    }
                    mData.get(helper.getLayoutPosition()).setNumberBefore(number);
                } else {
                    mData.get(helper.getLayoutPosition()).setNumberBefore(mData.get(helper.getLayoutPosition()).getNumber());
                }
                // Updates are allowed from here on, and the listener runs on every text change, so
                // once per keystroke.
                mData.get(helper.getLayoutPosition()).setCanUpdateData(true);
                if (onDataUpdateListener != null) {
                    onDataUpdateListener.onDataUpdate();
                }
            }
        };
        // The watcher is kept in the tag so that the next bind of this view can remove it before
        // setting text.
        etDeductionScale.addTextChangedListener(scaleWatcher);
        etDeductionScale.setTag(scaleWatcher);
    }

    /**
     * Receives the layout position of the row whose delete button was tapped.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    /**
     * Receives the unit text shown after a pick.
     */
    public interface OnConversionListener {
        void onConversion(String unitName);
    }

    /**
     * Called after each change to a row's amount text.
     */
    public interface OnDataUpdateListener {
        void onDataUpdate();
    }
}
