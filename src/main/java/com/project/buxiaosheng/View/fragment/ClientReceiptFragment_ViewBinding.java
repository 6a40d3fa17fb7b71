/*
 * Looks up the client receipt fragment's views in the given root and stores them in the fragment's
 * fields, failing at once if a required view is missing or has the wrong type. The select-type
 * row, the make-time label and save share one click path into onViewClicked, which tells them
 * apart by the view passed. unbind must be called once, when the views go away, to clear those
 * fields and listeners.
 */
package com.project.buxiaosheng.View.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.buxiaosheng.R;

/**
 * View binding written by hand in the generated form: binds the 15 fields and routes clicks on
 * the account row, the time and save to onViewClicked.
 */
public class ClientReceiptFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a second call.
     */
    private ClientReceiptFragment target;

    /**
     * Kept only so unbind can remove the click listeners set on these three views.
     */
    private View llSelectTypeView;
    private View tvMakeTimeView;
    private View tvSaveView;

    @UiThread
    public ClientReceiptFragment_ViewBinding(ClientReceiptFragment target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class;
        // the text names the field for that message.
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", AutoCompleteTextView.class);
        target.tvArrears = Utils.findRequiredViewAsType(source, R.id.tv_arrears, "field 'tvArrears'", TextView.class);
        // The view is fetched first and cast separately because the same view also receives a
        // click listener.
        view = Utils.findRequiredView(source, R.id.ll_select_type, "field 'llSelectType' and method 'onViewClicked'");
        target.llSelectType = Utils.castView(view, R.id.ll_select_type, "field 'llSelectType'", LinearLayout.class);
        llSelectTypeView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so a double
        // tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.etReceiptMoney = Utils.findRequiredViewAsType(source, R.id.et_receipt_money, "field 'etReceiptMoney'", EditText.class);
        target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
        target.etTrimMoney = Utils.findRequiredViewAsType(source, R.id.et_trim_money, "field 'etTrimMoney'", EditText.class);
        target.tvReceiptAccount = Utils.findRequiredViewAsType(source, R.id.tv_receipt_account, "field 'tvReceiptAccount'", TextView.class);
        target.llReceiveAccount = Utils.findRequiredViewAsType(source, R.id.ll_receive_account, "field 'llReceiveAccount'", LinearLayout.class);
        // These two are stored as plain View, so no type check is made.
        target.llTrimMoney = Utils.findRequiredView(source, R.id.ll_trim_money, "field 'llTrimMoney'");
        target.llImg = Utils.findRequiredView(source, R.id.ll_img, "field 'llImg'");
        target.rvImg = Utils.findRequiredViewAsType(source, R.id.rv_img, "field 'rvImg'", RecyclerView.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_make_time, "field 'tvMakeTime' and method 'onViewClicked'");
        target.tvMakeTime = Utils.castView(view, R.id.tv_make_time, "field 'tvMakeTime'", TextView.class);
        tvMakeTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onViewClicked'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        tvSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClientReceiptFragment target = this.target;
        // A second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first marks the binding as spent before the fields are released.
        this.target = null;

        target.etName = null;
        target.tvArrears = null;
        target.llSelectType = null;
        target.tvMoney = null;
        target.etReceiptMoney = null;
        target.tvChange = null;
        target.etTrimMoney = null;
        target.tvReceiptAccount = null;
        target.llReceiveAccount = null;
        target.llTrimMoney = null;
        target.llImg = null;
        target.rvImg = null;
        target.etRemark = null;
        target.tvMakeTime = null;
        target.tvSave = null;

        // Removing the listeners stops these views from holding objects that reference the
        // fragment.
        llSelectTypeView.setOnClickListener(null);
        llSelectTypeView = null;
        tvMakeTimeView.setOnClickListener(null);
        tvMakeTimeView = null;
        tvSaveView.setOnClickListener(null);
        tvSaveView = null;
    }
}
