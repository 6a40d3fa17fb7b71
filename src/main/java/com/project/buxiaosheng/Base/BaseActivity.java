/*
 * Base for the app's activities. onCreate inflates the subclass's getLayoutId() layout, binds the
 * views, registers with EventBus and only then calls initView(), so views and subscriptions are
 * ready there. onDestroy undoes these steps. Subclasses share the mContext, rootView and
 * compositeDisposable fields and one loading dialog built on first use, plus small helpers for
 * toasts, navigation and dimming the window.
 */
package com.project.buxiaosheng.Base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.buxiaosheng.utils.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import org.simple.eventbus.EventBus;

/**
 * Base of every screen: sets the layout from getLayoutId(), binds the views, calls initView(),
 * and keeps the screen registered with EventBus while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected View rootView;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    /** Set inside getLayoutId. Every screen is registered with EventBus whatever it says. */
    protected boolean useEventBus;
    /** Set inside getLayoutId: the screen draws under a translucent status bar. */
    protected boolean immersive;
    private Unbinder unbinder;
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // rootView is the root of the inflated layout, because setContentView places it as the
        // first child of the content frame.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // This check runs only after getLayoutId() has already been called by setContentView,
        // which is what lets the flag be set inside it.
        if (immersive) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy(). dispose() cancels every subscription added to
        // compositeDisposable, and anything added to it after this point is disposed at once.
        EventBus.getDefault().unregister(this);
        compositeDisposable.dispose();
        dismissLoading();
        unbinder.unbind();
        super.onDestroy();
    }

    public void showLoading() {
        // There is one dialog per activity, created on first use and then reused. The isShowing
        // check keeps repeated calls from stacking, and a single dismissLoading() hides it however
        // many times it was shown.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void finishPage() {
        finish();
    }

    public boolean isEmpty(TextView view) {
        return TextUtils.isEmpty(view.getText());
    }

    /** Dims (below 1) or restores (1) the screen behind a popup. */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
}
