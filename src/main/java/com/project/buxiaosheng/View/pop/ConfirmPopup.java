/*
 * A plain Dialog whose four text views are looked up once and then retitled and recoloured through
 * setters. Confirm and cancel run optional Runnables.
 */
package com.project.buxiaosheng.View.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.project.buxiaosheng.R;

/**
 * Asks to confirm: a title, a message, 取消 and 确定. 确定 closes the popup and runs the confirm
 * listener; 取消 runs the cancel listener (the hosts pass dismiss).
 */
public class ConfirmPopup extends Dialog {
    private final TextView tvTitle, tvContent, tvCancel, tvConfirm;
    private Runnable onConfirm, onCancel;

    public ConfirmPopup(Context context) {
        super(context);
        // This call must come before setContentView, because Android refuses window features once
        // content is set; it drops the dialog's own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_confirm);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(v -> {
            // A cancel listener replaces the default close, so it must dismiss the popup itself if
            // the popup should go away.
            if (onCancel != null) onCancel.run();
            else dismiss();
        });
        tvConfirm.setOnClickListener(v -> {
            // Closing first means the listener runs with the popup already gone.
            dismiss();
            if (onConfirm != null) onConfirm.run();
        });
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }

    public void setContent(String text) {
        tvContent.setText(text);
    }

    public void setCancelText(String text) {
        tvCancel.setText(text);
    }

    public void setCancelTextColor(int color) {
        tvCancel.setTextColor(color);
    }

    public void setConfirmText(String text) {
        tvConfirm.setText(text);
    }

    public void setConfirmTextColor(int color) {
        tvConfirm.setTextColor(color);
    }

    public void setOnConfirmListener(Runnable listener) {
        onConfirm = listener;
    }

    public void setOnCancelListener(Runnable listener) {
        onCancel = listener;
    }
}
