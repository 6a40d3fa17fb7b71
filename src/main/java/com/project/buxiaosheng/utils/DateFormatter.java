package com.project.buxiaosheng.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date texts shown by the lists and the date filters.
 */
public class DateFormatter {
    private static final DateFormatter INSTANCE = new DateFormatter();

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm". */
    public String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** A compact yyyyMMdd number, e.g. 20240105, as "2024-01-05"; other numbers as they are. */
    public String formatDate(long yyyyMMdd) {
        String s = String.valueOf(yyyyMMdd);
        return s.length() == 8 ? s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6) : s;
    }

    /** The label of a date filter with no date chosen. */
    public String getDefaultDateText() {
        return "全部";
    }

    /** No date as the default label, one as it is, two as "start 至 end", more as "". */
    public String formatDateList(List<String> dates) {
        if (dates == null || dates.isEmpty()) {
            return getDefaultDateText();
        }
        if (dates.size() > 2) {
            return "";
        }
        return dates.size() == 1 ? dates.get(0) : String.format("%s 至 %s", dates.get(0), dates.get(1));
    }
}
