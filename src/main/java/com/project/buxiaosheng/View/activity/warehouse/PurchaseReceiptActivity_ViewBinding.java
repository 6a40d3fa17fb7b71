/*
 * Binds the purchase receipt screen's views to fields of PurchaseReceiptActivity and sends clicks
 * on five views to its onViewClicked. The constructor looks up every view by id in source, failing
 * if a required one is missing or has the wrong type. It then attaches one shared listener to the
 * back, confirm, receipt-type, storage and expand views. unbind clears the same fields and
 * listeners and throws if called a second time.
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
 * Binds the purchase receipt's views and routes clicks on back, confirm, payment method, warehouse and
 * the extra-info toggle to onViewClicked; unbind undoes both.
 */
public class PurchaseReceiptActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind, which is how a repeated unbind is
     * detected.
     */
    private PurchaseReceiptActivity target;
    /** The clicked views, kept so unbind can remove their listeners. */
    private View[] clicked;

    @UiThread
    public PurchaseReceiptActivity_ViewBinding(PurchaseReceiptActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is not found in source or the view is not of the named
        // class; the quoted label identifies the field in that error.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'tvTotalNum'", TextView.class);
        target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'tvTotalCount'", TextView.class);
        // llExpend, llViewExpend, llImgs and mRootView take plain View lookups, so their layout
        // widgets may be of any view class.
        target.llExpend = Utils.findRequiredView(source, R.id.ll_expend, "field 'llExpend'");
        target.ivExpend = Utils.findRequiredViewAsType(source, R.id.iv_expend, "field 'ivExpend'", ImageView.class);
        target.tvExpend = Utils.findRequiredViewAsType(source, R.id.tv_expend, "field 'tvExpend'", TextView.class);
        target.llViewExpend = Utils.findRequiredView(source, R.id.ll_view_expend, "field 'llViewExpend'");
        target.rvImgs = Utils.findRequiredViewAsType(source, R.id.rv_imgs, "field 'rvImgs'", RecyclerView.class);
        target.llImgs = Utils.findRequiredView(source, R.id.ll_imgs, "field 'llImgs'");
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        target.llSelectType = Utils.findRequiredViewAsType(source, R.id.ll_select_type, "field 'llSelectType'", LinearLayout.class);
        target.tvReceiptType = Utils.findRequiredViewAsType(source, R.id.tv_receipt_type, "field 'tvReceiptType'", TextView.class);
        target.etPayReal = Utils.findRequiredViewAsType(source, R.id.et_pay_real, "field 'etPayReal'", EditText.class);
        target.tvComfirm = Utils.findRequiredViewAsType(source, R.id.tv_comfirm, "field 'tvComfirm'", TextView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.llAttention = Utils.findRequiredViewAsType(source, R.id.ll_attention, "field 'llAttention'", LinearLayout.class);
        target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
        // etPhone, etAddress, etSupplier and etPay are checked only against TextView; since
        // EditText extends TextView, either widget in the layout passes.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", TextView.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", TextView.class);
        target.etSupplier = Utils.findRequiredViewAsType(source, R.id.et_supplier, "field 'etSupplier'", TextView.class);
        target.etSupplierNum = Utils.findRequiredViewAsType(source, R.id.et_supplier_num, "field 'etSupplierNum'", EditText.class);
        target.tvWareHouse = Utils.findRequiredViewAsType(source, R.id.tv_ware_house, "field 'tvWareHouse'", TextView.class);
        target.etPay = Utils.findRequiredViewAsType(source, R.id.et_pay, "field 'etPay'", TextView.class);
        target.tvArears = Utils.findRequiredViewAsType(source, R.id.tv_arears, "field 'tvArears'", TextView.class);
        target.etTrimPrice = Utils.findRequiredViewAsType(source, R.id.et_trim_price, "field 'etTrimPrice'", EditText.class);
        target.rvImgsTop = Utils.findRequiredViewAsType(source, R.id.rv_imgs_top, "field 'rvImgsTop'", RecyclerView.class);
        target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
        target.mRootView = Utils.findRequiredView(source, R.id.ll_content, "field 'mRootView'");
        // A single listener is shared by the five clicked views; the debouncing base guards
        // against rapid repeat clicks, and onViewClicked branches on the view it receives.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Refers to the constructor's target parameter, not the field, so only removing
                // the listener in unbind stops calls into the activity.
                target.onViewClicked(view);
            }
        };
        // ll_storage appears here only as a click target and has no field of its own; the other
        // four ids match views already bound above.
        clicked = new View[]{Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.tv_comfirm, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.ll_select_type, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.ll_storage, "method 'onViewClicked'"), Utils.findRequiredView(source, R.id.ll_expend, "method 'onViewClicked'")};
        for (View view : clicked) view.setOnClickListener(click);
    }

    @Override
    @CallSuper
    public void unbind() {
        PurchaseReceiptActivity target = this.target;
        // Throws on a repeated unbind rather than clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is nulled before the views, so any later unbind call fails the check above.
        this.target = null;
        // Releasing every view reference lets the views be collected even if the activity object
        // is still held.
        target.ivBack = null;
        target.tvTitle = null;
        target.rvList = null;
        target.tvTotalNum = null;
        target.tvTotalCount = null;
        target.llExpend = null;
        target.ivExpend = null;
        target.tvExpend = null;
        target.llViewExpend = null;
        target.rvImgs = null;
        target.llImgs = null;
        target.etRemark = null;
        target.llSelectType = null;
        target.tvReceiptType = null;
        target.etPayReal = null;
        target.tvComfirm = null;
        target.llBottom = null;
        target.llAttention = null;
        target.tvContact = null;
        target.etPhone = null;
        target.etAddress = null;
        target.etSupplier = null;
        target.etSupplierNum = null;
        target.tvWareHouse = null;
        target.etPay = null;
        target.tvArears = null;
        target.etTrimPrice = null;
        target.rvImgsTop = null;
        target.tvAttention = null;
        target.mRootView = null;
        // Taking the listeners off removes the last link from the views back to the activity.
        for (View view : clicked) view.setOnClickListener(null);
        clicked = null;
    }
}
