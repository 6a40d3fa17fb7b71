package com.project.buxiaosheng.Base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.project.buxiaosheng.utils.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the popups: inflates getLayoutId() as content and calls initViews() inside the
 * constructor, so subclasses can use the found views right after super(). While a popup shown
 * at a side of the screen is open, the screen behind it is dimmed.
 */
public abstract class BasePopup extends PopupWindow {
    protected Context mContext;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BasePopup(Context context) {
        super(context);
        mContext = context;
        View root = LayoutInflater.from(context).inflate(getLayoutId(), new FrameLayout(context), false);
        setContentView(root);
        // As wide as the layout's root unless the popup sets its own width; the height stays the popup's.
        setWidth(root.getLayoutParams().width);
        root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public View findView(int id) {
        return getContentView().findViewById(id);
    }

    public void showToast(String msg) {
        ToastUtil.show(mContext, msg);
    }

    /** Shows the popup full height at the given side (Gravity) of the anchor's window. */
    public void showPopup(View anchor, int gravity) {
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundAlpha(0.7f);
        showAtLocation(anchor, gravity, 0, 0);
    }

    public void showAtLocation(View anchor, int gravity) {
        showPopup(anchor, gravity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        compositeDisposable.clear();
        setBackgroundAlpha(1f);
    }

    private void setBackgroundAlpha(float alpha) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setBackgroundAlpha(alpha);
        }
    }
}
