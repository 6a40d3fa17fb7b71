// Stand-in for SmartRefreshLayout 1.x: a pull-to-refresh container. The pull gesture and spinner
// come from the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SmartRefreshLayout extends SwipeRefreshLayout {
    // named in full: SwipeRefreshLayout's own OnRefreshListener would hide an import
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener listener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a pull shows the spinner, then runs the listener
        super.setOnRefreshListener(() -> {
            if (listener != null) listener.onRefresh(this);
            else setRefreshing(false);
        });
    }

    /** Shows the spinner and runs the refresh listener, as a pull would. */
    public void autoRefresh() {
        if (listener == null) return;
        setRefreshing(true);
        listener.onRefresh(this);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh. */
    public void finishRefresh() {
        setRefreshing(false);
    }

    /** Ends the refresh, whether it succeeded or not. */
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }
}
