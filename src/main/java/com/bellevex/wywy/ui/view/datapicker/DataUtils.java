package com.bellevex.wywy.ui.view.datapicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date string helpers for the "yyyy-MM-dd" / "yyyy-MM" values of the date pickers.
 */
public class DataUtils {

    private static Date parse(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
    }

    /** "2017-05-06" → "2017年05月06日", "2017-05" → "2017年05月" */
    public static String format(String date) {
        if (date == null) {
            return "";
        }
        String[] parts = date.split("-");
        String[] units = {"年", "月", "日"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append(parts[i]).append(i < units.length ? units[i] : "");
        }
        return sb.toString();
    }

    /** A "yyyy-MM-dd" (or "yyyy-MM") date rewritten with pattern; unparsable input comes back as is */
    public static String formatDate(String date, String pattern) {
        try {
            Date d = date.length() > 7 ? parse(date, "yyyy-MM-dd") : parse(date, "yyyy-MM");
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /** -1, 0 or 1 as first is before, equal to or after second; 0 when either does not parse */
    public static int compare_dateStr(String first, String second, String pattern) {
        try {
            return parse(first, pattern).compareTo(parse(second, pattern));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Whole days from first to second (negative when second is earlier) */
    public static int daynumber(String first, String second, String pattern) {
        try {
            long diff = parse(second, pattern).getTime() - parse(first, pattern).getTime();
            return Math.round(diff / (24f * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
