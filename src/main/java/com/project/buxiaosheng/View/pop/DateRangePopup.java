/*
 * Loads the given first and last dates into two DatePickers, then reads them back as zero-padded
 * yyyy-MM-dd strings on confirm. Both 确定 and 重置 go through result, which closes the panel before
 * calling the listener. The constructor needs initViews to have already found the pickers.
 */
package com.project.buxiaosheng.View.pop;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.project.buxiaosheng.Base.BasePopup;
import com.project.buxiaosheng.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks a start and an end date under a bar, starting from the dates given ("yyyy-MM-dd"). 确定
 * gives one date when both are the same day, else start and end in order; 重置 gives an empty list.
 */
public class DateRangePopup extends BasePopup {
    private DatePicker dpStart, dpEnd;
    private OnResultListener listener;

    public interface OnResultListener {
        void onResult(List<String> dates);
    }

    public DateRangePopup(Context context, List<String> dates) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (dates != null && !dates.isEmpty()) {
            set(dpStart, dates.get(0));
            set(dpEnd, dates.get(dates.size() - 1));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_date_range;
    }

    @Override
    protected void initViews() {
        dpStart = (DatePicker) findView(R.id.dp_start);
        dpEnd = (DatePicker) findView(R.id.dp_end);
        // An empty list, which DatePopup treats as 全部.
        findView(R.id.tv_reset).setOnClickListener(v -> result(new ArrayList<>()));
        findView(R.id.tv_confirm).setOnClickListener(v -> {
            List<String> dates = new ArrayList<>();
            String start = get(dpStart), end = get(dpEnd);
            // Zero padding lets string order stand for date order: month 9 is written 09 and sorts
            // before 10. A start later than the end is swapped here.
            dates.add(start.compareTo(end) <= 0 ? start : end);
            if (!start.equals(end)) dates.add(start.compareTo(end) <= 0 ? end : start);
            result(dates);
        });
    }

    private void result(List<String> dates) {
        dismiss();
        if (listener != null) listener.onResult(dates);
    }

    private static void set(DatePicker dp, String date) {
        String[] p = date.split("-");
        // A string that doesn't split into three parts leaves the picker unchanged, and a
        // non-numeric part throws NumberFormatException.
        if (p.length == 3) {
            // DatePicker months count from 0, so the month from the text is lowered by one here
            // and raised by one again in get.
            dp.updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        }
    }

    private static String get(DatePicker dp) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth());
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }
}
