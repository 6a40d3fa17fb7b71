/*
 * Attaches the activity's annotated view fields to views found under a source view and routes
 * clicks on the back, filter and date views to onViewClicked. Each of those three click listeners
 * is a debouncing listener. unbind undoes both the field assignments and the listeners, and can
 * run only once.
 */
package com.project.buxiaosheng.View.activity.analysis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.buxiaosheng.R;

public class ProductCustomerColorAnalysisActivity_ViewBinding implements Unbinder {
  private ProductCustomerColorAnalysisActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners.
   */
  private View view2131231078;

  private View view2131231866;

  private View view2131231207;

  /**
   * Each required lookup throws an exception naming the field if the view is missing, or if it has
   * the wrong type where a type is checked, so a layout mismatch fails when the screen opens
   * instead of as a later null.
   */
  @UiThread
  public ProductCustomerColorAnalysisActivity_ViewBinding(final ProductCustomerColorAnalysisActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131231078 = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not open two popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'onViewClicked'");
    target.tvFilter = Utils.castView(view, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    view2131231866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.tvSaleNum = Utils.findRequiredViewAsType(source, R.id.tv_sale_num, "field 'tvSaleNum'", TextView.class);
    target.tvSaleTotal = Utils.findRequiredViewAsType(source, R.id.tv_sale_total, "field 'tvSaleTotal'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'tvProfit'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tv_rate, "field 'tvRate'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_date, "field 'llDate' and method 'onViewClicked'");
    target.llDate = Utils.castView(view, R.id.ll_date, "field 'llDate'", LinearLayout.class);
    view2131231207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    // Looked up as a plain View with no type check, matching the field's declared type.
    target.llMaori = Utils.findRequiredView(source, R.id.ll_maori, "field 'llMaori'");
    target.tvMaori = Utils.findRequiredViewAsType(source, R.id.tv_maori, "field 'tvMaori'", TextView.class);
  }

  /**
   * The target is cleared first, so a second call throws IllegalStateException. The fields are
   * then nulled and the listeners detached, so the activity no longer references these views and
   * their listeners no longer reference it.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProductCustomerColorAnalysisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvFilter = null;
    target.toolbar = null;
    target.tvSaleNum = null;
    target.tvSaleTotal = null;
    target.tvMoney = null;
    target.tvProfit = null;
    target.tvRate = null;
    target.etSearch = null;
    target.tvTime = null;
    target.llDate = null;
    target.tvOne = null;
    target.rvList = null;
    target.llMaori = null;
    target.tvMaori = null;

    view2131231078.setOnClickListener(null);
    view2131231078 = null;
    view2131231866.setOnClickListener(null);
    view2131231866 = null;
    view2131231207.setOnClickListener(null);
    view2131231207 = null;
  }
}
