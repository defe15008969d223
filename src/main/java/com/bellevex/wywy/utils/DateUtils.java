package com.bellevex.wywy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static final String timeFormat1 = "yyyy-MM-dd HH:mm:ss";
    public static final String timeFormat2 = "yyyy-MM-dd";
    /**
     * 30 seconds. isCloseEnough uses a strict less-than, so two times exactly 30000 ms apart are
     * not close.
     */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(timeFormat2);
        }
    };

    /**
     * 是否是短时间内
     */
    public static boolean isCloseEnough(long sTime, long cTime) {
        long cha = cTime - sTime;
        if (cha < 0) {
            cha = -cha;
        }
        return cha < INTERVAL_IN_MILLISECONDS;
    }

    /**
     * Input is in milliseconds and output shows minutes and seconds only. For example, 125000
     * gives "02:05".
     */
    public static String toTime(int time) {
        time /= 1000;
        int minute = time / 60;
        if (minute >= 60) {
            minute %= 60;
        }
        int second = time % 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Input is in seconds. For example, 125 gives "02:05".
     */
    public static String toTimeBySecond(int time) {

        int minute = time / 60;
        if (minute >= 60) {
            minute %= 60;
        }
        int second = time % 60;
        return String.format("%02d:%02d", minute, second);
    }

    public static String getTimestampStr() {
        return Long.toString(System.currentTimeMillis());
    }
    /**
     * 将一种格式的时间装换成其他格式的字符串
     *
     * @param time       需要格式化的数据
     * @param format     转换之后的格式
     * @param timeParse  需要转换的数据格式
     */
    public static String getMyDate(String time, String format, String timeParse) {
        // Only ParseException is caught, and a failed parse returns an empty string.
        String parseString = "";
        try {
            parseString = new SimpleDateFormat(format, Locale.getDefault())
                    .format(new SimpleDateFormat(timeParse, Locale.getDefault()).parse(time));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseString;
    }
    /**
     * 将long时间转换为自定格式
     *
     * @param time       需要格式化的数据
     * @param format     转换之后的格式
     */
    public static String getMyDate5(long time, String format) {
        String parseString = "";
        try {
            parseString = new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseString;
    }

    /**
     * 字符串根据一定的格式转换成Data
     *
     * @param time       需要格式化的数据
     * @param timeParse  需要转换的数据格式
     */
    public static Date getMyDateParseByFormat(String time, String timeParse) {
        // Returns null on a failed parse. friendlyTime relies on this to return "Unknown".
        Date parseDate = null;
        try {
            parseDate = new SimpleDateFormat(timeParse, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseDate;
    }

    /**
     * 得到毫秒数
     *
     * @param time       需要格式化的数据
     */
    public static String getMyDateParse(String time) {
        String parseString = "";
        try {
            Date parseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            // Epoch milliseconds as a decimal string, or empty on failure.
            parseString = parseDate.getTime() + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseString;
    }

    /**
     * 将时间日期格式化为“yyyy-MM-dd HH:mm:ss”格式
     *
     * @param date
     */
    public static String getMyDateFormat(Date date) {

        // Null when formatting fails.
        String dateString = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateString = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;

    }

    public static String friendlyTime(String sdate) {
        String rtime = "";
        try {
            if (android.text.TextUtils.isEmpty(sdate)) {
                return rtime;
            }
            Date time = getMyDateParseByFormat(sdate, "yyyy-MM-dd HH:mm:ss");

            if (time == null) {
                return "Unknown";
            }

            Calendar cal = Calendar.getInstance();

            String curDate = dateFormater2.get().format(cal.getTime());
            String paramDate = dateFormater2.get().format(time);
            int hour;
            // Same local calendar date: minutes or hours ago, at least 1 minute. For example, 90
            // minutes ago gives "1小时前".
            if (curDate.equals(paramDate)) {
                hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
                if (hour == 0)
                    rtime = Math.max(
                            (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                            + "分钟前";
                else
                    rtime = hour + "小时前";
                return rtime;
            }

            // Whole days since the epoch in UTC, so these day boundaries follow UTC, not the local
            // date compared above.
            long lt = time.getTime() / 86400000;
            long ct = cal.getTimeInMillis() / 86400000;
            // A later date on another day gives a negative value that matches no branch, so an
            // empty string is returned.
            int days = (int) (ct - lt);
            if (days == 0) {
                int hours = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
                if (hours == 0)
                    rtime = Math.max(
                            (cal.getTimeInMillis() - time.getTime()) / 60000, 1)
                            + "分钟前";
                else
                    rtime = hours + "小时前";
            } else if (days == 1) {
                rtime = "昨天";
            } else if (days == 2) {
                rtime = "前天";
            } else if (days > 2 && days <= 10) {
                rtime = days + "天前";
            } else if (days > 10) {
                rtime = dateFormater2.get().format(time);
            }

        } catch (Exception e) {
            e.printStackTrace();
            rtime = "";
        }
        return rtime;
    }

    public static long msec2Minute(long mss) {
        // Minutes within the hour only. For example, 3900000 ms (65 minutes) gives 5.
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        return minutes;
    }

    /**
     * 获取两个时间间隔的分钟数
     *
     * @param currentTime
     * @param timeSeconds
     */
    public static long getStandardDate(long currentTime, long timeSeconds) {
        long minutes = 0;
        try {
            long nowTime = currentTime / 1000;
            // currentTime is in milliseconds but timeSeconds is in seconds. Only the minute part
            // remains, so a 3900 s gap gives 5.
            long cha = nowTime - timeSeconds;
            long day = cha / 86400;
            long hour = (cha - (day * 86400)) / 3600;
            minutes = (cha - (day * 86400) - (hour * 3600)) / 60;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return minutes;
    }

    /**
     * 将分钟转换为毫秒
     */
    public static long getMin2Ms(long time) {
        // For example, 5 gives 300000.
        return time * 60 * 1000;

    }
}
