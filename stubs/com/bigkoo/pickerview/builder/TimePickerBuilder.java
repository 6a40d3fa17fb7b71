// Stand-in for Android-PickerView 4.x's TimePickerBuilder: collects the texts, the date range, the
// start date, which of year/month/day/hour/minute/second are shown, whether an outside touch
// closes the picker and whether the wheels wrap around; build() makes the TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final PickerOptions options = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options.context = context;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setCancelText(String cancelText) { options.cancelText = cancelText; return this; }

    public TimePickerBuilder setSubmitText(String submitText) { options.submitText = submitText; return this; }

    public TimePickerBuilder setTitleText(String title) { options.title = title; return this; }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { options.outsideCancelable = cancelable; return this; }

    public TimePickerBuilder isCyclic(boolean cyclic) { options.cyclic = cyclic; return this; }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) { options.start = start; options.end = end; return this; }

    public TimePickerBuilder setDate(Calendar date) { options.date = date; return this; }

    public TimePickerBuilder setType(boolean[] type) { options.type = type; return this; }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
