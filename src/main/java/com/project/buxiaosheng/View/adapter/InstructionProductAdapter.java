/*
 * Binds the warehouse rows of one material, each showing stock, a total, a quantity editor and a
 * unit, with a swipe-to-reveal delete button. Picking a new unit from the popup rewrites every row
 * at once. It sets the shared multiplier valueNum, derives each row's shown number from its stored
 * numberBefore, redraws the list and posts the update_instruction_product_status event. Typing a
 * quantity runs the other way: it stores the number, divides it back by the multiplier into
 * numberBefore and posts the same event. The popup and the watcher share valueNum, and the swipe
 * handlers share the index of the row last opened or closed.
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
import com.project.buxiaosheng.Entity.AppointInitEntity;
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
 * Each row's unit name, multiplier, conversion flag and number are kept on its entity, so a unit
 * switch survives rebinding. The adapter's own fields hold only the product-wide rate settings
 * passed in.
 */
public class InstructionProductAdapter extends BaseQuickAdapter<AppointInitEntity.ProJsonBean.MaterielJsonBean.HouseJsonBean, BaseViewHolder> {
    /**
     * 记录当前处于打开状态的item位置
     */
    private int index = -1;
    /**
     * Receives the layout position of the row whose delete button was tapped. The adapter removes
     * nothing itself, and with no listener set the button does nothing.
     */
    private DeleteListener onDelete;
    //当前产品单位标准
    private int rateType = 0;
    //转化率（默认为1）
    private double valueNum = 1;
    //转化率
    private String rateValue;
    /**
     * Only gates the price field: 0 leaves it editable and any other value disables it.
     */
    private int storageType;
    //之前的单位
    private String unitNameBefore;

    /**
     * valueNum is not passed in and starts at 1. rateValue may be empty, and every path that reads
     * it then falls back to a rate of 1.
     */
    public InstructionProductAdapter(int layoutResId, @Nullable List<AppointInitEntity.ProJsonBean.MaterielJsonBean.HouseJsonBean> data,int rateType,String rateValue,int storageType,String unitNameBefore) {
        super(layoutResId, data);
        this.rateType = rateType;
        this.rateValue = rateValue;
        this.storageType=storageType;
        this.unitNameBefore = unitNameBefore;
    }

    @Override
    protected void convert(BaseViewHolder holder, AppointInitEntity.ProJsonBean.MaterielJsonBean.HouseJsonBean entity) {
        // Runs on every bind and re-attaches all listeners. The click, swipe and text handlers
        // read holder.getLayoutPosition() when they fire, not when they are attached.
        TextView unitTV = holder.getView(R.id.unitTV);
        SwipeEditeLayout swipeEditeLayout = holder.getView(R.id.swipeEditeLayout);
        TextView deleteBtn = holder.getView(R.id.deleteBtn);
        holder.setText(R.id.stockTV, entity.getStock());
        EditText priceET = holder.getView(R.id.priceET);
        EditText numberET = holder.getView(R.id.numberET);
        unitTV.setText(entity.getUnitName());


        // Only reports the position; the list is changed by whoever listens.
        deleteBtn.setOnClickListener(v -> {
            if (onDelete != null) {
                onDelete.onDeleteItem(holder.getLayoutPosition());
            }
        });
        // 单位选择
        unitTV.setOnClickListener(v -> {
            // The offered target depends on the unit text now shown and on rateType. With 0 the
            // pair is 米 and 码, with 1 it is 米 and 公斤, and with 2 it is 码 and 公斤. Any other unit
            // text ends the click without a popup.
            List<OptionItem> options = new ArrayList<>();
            if (unitTV.getText().toString().equals("米")) {
                if (rateType==0) {
                    options.add(new OptionItem("码", 0));
                }else if (rateType==1){
                    options.add(new OptionItem("公斤", 5));
                }
            }
            else if (unitTV.getText().toString().equals("码")) {
                if (rateType==0){
                    options.add(new OptionItem("米", 1));
                }else if (rateType==2){
                    options.add(new OptionItem("公斤", 4));
                }
            }
            else if (unitTV.getText().toString().equals("公斤")) {
                if (rateType==1){
                    options.add(new OptionItem("米", 2));
                }else if (rateType==2){
                    options.add(new OptionItem("码", 3));
                }else {
                    // 公斤 under rateType 0 has no pair, so a toast is shown and no popup opens.
                    ToastUtil.show(mContext,"当前产品并没有设置量化值");
                    return;
                }

            }
            else {
                return;
            }
            UnitSelectPopup popup = new UnitSelectPopup(mContext, options);
            popup.showPopup();
            popup.setOnSelectListener(option -> {
                // The choice is applied to all rows in mData, not just this one. valueNum is
                // picked by comparing the target with unitNameBefore, the unit that numberBefore
                // is held in.
                switch (option.getText()) {
                    case "米":
                        unitTV.setText("米");
                        // A multiplier applies only when the target differs from unitNameBefore
                        // under the matching rateType. Otherwise the last branch treats the rows
                        // as unconverted.
                        if (rateType==0&&unitNameBefore.equals("码")){
                            valueNum=0.9144;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(valueNum);
                                // The shown number is derived as numberBefore × valueNum, e.g. 10
                                // 码 × 0.9144 = 9.144 米.
                                mData.get(i).setNumber(DecimalUtil.multiply(mData.get(i).getNumberBefore(), String.valueOf(valueNum)));
                            }
                        }else if (rateType==1&&unitNameBefore.equals("公斤")) {
                            // With rateValue "2.5" and numberBefore 4, a row shows 4 × 2.5 = 10.
                            // An empty rateValue leaves the number unscaled but still flagged as
                            // converted.
                            if (!TextUtils.isEmpty(rateValue)) {
                                valueNum = DecimalUtil.toDouble(rateValue);
                            } else {
                                valueNum = 1;
                            }
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("米");
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setNumber(DecimalUtil.multiply(mData.get(i).getNumberBefore(), String.valueOf(valueNum)));
                            }

                        } else {
                            // Picking the unit the numbers are stored in clears the conversion
                            // flag, shows numberBefore unchanged and lets the watcher store edits
                            // again.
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
                    case "码":
                        unitTV.setText("码");
                        // From 米 the fixed factor 1.0936 is used, so numberBefore 10 shows as
                        // 10.936.
                        if (rateType==0&&unitNameBefore.equals("米")){
                            valueNum=1.0936;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setConversion(true);
                                mData.get(i).setUnitName("码");
                                mData.get(i).setValueNum(valueNum);
                                mData.get(i).setNumber(DecimalUtil.multiply(mData.get(i).getNumberBefore(), String.valueOf(valueNum)));
                            }
                        }else if (rateType==2&&unitNameBefore.equals("公斤")) {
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
                    case "公斤":
                        unitTV.setText("公斤");
                        // Kilograms is only reachable with rateType 1 or 2. Rows in 米 or 码 are
                        // divided by the rate, as the watcher multiplies it back; rows in 公斤 are
                        // reset to their stored numberBefore.
                        if (rateType==1||rateType==2){
                            boolean converted = !unitNameBefore.equals("公斤");
                            // The rate is inverted here. With unitNameBefore 米, rateValue "2.5"
                            // and numberBefore 10, valueNum becomes 0.4 and the row shows 4.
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

                // The redraw rebinds every row with its new unit and number. Each rebind detaches
                // the old watcher before setting text, so the redraw does not feed back into
                // numberBefore.
                notifyDataSetChanged();
                EventBus.getDefault().post("", "update_instruction_product_status");
            });
        });
        //滑动监听
        swipeEditeLayout.setOnSlide(new SwipeEditeLayout.OnSlideListener() {
            @Override
            public void onSlide(boolean isOpen) {
                // Keeps one row open at a time. Opening a row closes the one recorded in index,
                // which is looked up through the layout manager. The lookup is null when that row
                // is off screen, and the cast expects the row's root view to be a
                // SwipeEditeLayout.
                if (isOpen) {
                    if (index!=-1){
                        SwipeEditeLayout openRow = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                        if (openRow != null) {
                            openRow.close();
                        }
                    }
                    index=holder.getLayoutPosition();
                }
            }
            @Override
            public void onClose() {
                // Closing runs the same lookup and then records this row's position. After that,
                // index points at the last row touched rather than going back to -1.
                if (index!=-1){
                    SwipeEditeLayout openRow = (SwipeEditeLayout) getRecyclerView().getLayoutManager().findViewByPosition(index);
                    if (openRow != null) {
                        openRow.close();
                    }
                }
                index=holder.getLayoutPosition();
            }
        });
        // The price field shows the row's total. No watcher is attached to it, so edits to it are
        // not written back by this adapter.
        priceET.setText(String.valueOf(entity.getTotal()));
        if (storageType==0){
            priceET.setEnabled(true);
        }else {
            priceET.setEnabled(false);
        }
        //仓库名称
        holder.setText(R.id.nameTV,entity.getHouseName());
        //数量
        // Shown with the watcher of an earlier bind taken off, so a redraw writes nothing back and
        // each view keeps one watcher.
        numberET.removeTextChangedListener((TextWatcher) numberET.getTag());
        // The quantity is shown with four decimal places.
        numberET.setText(DecimalUtil.format(4, entity.getNumber()));
        SimpleTextWatcher numberWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // When the row's flag is off, the typed text is not stored. The steps below still
                // run on the stored number and then turn the flag on, so later edits are stored.
                if (entity.isCanUpdateData()){
                    // Empty input is stored as "0".
                    mData.get(holder.getLayoutPosition()).setNumber(s.length()>0?s.toString():"0");
                }
                // Mirrors the popup's multipliers to turn the shown number back into numberBefore.
                // For a row in 米 from 码, typing 5 stores about 5 ÷ 0.9144 ≈ 5.468. These steps
                // also overwrite the shared valueNum.
                if (mData.get(holder.getLayoutPosition()).isConversion()){
                    switch (mData.get(holder.getLayoutPosition()).getUnitName()){
                        case "米":
                            if (unitNameBefore.equals("码")){
                                valueNum=0.9144;
                            }else if (unitNameBefore.equals("公斤")){
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            }else {
                                valueNum=1;
                            }
                            mData.get(holder.getLayoutPosition()).setNumberBefore(DecimalUtil.divide(mData.get(holder.getLayoutPosition()).getNumber(),String.valueOf(valueNum)));
                            break;
                        case "码":
                            if (unitNameBefore.equals("米")){
                                valueNum=1.0936;
                            }else if (unitNameBefore.equals("公斤")){
                                if (!TextUtils.isEmpty(rateValue)) {
                                    valueNum = DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            }else {
                                valueNum=1;
                            }
                            mData.get(holder.getLayoutPosition()).setNumberBefore(DecimalUtil.divide(mData.get(holder.getLayoutPosition()).getNumber(),String.valueOf(valueNum)));
                            break;
                        case "公斤":
                            if (unitNameBefore.equals("米")||unitNameBefore.equals("码")){
                                if (!TextUtils.isEmpty(rateValue)) {
                                    // From 米 or 码 the kilogram rate is inverted, so dividing by it
                                    // multiplies back. Typing 4 with rateValue "2.5" gives
                                    // numberBefore 4 ÷ 0.4 = 10.
                                    valueNum = 1/DecimalUtil.toDouble(rateValue);
                                } else {
                                    valueNum = 1;
                                }
                            }else {
                                valueNum=1;
                            }
                            mData.get(holder.getLayoutPosition()).setNumberBefore(DecimalUtil.divide(mData.get(holder.getLayoutPosition()).getNumber(),String.valueOf(valueNum)));
                            break;
                        // A unit name other than the three keeps the number as numberBefore.
                        default:
                            valueNum=1;
                            mData.get(holder.getLayoutPosition()).setNumberBefore(mData.get(holder.getLayoutPosition()).getNumber());
                            break;

                    }

                }else {
                    // An unconverted row stores the number unchanged as numberBefore.
                    mData.get(holder.getLayoutPosition()).setNumberBefore(mData.get(holder.getLayoutPosition()).getNumber());
                }
                mData.get(holder.getLayoutPosition()).setCanUpdateData(true);
                EventBus.getDefault().post("", "update_instruction_product_status");
            }
        };
        // The watcher is kept in the view's tag so the next bind of this view can remove it before
        // setting text.
        numberET.addTextChangedListener(numberWatcher);
        numberET.setTag(numberWatcher);
    }

    public void setOnDelete(DeleteListener onDelete) {
        this.onDelete = onDelete;
    }

    public interface DeleteListener {
        void onDeleteItem(int position);
    }
}
