/*
 * Connects the receipt activity's fields to the views in its layout and sends clicks on six of
 * them to one handler, then undoes all of it on unbind. The constructor looks up each required
 * view by id and fills the matching field. It builds a single debounced listener and attaches that
 * same instance to every clickable view. unbind clears the fields and detaches the listeners, and
 * may run only once.
 */
package com.project.buxiaosheng.View.activity.weaving;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.buxiaosheng.R;

/**
 * Binds the receipt screen's views and routes clicks on back, warehouse, add row, pay method,
 * confirm and factory to onViewClicked. unbind undoes both.
 */
public class ReworkReceiptActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity; non-null while bound, and set to null by unbind, which is how a second
     * unbind is detected.
     */
    private ReworkReceiptActivity target;

    /**
     * The clicked views, kept only so unbind can remove their click listeners.
     */
    private View[] clickViews;

    /**
     * Must run on the UI thread; findRequiredViewAsType throws if an id is missing from source or
     * the view has the wrong type, and the quoted description names the field in that error.
     */
    @UiThread
    public ReworkReceiptActivity_ViewBinding(ReworkReceiptActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvHouse = Utils.findRequiredViewAsType(source, R.id.tv_house, "field 'tvHouse' and method 'onViewClicked'", TextView.class);
        target.ivAddProduct = Utils.findRequiredViewAsType(source, R.id.iv_addProduct, "field 'ivAddProduct' and method 'onViewClicked'", ImageView.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
        target.etTrimPrice = Utils.findRequiredViewAsType(source, R.id.et_trim_price, "field 'etTrimPrice'", EditText.class);
        target.tvShouldPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_should_pay_price, "field 'tvShouldPayPrice'", TextView.class);
        target.etSettleNum = Utils.findRequiredViewAsType(source, R.id.et_settle_num, "field 'etSettleNum'", EditText.class);
        target.tvSettleName = Utils.findRequiredViewAsType(source, R.id.tv_settle_name, "field 'tvSettleName'", TextView.class);
        target.tvArrearPrice = Utils.findRequiredViewAsType(source, R.id.tv_arrear_price, "field 'tvArrearPrice'", TextView.class);
        target.rvImgs = Utils.findRequiredViewAsType(source, R.id.rv_imgs, "field 'rvImgs'", RecyclerView.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        target.tvFactory = Utils.findRequiredViewAsType(source, R.id.tv_factory, "field 'tvFactory' and method 'onViewClicked'", TextView.class);
        target.etFactoryNo = Utils.findRequiredViewAsType(source, R.id.et_factoryNo, "field 'etFactoryNo'", EditText.class);
        // Looked up as a plain View with no cast, so any view type is accepted for the root.
        target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_payType, "field 'tvPayType' and method 'onViewClicked'", TextView.class);
        target.tvComfirm = Utils.findRequiredViewAsType(source, R.id.tv_comfirm, "field 'tvComfirm' and method 'onViewClicked'", TextView.class);
        // Only these six views get the click listener; the other bound views are only assigned to
        // fields.
        clickViews = new View[]{target.ivBack, target.tvHouse, target.ivAddProduct, target.tvPayType, target.tvComfirm, target.tvFactory};
        // Debounced so a quick double tap does not run the handler twice.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The handler receives the clicked view itself, since all six share this one
                // listener.
                target.onViewClicked(view);
            }
        };
        // The same listener instance is attached to every view in clickViews.
        for (View view : clickViews) view.setOnClickListener(click);
    }

    /**
     * Calling unbind twice throws IllegalStateException, because the first call has already
     * cleared target.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The activity is copied into a local before the field is cleared, so the nulling below
        // can still reach it.
        ReworkReceiptActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the bound state ends even if a later step fails.
        this.target = null;

        // Nulling every view field leaves the activity holding no views after unbind; using any of
        // these fields afterwards gives null.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvHouse = null;
        target.ivAddProduct = null;
        target.rvList = null;
        target.tvTotalPrice = null;
        target.etTrimPrice = null;
        target.tvShouldPayPrice = null;
        target.etSettleNum = null;
        target.tvSettleName = null;
        target.tvArrearPrice = null;
        target.rvImgs = null;
        target.etRemark = null;
        target.tvFactory = null;
        target.etFactoryNo = null;
        target.mRootView = null;
        target.tvPayType = null;
        target.tvComfirm = null;

        // Clearing the listeners stops these views from keeping a reference to the activity.
        for (View view : clickViews) view.setOnClickListener(null);
        // Dropped once the listeners are detached; nothing reads it again after unbind.
        clickViews = null;
    }

}
