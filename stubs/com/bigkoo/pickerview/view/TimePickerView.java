// Stand-in for Android-PickerView 4.x's TimePickerView: a dialog of NumberPickers; submit reports
// the date, clamped to the range, to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final PickerOptions options;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar value = Calendar.getInstance();
    private final AlertDialog dialog;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        if (options.date != null) value.setTimeInMillis(options.date.getTimeInMillis());
        clamp(value);
        LinearLayout layout = new LinearLayout(options.context);
        layout.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            NumberPicker p = new NumberPicker(options.context);
            pickers[i] = p;
            layout.addView(p);
            TextView unit = new TextView(options.context);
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
        // Shown as a centred dialog here; by default the library slides its wheel panel up from
        // the bottom of the window instead.
        dialog = new AlertDialog.Builder(options.context).setTitle(options.title).setView(layout)
                .setNegativeButton(options.cancelText, null)
                .setPositiveButton(options.submitText, (d, w) -> {
                    clamp(value);
                    // The listener gets this layout as its view; the library passes the view given
                    // to show(View), which is null after a plain show().
                    options.timeSelectListener.onTimeSelect(value.getTime(), layout);
                }).create();
        dialog.setCanceledOnTouchOutside(options.outsideCancelable);
    }

    /** Sets each wheel's bounds (days follow the month) and shows the current value. */
    private void updateRanges() {
        Calendar start = options.start, end = options.end;
        int maxDay = value.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Only the year wheel follows start and end here, and submit clamps the rest; the library
        // also narrows months and days at the range's edges.
        int[][] bounds = {
                {start != null ? start.get(Calendar.YEAR) : 1900, end != null ? end.get(Calendar.YEAR) : 2100},
                {1, 12}, {1, maxDay}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            NumberPicker p = pickers[i];
            if (p == null) continue;
            p.setMinValue(bounds[i][0]);
            p.setMaxValue(bounds[i][1]);
            p.setWrapSelectorWheel(options.cyclic);
            p.setValue(value.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    private void clamp(Calendar c) {
        if (options.start != null && c.before(options.start)) c.setTimeInMillis(options.start.getTimeInMillis());
        if (options.end != null && c.after(options.end)) c.setTimeInMillis(options.end.getTimeInMillis());
    }

    /** Shows the picker. */
    public void show() {
        dialog.show();
    }
}
