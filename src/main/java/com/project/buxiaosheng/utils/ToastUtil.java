package com.project.buxiaosheng.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Whether the text of a multi-line field is taller than the field, so it can scroll. */
    public static boolean canScroll(EditText editText) {
        if (editText.getLayout() == null) {
            return false;
        }
        int range = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return range > 0;
    }
}
