// Stand-in for Android-PickerView 4.x's PickerOptions: the settings a TimePickerBuilder collects
// and the TimePickerView it builds reads.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public String cancelText = "取消", submitText = "确定", title;
    public boolean outsideCancelable = true, cyclic;
    public Calendar start, end, date;
    /** Which of year/month/day/hour/minute/second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
}
