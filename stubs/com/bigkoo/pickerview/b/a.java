// Stand-in for Android-PickerView 4.x's TimePickerBuilder, under the short names the callers use:
// a(String) cancel text, b(String) submit text, c(String) title, a(Calendar, Calendar) range,
// a(Calendar) start date, a(boolean[6]) which of year/month/day/hour/minute/second are shown,
// a(boolean) close on an outside touch, b(boolean) wheels wrap around; a() builds the picker and
// its i() shows it. The picker is a dialog of NumberPickers; submit reports the date, clamped to
// the range, to the OnTimeSelectListener.
package com.bigkoo.pickerview.b;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class a {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final Context context;
    private final OnTimeSelectListener listener;
    private String cancelText = "取消", submitText = "确定", title;
    private boolean outsideCancelable = true, cyclic;
    private Calendar start, end, date;
    private boolean[] type = {true, true, true, false, false, false};

    public a(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public a a(String cancelText) { this.cancelText = cancelText; return this; }

    public a b(String submitText) { this.submitText = submitText; return this; }

    public a c(String title) { this.title = title; return this; }

    public a a(boolean outsideCancelable) { this.outsideCancelable = outsideCancelable; return this; }

    public a b(boolean cyclic) { this.cyclic = cyclic; return this; }

    public a a(Calendar start, Calendar end) { this.start = start; this.end = end; return this; }

    public a a(Calendar date) { this.date = date; return this; }

    public a a(boolean[] type) { this.type = type; return this; }

    public TimePickerView a() {
        return new TimePickerView();
    }

    public class TimePickerView {
        private final NumberPicker[] pickers = new NumberPicker[6];
        private final Calendar value = Calendar.getInstance();
        private final AlertDialog dialog;

        TimePickerView() {
            if (date != null) value.setTimeInMillis(date.getTimeInMillis());
            clamp(value);
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            for (int i = 0; i < 6; i++) {
                if (i >= type.length || !type[i]) continue;
                NumberPicker p = new NumberPicker(context);
                pickers[i] = p;
                layout.addView(p);
                TextView unit = new TextView(context);
                unit.setText(UNITS[i]);
                layout.addView(unit);
                int f = i;
                p.setOnValueChangedListener((picker, old, v) -> {
                    // the day is kept within the month, so Jan 31 -> Feb gives Feb 28/29
                    int day = f == 2 ? v : value.get(Calendar.DAY_OF_MONTH);
                    value.set(Calendar.DAY_OF_MONTH, 1);
                    value.set(FIELDS[f], f == 1 ? v - 1 : v);
                    value.set(Calendar.DAY_OF_MONTH, Math.min(day, value.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    updateRanges();
                });
            }
            updateRanges();
            dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout)
                    .setNegativeButton(cancelText, null)
                    .setPositiveButton(submitText, (d, w) -> {
                        clamp(value);
                        listener.onTimeSelect(value.getTime(), layout);
                    }).create();
            dialog.setCanceledOnTouchOutside(outsideCancelable);
        }

        /** Sets each wheel's bounds (days follow the month) and shows the current value. */
        private void updateRanges() {
            int maxDay = value.getActualMaximum(Calendar.DAY_OF_MONTH);
            int[][] bounds = {
                    {start != null ? start.get(Calendar.YEAR) : 1900, end != null ? end.get(Calendar.YEAR) : 2100},
                    {1, 12}, {1, maxDay}, {0, 23}, {0, 59}, {0, 59}};
            for (int i = 0; i < 6; i++) {
                NumberPicker p = pickers[i];
                if (p == null) continue;
                p.setMinValue(bounds[i][0]);
                p.setMaxValue(bounds[i][1]);
                p.setWrapSelectorWheel(cyclic);
                p.setValue(value.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
        }

        private void clamp(Calendar c) {
            if (start != null && c.before(start)) c.setTimeInMillis(start.getTimeInMillis());
            if (end != null && c.after(end)) c.setTimeInMillis(end.getTimeInMillis());
        }

        /** Shows the picker. */
        public void i() {
            dialog.show();
        }
    }
}
