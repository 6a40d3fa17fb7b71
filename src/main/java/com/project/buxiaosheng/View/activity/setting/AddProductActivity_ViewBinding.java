/*
 * Looks up each view the product form needs in the given source view, stores it in the matching
 * field of the activity, and collects the clickable ones so one listener can be attached to all of
 * them. unbind reverses this: it nulls every field and detaches that listener, and it can run only
 * once, because the cleared target makes a second call throw.
 */
package com.project.buxiaosheng.View.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.buxiaosheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the activity's views and routes the sixteen clickable ones to onViewClicked.
 */
public class AddProductActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private AddProductActivity target;

  /**
   * Every view whose click goes to onViewClicked, kept so unbind can remove the same listener it
   * was given.
   */
  private final List<View> clickViews = new ArrayList<>();

  @UiThread
  public AddProductActivity_ViewBinding(final AddProductActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the id is missing from source; the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks the found view against the field's type and fails with a message naming the
    // field if it differs.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    clickViews.add(view);
    // Views with no click handler use findRequiredViewAsType, which finds and casts in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_comfirm, "field 'tvComfirm' and method 'onViewClicked'");
    target.tvComfirm = Utils.castView(view, R.id.tv_comfirm, "field 'tvComfirm'", TextView.class);
    clickViews.add(view);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_select_group, "field 'llSelectGroup' and method 'onViewClicked'");
    target.llSelectGroup = Utils.castView(view, R.id.ll_select_group, "field 'llSelectGroup'", LinearLayout.class);
    clickViews.add(view);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tv_group, "field 'tvGroup'", TextView.class);
    target.rvImgs = Utils.findRequiredViewAsType(source, R.id.rv_imgs, "field 'rvImgs'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_unit, "field 'llSelectUnit' and method 'onViewClicked'");
    target.llSelectUnit = Utils.castView(view, R.id.ll_select_unit, "field 'llSelectUnit'", LinearLayout.class);
    clickViews.add(view);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    // Fields typed as plain View skip the cast.
    target.llAlias = Utils.findRequiredView(source, R.id.ll_alias, "field 'llAlias'");
    target.tvOtherName = Utils.findRequiredViewAsType(source, R.id.tv_other_name, "field 'tvOtherName'", TextView.class);
    target.tvCustomerNum = Utils.findRequiredViewAsType(source, R.id.tv_customer_num, "field 'tvCustomerNum'", TextView.class);
    target.llItemCustomer = Utils.findRequiredView(source, R.id.ll_item_customer, "field 'llItemCustomer'");
    target.tvSupplyNum = Utils.findRequiredViewAsType(source, R.id.tv_supply_num, "field 'tvSupplyNum'", TextView.class);
    target.llItemFactory = Utils.findRequiredView(source, R.id.ll_item_factory, "field 'llItemFactory'");
    target.etLargePrice = Utils.findRequiredViewAsType(source, R.id.et_large_price, "field 'etLargePrice'", EditText.class);
    target.etScatterPrice = Utils.findRequiredViewAsType(source, R.id.et_scatter_price, "field 'etScatterPrice'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_select_status, "field 'llSelectStatus' and method 'onViewClicked'");
    target.llSelectStatus = Utils.castView(view, R.id.ll_select_status, "field 'llSelectStatus'", LinearLayout.class);
    clickViews.add(view);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvExpend = Utils.findRequiredViewAsType(source, R.id.tv_expend, "field 'tvExpend'", TextView.class);
    target.llViewExpend = Utils.findRequiredView(source, R.id.ll_view_expend, "field 'llViewExpend'");
    target.ivExpend = Utils.findRequiredViewAsType(source, R.id.iv_expend, "field 'ivExpend'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_expend, "field 'llExpend' and method 'onViewClicked'");
    // llExpend is a plain View, so the found view is stored without castView but still joins the
    // click list.
    target.llExpend = view;
    clickViews.add(view);
    target.etWidth = Utils.findRequiredViewAsType(source, R.id.et_width, "field 'etWidth'", EditText.class);
    target.etIngredinent = Utils.findRequiredViewAsType(source, R.id.et_ingredinent, "field 'etIngredinent'", EditText.class);
    target.etWeight = Utils.findRequiredViewAsType(source, R.id.et_weight, "field 'etWeight'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.rvImgsTwo = Utils.findRequiredViewAsType(source, R.id.rv_imgs_two, "field 'rvImgsTwo'", RecyclerView.class);
    // The field mLianghua is bound to the group_unit id; field and id names differ here, as they
    // do for the other m-prefixed fields.
    target.mLianghua = Utils.findRequiredView(source, R.id.group_unit, "field 'mLianghua'");
    target.etUnit = Utils.findRequiredViewAsType(source, R.id.et_unit, "field 'etUnit'", EditText.class);
    target.mLlColor = Utils.findRequiredView(source, R.id.ll_color, "field 'mLlColor'");
    target.tvColorSize = Utils.findRequiredViewAsType(source, R.id.tv_color_size, "field 'tvColorSize'", TextView.class);
    target.tvLookColor = Utils.findRequiredViewAsType(source, R.id.tv_look_color, "field 'tvLookColor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_add_color, "field 'llAddColor' and method 'onViewClicked'");
    target.llAddColor = Utils.castView(view, R.id.ll_add_color, "field 'llAddColor'", LinearLayout.class);
    clickViews.add(view);
    // mRootView is bound to root_view.
    target.mRootView = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    view = Utils.findRequiredView(source, R.id.rb_mi, "field 'rbMi' and method 'onViewClicked'");
    target.rbMi = Utils.castView(view, R.id.rb_mi, "field 'rbMi'", RadioButton.class);
    clickViews.add(view);
    view = Utils.findRequiredView(source, R.id.rb_ma, "field 'rbMa' and method 'onViewClicked'");
    target.rbMa = Utils.castView(view, R.id.rb_ma, "field 'rbMa'", RadioButton.class);
    clickViews.add(view);
    target.rgGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'rgGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.ll_select_storage, "field 'llSelectStorage' and method 'onViewClicked'");
    target.llSelectStorage = Utils.castView(view, R.id.ll_select_storage, "field 'llSelectStorage'", LinearLayout.class);
    clickViews.add(view);
    target.tvStorage = Utils.findRequiredViewAsType(source, R.id.tv_storage, "field 'tvStorage'", TextView.class);
    target.llImgTwo = Utils.findRequiredViewAsType(source, R.id.ll_img_two, "field 'llImgTwo'", LinearLayout.class);
    target.llRemark2 = Utils.findRequiredViewAsType(source, R.id.ll_remark2, "field 'llRemark2'", LinearLayout.class);
    target.etRemark2 = Utils.findRequiredViewAsType(source, R.id.et_remark2, "field 'etRemark2'", EditText.class);
    target.tvRemark2 = Utils.findRequiredViewAsType(source, R.id.tv_remark_two, "field 'tvRemark2'", TextView.class);
    target.tvTypes = Utils.findRequiredViewAsType(source, R.id.tv_types, "field 'tvTypes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_videocover, "field 'ivVideoCover' and method 'onViewClicked'");
    target.ivVideoCover = Utils.castView(view, R.id.iv_videocover, "field 'ivVideoCover'", ImageView.class);
    clickViews.add(view);
    target.llVideoCover = Utils.findRequiredView(source, R.id.ll_videocover, "field 'llVideoCover'");
    view = Utils.findRequiredView(source, R.id.iv_applets_cover, "field 'ivAppletsCover' and method 'onViewClicked'");
    target.ivAppletsCover = Utils.castView(view, R.id.iv_applets_cover, "field 'ivAppletsCover'", ImageView.class);
    clickViews.add(view);
    // These four views have no field; they are looked up only so their clicks reach onViewClicked.
    clickViews.add(Utils.findRequiredView(source, R.id.ll_select_type, "method 'onViewClicked'"));
    clickViews.add(Utils.findRequiredView(source, R.id.ll_set_alias, "method 'onViewClicked'"));
    clickViews.add(Utils.findRequiredView(source, R.id.ll_customer, "method 'onViewClicked'"));
    clickViews.add(Utils.findRequiredView(source, R.id.ll_factory, "method 'onViewClicked'"));
    // One listener serves every view; its debouncing base drops any further click until it has
    // re-enabled itself on the main thread, so a fast double tap runs onViewClicked once.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on, so onViewClicked tells the views apart by the view it
        // receives.
        target.onViewClicked(p0);
      }
    };
    // Listeners are attached only after every lookup has succeeded, so a missing view stops the
    // constructor before any listener is set.
    for (View v : clickViews) {
      v.setOnClickListener(click);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    AddProductActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what the check above relies on for any later call.
    this.target = null;

    // Dropping each reference lets the views go with the layout; any use of these fields after
    // unbind finds null.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvComfirm = null;
    target.etName = null;
    target.llSelectGroup = null;
    target.tvGroup = null;
    target.rvImgs = null;
    target.llSelectUnit = null;
    target.tvUnit = null;
    target.llAlias = null;
    target.tvOtherName = null;
    target.tvCustomerNum = null;
    target.llItemCustomer = null;
    target.tvSupplyNum = null;
    target.llItemFactory = null;
    target.etLargePrice = null;
    target.etScatterPrice = null;
    target.llSelectStatus = null;
    target.tvStatus = null;
    target.tvExpend = null;
    target.llViewExpend = null;
    target.ivExpend = null;
    target.llExpend = null;
    target.etWidth = null;
    target.etIngredinent = null;
    target.etWeight = null;
    target.etRemark = null;
    target.rvImgsTwo = null;
    target.mLianghua = null;
    target.etUnit = null;
    target.mLlColor = null;
    target.tvColorSize = null;
    target.tvLookColor = null;
    target.llAddColor = null;
    target.mRootView = null;
    target.rbMi = null;
    target.rbMa = null;
    target.rgGroup = null;
    target.llSelectStorage = null;
    target.tvStorage = null;
    target.llImgTwo = null;
    target.llRemark2 = null;
    target.etRemark2 = null;
    target.tvRemark2 = null;
    target.tvTypes = null;
    target.ivVideoCover = null;
    target.llVideoCover = null;
    target.ivAppletsCover = null;

    // Removing the listener stops clicks from reaching the activity once it is unbound.
    for (View v : clickViews) {
      v.setOnClickListener(null);
    }
    // Emptied so this object no longer keeps the views alive.
    clickViews.clear();
  }
}
