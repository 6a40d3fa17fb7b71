/*
 * Finds the RecyclerView and SmartRefreshLayout of a CustomerOrderApprovalFragment layout and
 * stores them in its fields. unbind sets them back to null and can run only once.
 */
package com.project.buxiaosheng.View.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.buxiaosheng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CustomerOrderApprovalFragment_ViewBinding implements Unbinder {
    private CustomerOrderApprovalFragment target;

    @UiThread
    public CustomerOrderApprovalFragment_ViewBinding(CustomerOrderApprovalFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if source has no view with this id or if the view has the
        // wrong class, so the layout must contain both views.
        target.rvApproval = Utils.findRequiredViewAsType(source, R.id.rv_approval, "field 'rvApproval'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CustomerOrderApprovalFragment target = this.target;
        // The first unbind sets target to null, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvApproval = null;
        target.refreshLayout = null;
    }
}
