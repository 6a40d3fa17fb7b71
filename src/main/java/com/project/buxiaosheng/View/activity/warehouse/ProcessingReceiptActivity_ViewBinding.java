/*
 * Binds the processing receipt screen's views to fields of ProcessingReceiptActivity and sends
 * clicks on five of them to its onViewClicked. The constructor looks up each view by id in source,
 * then attaches one shared listener to the back, confirm, payment-type, warehouse and expand
 * views. unbind may run once. It clears every field the constructor set and removes the listeners,
 * and a second call throws.
 */
package com.project.buxiaosheng.View.activity.warehouse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.buxiaosheng.R;

/**
 * Binds the processing receipt's views and routes clicks on back, confirm, payment method, warehouse
 * and the extra-info toggle to onViewClicked; unbind undoes both.
 */
public class ProcessingReceiptActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; null marks the binding as already
     * released.
     */
    private ProcessingReceiptActivity target;
    /** The clicked views, kept so unbind can remove their listeners. */
    private View[] clicked;

    @UiThread
    public ProcessingReceiptActivity_ViewBinding(ProcessingReceiptActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from source or the view is not of the given
        // class; the quoted text names the field in that error.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.etPay = Utils.findRequiredViewAsType(source, R.id.et_pay, "field 'etPay'", TextView.class);
        target.etPayReal = Utils.findRequiredViewAsType(source, R.id.et_pay_real, "field 'etPayReal'", EditText.class);
        target.etTrimPrice = Utils.findRequiredViewAsType(source, R.id.et_trim_price, "field 'etTrimPrice'", EditText.class);
        target.tvArears = Utils.findRequiredViewAsType(source, R.id.tv_arears, "field 'tvArears'", TextView.class);
        target.etProcessNum = Utils.findRequiredViewAsType(source, R.id.et_process_num, "field 'etProcessNum'", EditText.class);
        target.tvProcessName = Utils.findRequiredViewAsType(source, R.id.tv_process_name, "field 'tvProcessName'", TextView.class);
        target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvReceiptType = Utils.findRequiredViewAsType(source, R.id.tv_receipt_type, "field 'tvReceiptType'", TextView.class);
        target.tvWareHouse = Utils.findRequiredViewAsType(source, R.id.tv_ware_house, "field 'tvWareHouse'", TextView.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.ivExpend = Utils.findRequiredViewAsType(source, R.id.iv_expend, "field 'ivExpend'", ImageView.class);
        target.tvExpend = Utils.findRequiredViewAsType(source, R.id.tv_expend, "field 'tvExpend'", TextView.class);
        target.rvImgs = Utils.findRequiredViewAsType(source, R.id.rv_imgs, "field 'rvImgs'", RecyclerView.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        target.llSelectType = Utils.findRequiredViewAsType(source, R.id.ll_selectType, "field 'llSelectType'", LinearLayout.class);
        target.llStorage = Utils.findRequiredViewAsType(source, R.id.ll_storage, "field 'llStorage'", LinearLayout.class);
        // mRootView, llExpend, llViewExpend and llImgs are looked up without a class argument, so
        // any view type is accepted for them.
        target.mRootView = Utils.findRequiredView(source, R.id.ll_content, "field 'mRootView'");
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.tvComfirm = Utils.findRequiredViewAsType(source, R.id.tv_comfirm, "field 'tvComfirm'", TextView.class);
        target.llExpend = Utils.findRequiredView(source, R.id.ll_expend, "field 'llExpend'");
        target.llViewExpend = Utils.findRequiredView(source, R.id.ll_view_expend, "field 'llViewExpend'");
        target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tvTotalNum'", TextView.class);
        target.tvCountNum = Utils.findRequiredViewAsType(source, R.id.tv_count_num, "field 'tvCountNum'", TextView.class);
        target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
        target.llAttention = Utils.findRequiredViewAsType(source, R.id.ll_attention, "field 'llAttention'", LinearLayout.class);
        target.llImgs = Utils.findRequiredView(source, R.id.ll_imgs, "field 'llImgs'");
        target.rvImgsTop = Utils.findRequiredViewAsType(source, R.id.rv_imgs_top, "field 'rvImgsTop'", RecyclerView.class);
        // One listener instance serves all five clicked views, and onViewClicked tells them apart
        // by the view passed in; the debouncing base guards against rapid repeat clicks.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // This calls through the constructor's target parameter, not the field, so
                // clearing the field in unbind does not detach it; only removing the listeners
                // does.
                target.onViewClicked(view);
            }
        };
        // The clicked views are found again by id rather than read from the fields; ll_selectType,
        // ll_storage and ll_expend resolve to the same views as llSelectType, llStorage and
        // llExpend.
        clicked = new View[]{Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.tv_comfirm, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.ll_selectType, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.ll_storage, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.ll_expend, "method 'onViewClicked'")};
        for (View view : clicked) view.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProcessingReceiptActivity target = this.target;
        // A second unbind finds the field already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so any later unbind call hits the check above.
        this.target = null;
        // Dropping each view reference lets the views be collected while the activity object lives
        // on.
        target.ivBack = null;
        target.tvTitle = null;
        target.etPay = null;
        target.etPayReal = null;
        target.etTrimPrice = null;
        target.tvArears = null;
        target.etProcessNum = null;
        target.tvProcessName = null;
        target.tvContact = null;
        target.tvPhone = null;
        target.tvAddress = null;
        target.tvReceiptType = null;
        target.tvWareHouse = null;
        target.rvList = null;
        target.ivExpend = null;
        target.tvExpend = null;
        target.rvImgs = null;
        target.etRemark = null;
        target.llSelectType = null;
        target.llStorage = null;
        target.mRootView = null;
        target.llBottom = null;
        target.tvComfirm = null;
        target.llExpend = null;
        target.llViewExpend = null;
        target.tvTotalNum = null;
        target.tvCountNum = null;
        target.tvAttention = null;
        target.llAttention = null;
        target.llImgs = null;
        target.rvImgsTop = null;
        // Removing the listeners breaks the path from each view back to the activity through the
        // captured target.
        for (View view : clicked) view.setOnClickListener(null);
        // The array is dropped too, releasing its references to the five views.
        clicked = null;
    }
}
