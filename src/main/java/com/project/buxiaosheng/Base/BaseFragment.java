/*
 * Base for the app's fragments. onCreateView inflates and binds the getLayoutId() layout.
 * onViewCreated then registers with EventBus and calls initView() before loadData(), and
 * onDestroyView reverses this, so registration follows the view's life rather than the fragment's.
 * mContext is set in onAttach and backs the loading dialog and the toasts.
 */
package com.project.buxiaosheng.Base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.project.buxiaosheng.utils.ToastUtil;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import org.simple.eventbus.EventBus;

/**
 * Base of every fragment: inflates getLayoutId(), binds the views, then calls initView() and
 * loadData(). Registered with EventBus while its view lives.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Unbinder unbinder;
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void loadData() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // This uses clear() rather than dispose() because the fragment object can get a new view
        // later, and a disposed CompositeDisposable would dispose every subscription added to it
        // afterwards.
        compositeDisposable.clear();
        dismissLoading();
        unbinder.unbind();
        super.onDestroyView();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mContext);
            loadingDialog.setContentView(new ProgressBar(mContext));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // isAdded() skips showing while the fragment is not attached to an activity. The dialog
        // itself is built from mContext, so onAttach must have run first.
        if (isAdded() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtil.show(mContext, msg);
    }

    public void openActivity(Intent intent) {
        startActivity(intent);
    }
}
