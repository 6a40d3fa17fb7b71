/*
 * Finds the views of a CustomerAnalysisFragment layout and stores them in its fields. It also
 * routes clicks on the product-detail text to onViewClicked. unbind undoes all of this, and it can
 * run only once for each binding.
 */
package com.project.buxiaosheng.View.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.project.buxiaosheng.R;

public class CustomerAnalysisFragment_ViewBinding implements Unbinder {
  private CustomerAnalysisFragment target;

  /**
   * Holds the clicked view separately so that unbind can still remove its listener after the
   * target's field has been set to null.
   */
  private View lookProductDetailView;

  @UiThread
  public CustomerAnalysisFragment_ViewBinding(final CustomerAnalysisFragment target, View source) {
    this.target = target;

    View view;
    target.tvLookProductDetail = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_look_product_detail, "field 'tvLookProductDetail' and method 'onViewClicked'"), R.id.tv_look_product_detail, "field 'tvLookProductDetail'", TextView.class);
    lookProductDetailView = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one another, so a
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.chart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'chart'", PieChart.class);
    target.tvTopText = Utils.findRequiredViewAsType(source, R.id.tv_top_text, "field 'tvTopText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerAnalysisFragment target = this.target;
    // After the first unbind, target is null, so a second call fails here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLookProductDetail = null;
    target.chart = null;
    target.tvTopText = null;

    lookProductDetailView.setOnClickListener(null);
    lookProductDetailView = null;
  }
}
