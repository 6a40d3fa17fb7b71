package com.project.buxiaosheng.View.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.project.buxiaosheng.R;

/**
 * Asks where an image comes from, at the bottom of the screen: the listener gets 1 for the camera,
 * 2 for the album. Either choice closes the popup.
 */
public class ImagePickPopup extends Dialog {
    private OnPickListener listener;

    public interface OnPickListener {
        void onPick(int which);
    }

    public ImagePickPopup(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_image_pick);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_camera).setOnClickListener(v -> pick(1));
        findViewById(R.id.tv_album).setOnClickListener(v -> pick(2));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void pick(int which) {
        dismiss();
        if (listener != null) listener.onPick(which);
    }

    public void setOnPickListener(OnPickListener listener) {
        this.listener = listener;
    }
}
