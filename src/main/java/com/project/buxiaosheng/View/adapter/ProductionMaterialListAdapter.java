/*
 * Binds the editable rows of a production plan's material list, each row holding a product,
 * colour, unit, planned quantity and, between metres, yards and kilograms, a conversion rate to
 * the plan's unit. convert first takes off the watchers from the previous bind and fills the views
 * from the row bean. It then attaches new watchers and finally sets the unit text, which fires the
 * unit watcher and rebuilds the conversion layout. Edits flow from the views back into mData
 * through the holder's current position; rate, quantity and delete actions then call the
 * OnNumChangeListener and post an EventBus event so totals can be recounted.
 */
package com.project.buxiaosheng.View.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.project.buxiaosheng.Entity.ProductionPlanEntity;
import com.project.buxiaosheng.R;
import com.project.buxiaosheng.View.pop.ColorSelectPop;
import com.project.buxiaosheng.View.pop.ProductSelectPop;
import com.project.buxiaosheng.listener.SimpleTextWatcher;
import com.project.buxiaosheng.utils.DecimalUtil;
import com.project.buxiaosheng.utils.ToastUtil;

import java.util.List;

import org.simple.eventbus.EventBus;

public class ProductionMaterialListAdapter extends BaseQuickAdapter<ProductionPlanEntity.PlanJsonBean.MaterielJsonBean.MaterielFactoryJsonBean.FactoryMaterielJsonBean, BaseViewHolder> {
    /**
     * The plan's unit: in a converting row the typed quantity is in this unit, and the product
     * picker is opened with it.
     */
    String unitName;

    public ProductionMaterialListAdapter(int layoutResId, @Nullable List<ProductionPlanEntity.PlanJsonBean.MaterielJsonBean.MaterielFactoryJsonBean.FactoryMaterielJsonBean> data, String unitName) {
        super(layoutResId, data);
        this.unitName = unitName;
    }

    //按比率换算数量，比率为0时不换算
    private String handlerNum(String rate ,String num){
        // Divides the quantity by the rate to four decimals, e.g. rate 1.0936 and num 10 give
        // about 9.144; a rate that reads as 0 returns num as given, so there is no division by
        // zero.
        if (DecimalUtil.toDouble(rate)==0){
            return num;
        }
        return  DecimalUtil.divide(num,rate,4);
    }

    /** Adds the watcher and keeps it in the view's tag, so the next bind can take it off. */
    private static void watch(TextView view, TextWatcher watcher) {
        view.addTextChangedListener(watcher);
        view.setTag(watcher);
    }

    public interface OnNumChangeListener {
        void onNumChanged();
    }

    /**
     * Optional; when null, quantity changes reach listeners only through the EventBus event.
     */
    private OnNumChangeListener onNumChangeListener;

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ProductionPlanEntity.PlanJsonBean.MaterielJsonBean.MaterielFactoryJsonBean.FactoryMaterielJsonBean bean) {
        final View unLayout = holder.getView(R.id.un_layout);
        final EditText rateEdit = holder.getView(R.id.rate_edit);
        final EditText plannedEdit = holder.getView(R.id.planned_edit);
        // Labels are 1-based, so position 0 shows as material 1.
        holder.setText(R.id.plan_num_text, "投产物料" + (holder.getLayoutPosition() + 1));
        final TextView productInfo = holder.getView(R.id.product_info);
        final TextView colorInfo = holder.getView(R.id.color_info);
        final TextView unitView = holder.getView(R.id.tv_unit_name);
        final TextView unitRight = holder.getView(R.id.unit_right);
        final TextView unitLeft = holder.getView(R.id.unit_left);
        final TextView converView = holder.getView(R.id.textview_total);
        final TextView converNumView = holder.getView(R.id.textview_total_num);

        // The watchers of an earlier bind are taken off first, so each view keeps one and a
        // rebind runs only this row's.
        for (TextView view : new TextView[]{rateEdit, plannedEdit, converView, unitView}) {
            view.removeTextChangedListener((TextWatcher) view.getTag());
        }
       //是否计算过单位
        if (bean.isConvers()){
            unitLeft.setText(unitName + " = ");
            rateEdit.setText(bean.getRateValue());
            plannedEdit.setText(DecimalUtil.format(4, bean.getPlanned()));
        }else{
            unitLeft.setText(bean.getUnit());
            plannedEdit.setText(DecimalUtil.format(4, bean.getPlannedBefore()));
        }
        // Stores the typed rate and, if a quantity is entered, recomputes the converted value;
        // that setText in turn fires the converted-value watcher, which writes planned and
        // plannedBefore.
        watch(rateEdit, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The row is looked up by the holder's position at the time of the edit, not
                // through the bean captured at bind.
                mData.get(holder.getLayoutPosition()).setRateValue(s.toString());
                if (!TextUtils.isEmpty(plannedEdit.getText().toString())){
                    converView.setText(handlerNum(mData.get(holder.getLayoutPosition()).getRateValue(), plannedEdit.getText().toString()));
                }
                if (onNumChangeListener != null) {
                    onNumChangeListener.onNumChanged();
                }
                // Subscribers are matched by this tag; the rate, quantity and delete paths all
                // post the same tag.
                EventBus.getDefault().post("", "update_production_material_plan_num");
            }
        });
        // While the conversion layout is visible, the typed number is plannedBefore and its
        // converted value is shown. Otherwise it is stored directly as planned and plannedBefore.
        watch(plannedEdit, new SimpleTextWatcher(4) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (unLayout.getVisibility() == View.VISIBLE) {
                    mData.get(holder.getLayoutPosition()).setPlannedBefore(s.toString());
                    // Setting the converted text fires the converView watcher, which in a
                    // converting row stores planned as the typed text and plannedBefore as the
                    // converted text, overwriting the plannedBefore just set. E.g. plan unit
                    // yards, row unit metres, 10 typed: planned ends as 10 and plannedBefore as
                    // about 9.144.
                    converView.setText(handlerNum(mData.get(holder.getLayoutPosition()).getRateValue(), s.toString()));
                } else {
                    mData.get(holder.getLayoutPosition()).setPlanned(s.toString());
                    mData.get(holder.getLayoutPosition()).setPlannedBefore(s.toString());
                }
                if (onNumChangeListener != null) {
                    onNumChangeListener.onNumChanged();
                }
                EventBus.getDefault().post("", "update_production_material_plan_num");
            }
        });
        // Fires on every change of the converted text, including those from the rate, quantity and
        // unit watchers. In a converting row planned keeps the typed quantity in the plan unit and
        // plannedBefore the value in the row's unit; otherwise both take the displayed text.
        watch(converView, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (mData.get(holder.getLayoutPosition()).isConvers()) {
                    mData.get(holder.getLayoutPosition()).setPlanned(plannedEdit.getText().toString());
                    mData.get(holder.getLayoutPosition()).setPlannedBefore(s.toString());
                } else {
                    mData.get(holder.getLayoutPosition()).setPlannedBefore(s.toString());
                    mData.get(holder.getLayoutPosition()).setPlanned(s.toString());
                }
            }
        });
        // Fires whenever the unit text changes, including the setText at the end of convert and
        // after a product pick, and rebuilds the conversion layout and rate for the row's unit
        // against the plan unit.
        watch(unitView, new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mData.get(holder.getLayoutPosition()).setUnit(s.toString());
                // A row whose unit is empty or equal to the plan unit goes to the else branch,
                // which hides all conversion views and clears the rate.
                if (!TextUtils.isEmpty(mData.get(holder.getLayoutPosition()).getUnit()) && !bean.getUnit().equals(unitName)) {
                    //只有米、码、公斤之间可以换算
                    if (!unitName.equals("米") && !unitName.contains("码") && !unitName.equals("公斤")
                            || !mData.get(holder.getLayoutPosition()).getUnit().equals("米")
                            && !mData.get(holder.getLayoutPosition()).getUnit().equals("码")
                            && !mData.get(holder.getLayoutPosition()).getUnit().equals("公斤")) {
                        // Because && binds tighter than ||, this branch runs when either the plan
                        // unit or the row unit lies outside metres, yards and kilograms; the plan
                        // unit is matched by contains for yards, the row unit by equals.
                        unLayout.setVisibility(View.GONE);
                        mData.get(holder.getLayoutPosition()).setConvers(false);
                        rateEdit.setEnabled(false);
                        rateEdit.setText("");
                        mData.get(holder.getLayoutPosition()).setRateValue("");
                        unitLeft.setText(mData.get(holder.getLayoutPosition()).getUnit());
                        converView.setVisibility(View.GONE);
                        converNumView.setVisibility(View.GONE);
                        // Returning here skips the code below, which would make the converted
                        // views visible again.
                        return;
                    }
                    unLayout.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_rate_label, "1" + mData.get(holder.getLayoutPosition()).getUnit() + " = ");
                    unitRight.setText(unitName);
                    // Metre and yard pairs get a fixed rate in a locked field; pairs involving
                    // kilograms leave the rate field editable and keep whatever rate is stored.
                    switch (mData.get(holder.getLayoutPosition()).getUnit()) {
                        case "米":
                            switch (unitName) {
                                case "码":
                                    mData.get(holder.getLayoutPosition()).setConvers(true);
                                    rateEdit.setEnabled(false);
                                    // Row in metres, plan in yards: 10 yards typed, divided by
                                    // 1.0936, shows about 9.144 metres.
                                    rateEdit.setText("1.0936");
                                    mData.get(holder.getLayoutPosition()).setRateValue("1.0936");
                                    break;
                                case "公斤":
                                    mData.get(holder.getLayoutPosition()).setConvers(true);
                                    rateEdit.setEnabled(true);
                                    break;
                                default:
                                    rateEdit.setEnabled(false);
                                    unLayout.setVisibility(View.GONE);
                                    mData.get(holder.getLayoutPosition()).setConvers(false);
                                    break;
                            }
                            break;
                        case "码":
                            switch (unitName) {
                                case "米":
                                    mData.get(holder.getLayoutPosition()).setConvers(true);
                                    rateEdit.setEnabled(false);
                                    // Row in yards, plan in metres: 10 metres typed, divided by
                                    // 0.9144, shows about 10.936 yards.
                                    rateEdit.setText("0.9144");
                                    mData.get(holder.getLayoutPosition()).setRateValue("0.9144");
                                    break;
                                case "公斤":
                                    mData.get(holder.getLayoutPosition()).setConvers(true);
                                    rateEdit.setEnabled(true);
                                    break;
                                default:
                                    rateEdit.setEnabled(false);
                                    unLayout.setVisibility(View.GONE);
                                    mData.get(holder.getLayoutPosition()).setConvers(false);
                                    break;
                            }
                            break;
                        case "公斤":
                            rateEdit.setEnabled(true);
                            switch (unitName) {
                                case "米":
                                case "码":
                                    mData.get(holder.getLayoutPosition()).setConvers(true);
                                    break;
                                default:
                                    rateEdit.setEnabled(false);
                                    unLayout.setVisibility(View.GONE);
                                    mData.get(holder.getLayoutPosition()).setConvers(false);
                                    break;
                            }
                            break;
                        default:
                            mData.get(holder.getLayoutPosition()).setConvers(false);
                            rateEdit.setEnabled(false);
                            rateEdit.setText("");
                            mData.get(holder.getLayoutPosition()).setRateValue("");
                            unLayout.setVisibility(View.GONE);
                            break;
                    }
                    // The converted value is recomputed with the rate just chosen, and its setText
                    // fires the converView watcher so planned and plannedBefore follow the new
                    // unit.
                    unitLeft.setText(unitName + " = ");
                    converView.setVisibility(View.VISIBLE);
                    converNumView.setVisibility(View.VISIBLE);
                    converView.setText(handlerNum(mData.get(holder.getLayoutPosition()).getRateValue(), plannedEdit.getText().toString()));
                    // The converted value is labelled with the row's unit, the unit it is
                    // expressed in.
                    converNumView.setText(mData.get(holder.getLayoutPosition()).getUnit());
                } else {
                    unLayout.setVisibility(View.GONE);
                    mData.get(holder.getLayoutPosition()).setConvers(false);
                    rateEdit.setEnabled(false);
                    rateEdit.setText("");
                    mData.get(holder.getLayoutPosition()).setRateValue("");
                    unitLeft.setText(mData.get(holder.getLayoutPosition()).getUnit());
                    converView.setVisibility(View.GONE);
                    converNumView.setVisibility(View.GONE);
                }
            }
        });
        // Picking a product clears the colour, and setting the unit text fires the unit watcher so
        // the conversion follows the new product's unit.
        productInfo.setOnClickListener(v -> {
            ProductSelectPop productSelectPop = new ProductSelectPop(mContext, unitName);
            productSelectPop.show(holder.itemView, Gravity.END);
            productSelectPop.setOnResultListener(entity -> {
                productInfo.setText(entity.getName());
                colorInfo.setText("");
                unitView.setText(entity.getUnitName());
                mData.get(holder.getLayoutPosition()).setProductId(entity.getId());
                mData.get(holder.getLayoutPosition()).setProductName(entity.getName());
                mData.get(holder.getLayoutPosition()).setProductColorName("");
                mData.get(holder.getLayoutPosition()).setProductColorId(0L);
            });
        });
        colorInfo.setOnClickListener(v -> {
            // A colour list is fetched for a product, so without a positive product id only a
            // prompt to pick a product first is shown.
            if (mData.get(holder.getLayoutPosition()).getProductId() <= 0L) {
                ToastUtil.show(mContext, "请先选择产品");
                return;
            }
            ColorSelectPop colorSelectPop = new ColorSelectPop(mContext, mData.get(holder.getLayoutPosition()).getProductId());
            colorSelectPop.showAtLocation(holder.itemView, Gravity.END, 0, 0);
            colorSelectPop.setOnColorSelectListener(entity -> {
                colorInfo.setText(entity.getName());
                mData.get(holder.getLayoutPosition()).setProductColorId(entity.getId());
                mData.get(holder.getLayoutPosition()).setProductColorName(entity.getName());
            });
        });
        // Set after the watchers are attached, so this fires the unit watcher for the bound row;
        // set earlier, a recycled view would keep the conversion visibility and rate state of the
        // row it showed before.
        unitView.setText(bean.getUnit());
        productInfo.setText(bean.getProductName());
        colorInfo.setText(bean.getProductColorName());
        holder.getView(R.id.tv_delete_material).setOnClickListener(v -> {
            // At least one material row must remain. After a removal the whole list is refreshed
            // so the numbered labels shift, and the plan totals are recounted here, as a redraw
            // runs no watcher.
            if (mData.size() == 1) {
                ToastUtil.show(mContext, "最少需保留一个物料");
                return;
            }
            mData.remove(holder.getLayoutPosition());
            notifyDataSetChanged();
            if (onNumChangeListener != null) {
                onNumChangeListener.onNumChanged();
            }
            EventBus.getDefault().post("", "update_production_material_plan_num");
        });
    }
}
