/*
 * Computes each preset's dates from the current clock both when the popup is built and when a
 * preset is tapped, so the strings match the day of the tap. The constructor compares the caller's
 * current selection with each preset to choose the highlighted one, and pick routes taps to the
 * listener.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Quick date filter under a bar: 全部 (null: no date), 今天 and 昨天 (one date), 本周, 本月 and 上月
 * (first and last day), or 自定义, which leaves it to the host to open a range picker. The preset
 * matching the current selection is highlighted.
 */
public class DatePopup extends BasePopup {
    private static final String[] NAMES = {"全部", "今天", "昨天", "本周", "本月", "上月", "自定义"};
    private DateListener listener;

    public interface DateListener {
        void onDateSelected(List<String> dates);

        void onCustomDate();
    }

    public DatePopup(Context context, List<String> selected) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout ll = (LinearLayout) findView(R.id.ll_dates);
        boolean matched = false;
        for (int i = 0; i < NAMES.length; i++) {
            List<String> dates = dates(i);
            // 自定义 is on only when no earlier preset matched. 全部 is on for a null or empty
            // selection. Every other preset is on for an exact list match, so a one-day selection
            // equal to today's date lights 今天.
            boolean on = i == NAMES.length - 1 ? !matched
                    : dates == null ? selected == null || selected.isEmpty() : dates.equals(selected);
            // Records whether any preset so far has lit, for the 自定义 test on the last pass.
            matched |= on;
            TextView tv = new TextView(context);
            tv.setText(NAMES[i]);
            tv.setPadding(40, 28, 40, 28);
            tv.setTextColor(on ? 0xFF1E88E5 : 0xFF333333);
            final int index = i;
            tv.setOnClickListener(v -> pick(index));
            ll.addView(tv);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_date;
    }

    @Override
    protected void initViews() {
    }

    private void pick(int index) {
        // With no listener set, taps do nothing, and the popup is not even closed.
        if (listener == null) return;
        if (index == NAMES.length - 1) {
            // 自定义 leaves the popup open; the host decides when to close it.
            listener.onCustomDate();
        } else {
            dismiss();
            listener.onDateSelected(dates(index));
        }
    }

    /** The dates of preset i, "yyyy-MM-dd"; null for 全部 and 自定义. */
    private static List<String> dates(int i) {
        Calendar c = Calendar.getInstance();
        switch (i) {
            case 1:
                return Arrays.asList(format(c));
            case 2:
                c.add(Calendar.DAY_OF_MONTH, -1);
                return Arrays.asList(format(c));
            case 3:
                // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 gives the days
                // since Monday: Monday 0, Saturday 5, Sunday 6. This puts Sunday at the end of the
                // week.
                c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                String monday = format(c);
                c.add(Calendar.DAY_OF_MONTH, 6);
                return Arrays.asList(monday, format(c));
            case 5:
                c.add(Calendar.MONTH, -1); // then as 本月, a month earlier
            case 4:
                c.set(Calendar.DAY_OF_MONTH, 1);
                String first = format(c);
                // Set after moving to day 1 so that the maximum is that month's length, for
                // example 28 for a non-leap February.
                c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
                return Arrays.asList(first, format(c));
            default:
                return null;
        }
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    public void setOnDateListener(DateListener listener) {
        this.listener = listener;
    }
}
