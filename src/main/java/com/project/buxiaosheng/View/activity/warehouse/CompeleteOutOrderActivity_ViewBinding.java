/*
 * Binds CompeleteOutOrderActivity's views by id and routes clicks on the back, search and filter
 * views to its onViewClicked; unbind undoes this. The constructor looks up each required view and
 * casts it into the activity's field. For the three clickable views it also keeps its own
 * reference, so that unbind can later detach their listeners. unbind works only once: it clears
 * target first, so a second call throws IllegalStateException.
 */
package com.project.buxiaosheng.View.activity.warehouse;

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CompeleteOutOrderActivity_ViewBinding implements Unbinder {

    /**
     * Also serves as the bound flag, because unbind sets it to null.
     */
    private CompeleteOutOrderActivity target;

    /**
     * Held only so that unbind can remove the click listeners; the filter view has no matching
     * field in the activity.
     */
    private View filterView;
    private View ivBackView;
    private View ivSearchView;

    @UiThread
    public CompeleteOutOrderActivity_ViewBinding(CompeleteOutOrderActivity target, View source) {
        this.target = target;
        View view;
        // The description string names the field and method in the exception thrown when the
        // layout lacks this id.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // The debouncing listener drops rapid repeat taps, so onViewClicked is not run twice for
        // one double-tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
        target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        ivSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.mToolBar = Utils.findRequiredView(source, R.id.m_tool_bar, "field 'mToolBar'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        // The filter view is looked up only to attach the click handler; no activity field
        // receives it.
        view = Utils.findRequiredView(source, R.id.iv_filter, "method 'onViewClicked'");
        filterView = view;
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
        // Copied to a local before target is cleared, so the field resets below still reach the
        // activity.
        CompeleteOutOrderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.rvList = null;
        target.etSearch = null;
        target.ivSearch = null;
        target.mToolBar = null;
        target.refreshLayout = null;
        target.tvTime = null;

        // Removing the listeners stops the views from keeping references to the activity after
        // unbinding.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        ivSearchView.setOnClickListener(null);
        ivSearchView = null;
        filterView.setOnClickListener(null);
        filterView = null;
    }

}
