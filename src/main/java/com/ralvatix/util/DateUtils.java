/*
 * Converts between epoch milliseconds, Date objects and text, and derives weekday names,
 * differences, relative phrases and shifted calendar dates. Every entry point that takes a pattern
 * string goes through getCachedFormat. That method keeps one SimpleDateFormat per thread in a
 * ThreadLocal and rebuilds it only when that thread asks for a different pattern, so alternating
 * patterns on one thread causes a rebuild each time. The parsing helpers swallow failures and
 * return -1 or null instead of throwing. Interval math uses the millisecond constants in
 * TimeConstants, and friendlyTime combines them with the year formatter.
 */
package com.ralvatix.util;

import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * 该类主要对时间进行转化、计算以及相关处理
 * </p>
 */

public class DateUtils {

    /**
     * 时间转换器时间距的间隔量
     */
    public final class TimeConstants {
        public static final int MILLISECOND = 1;
        public static final int SECOND = 1000;
        public static final int MINUTE = SECOND * 60;
        public static final int HOUR = MINUTE * 60;
        /**
         * DAY works out to 86,400,000, well inside the int range; dividing a long by these
         * constants is done in long arithmetic.
         */
        public static final int DAY = HOUR * 24;
    }

    /**
     * 时间距的计算单位
     */
    public enum TimeUnit {
        Millis("Millis"),
        Seconds("Seconds"),
        Minutes("Minutes"),
        Hours("Hours"),
        Days("Days");
        private String mValue;

        private TimeUnit(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * 获取当前线程缓存的SimpleDateFormat，格式变化时重新创建
     */
    private static SimpleDateFormat getCachedFormat(String pattern) {
        // SimpleDateFormat is not thread-safe, so each thread keeps its own pattern and formatter
        // pair in these ThreadLocals.
        String cachedPattern = patternCache.get();
        // A null or empty pattern is the default one, so it is compared as such.
        if (cachedPattern != null && !cachedPattern.equals(pattern == null || pattern.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : pattern)) {
            // The pattern differs from this thread's last one, so the old formatter is dropped and
            // the block below builds one for the new pattern; for example, "yyyy" after
            // "yyyy-MM-dd" triggers a rebuild.
            formatCache.remove();
        }
        patternCache.set(pattern == null || pattern.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : pattern);

        // Null here means either first use on this thread or a pattern change that was just
        // cleared above.
        SimpleDateFormat sdf = formatCache.get();
        if (sdf == null) {
            if (pattern != null && !pattern.isEmpty()) {
                sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            }
            formatCache.set(sdf);
        }
        return sdf;
    }

    private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<SimpleDateFormat>();
    private static final ThreadLocal<String> patternCache = new ThreadLocal<String>();

    /**
     * Formatting uses the device's default time zone and locale through the cached formatter.
     */
    public static String formatMillis(long millis, String pattern) {
        SimpleDateFormat sdf = getCachedFormat(pattern);
        return formatMillis(millis, sdf);
    }

    public static String formatMillis(long timeMillis, @NonNull DateFormat sdf) {
        Date date = new Date(timeMillis);
        return sdf.format(date);
    }

    /**
     * Returns -1 on failure.
     */
    public static long parseToMillis(String str, String pattern) {
        SimpleDateFormat sdf = getCachedFormat(pattern);
        return parseToMillis(str, sdf);
    }

    public static long parseToMillis(String str, @NonNull DateFormat sdf) {
        try {
            // parse reads from the start of the text and ignores trailing characters; a null or
            // non-matching string throws and ends up in the catch.
            Date date = sdf.parse(str);
            return date.getTime();
        } catch (Exception ignored) {
            return -1;
        }
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat sdf = getCachedFormat(pattern);
        return formatDate(date, sdf);
    }

    public static String formatDate(Date date, @NonNull DateFormat sdf) {
        return sdf.format(date);
    }

    public static Date parseDate(String str, String pattern) {
        SimpleDateFormat sdf = getCachedFormat(pattern);
        return parseDate(str, sdf);
    }

    public static Date parseDate(String str, @NonNull DateFormat sdf) {
        Date date = null;
        try {
            // Any failure, including a null string, leaves date as null.
            date = sdf.parse(str);
        } catch (Exception ignored) {
        }
        return date;
    }

    public static String formatNow(String pattern) {
        return formatMillis(System.currentTimeMillis(), pattern);
    }

    /**
     * 返回中文日子例如:"星期一"、"星期二"等、这个依据传入的参数时间来做判定的,其他的依次类推
     *
     * @param timeMillis The time to format.
     * @return 星期格式日子
     */
    public static String getChineseWeekday(long timeMillis) {
        String weekday = "";
        // The day is taken in the device's default time zone; the locale does not change which
        // DAY_OF_WEEK a given moment falls on.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(timeMillis);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekday = "星期天";
                break;
            case Calendar.MONDAY:
                weekday = "星期一";
                break;
            case Calendar.TUESDAY:
                weekday = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekday = "星期三";
                break;
            case Calendar.THURSDAY:
                weekday = "星期四";
                break;
            case Calendar.FRIDAY:
                weekday = "星期五";
                break;
            case Calendar.SATURDAY:
                weekday = "星期六";
                break;
        }
        calendar.clear();
        return weekday;
    }

    /**
     * 转换时间格式
     *
     * @param timeSource  待转换的时间值
     * @param sourceStyle 时间来源的格式
     * @param toStyle     转换后的时间格式
     * @return String, null when timeSource does not match sourceStyle
     */
    public static String convertFormat(String timeSource, String sourceStyle, String toStyle) {
        // Each getCachedFormat call replaces this thread's formatter, so when the two styles
        // differ, parsing with sourceStyle and then formatting with toStyle builds two formatters.
        Date date = parseDate(timeSource, sourceStyle);
        return date == null ? null : formatDate(date, toStyle);
    }

    /**
     * 计算两个给定时间的时间差
     *
     * @param startTimeMillis 以毫秒为单位的时间值
     * @param endTiemMillis   以毫秒为单位的时间值
     * @param timeUnit        时间单位
     * @return long
     */
    public static long diffTime(long startTimeMillis, long endTiemMillis, TimeUnit timeUnit) {
        // Integer division truncates toward zero: 90,000 ms in Minutes gives 1, and when end
        // precedes start by 90,000 ms the result is -1.
        long diffMillis = endTiemMillis - startTimeMillis;
        String unit = timeUnit.getValue();
        // The switch matches on the unit's string value, so a TimeUnit constant with no case here
        // returns raw milliseconds.
        switch (unit) {
            case "Millis":
                diffMillis = diffMillis / TimeConstants.MILLISECOND;
                break;
            case "Seconds":
                diffMillis = diffMillis / TimeConstants.SECOND;
                break;
            case "Minutes":
                diffMillis = diffMillis / TimeConstants.MINUTE;
                break;
            case "Hours":
                diffMillis = diffMillis / TimeConstants.HOUR;
                break;
            case "Days":
                diffMillis = diffMillis / TimeConstants.DAY;
                break;
        }
        return diffMillis;
    }

    /**
     * 将给定时间转化为更友好的时间表示形式--friendly time
     *
     * @param timeMillisFound 查找的指定时间
     * @param baseMillis      基准时间
     * @return String
     */
    public static String friendlyTime(long timeMillisFound, long baseMillis) {
        long diffTime = baseMillis - timeMillisFound;
        // Anything under one second reads as "just now", including a found time later than the
        // base, which gives a negative difference.
        if (diffTime < 1 * TimeConstants.SECOND) {
            return "刚刚";
        }
        if (diffTime < TimeConstants.MINUTE) {
            return String.format("%d秒前", diffTime / TimeConstants.SECOND);
        } else if (diffTime < TimeConstants.HOUR) {
            // For example, 150,000 ms is past one minute and under one hour, so the result is
            // 150,000 / 60,000 = 2 minutes ago.
            return String.format("%d分钟前", diffTime / TimeConstants.MINUTE);
        } else if (diffTime < TimeConstants.DAY) {
            return String.format("%d小时前", diffTime / TimeConstants.HOUR);
        } else if (diffTime >= TimeConstants.DAY) {
            // Differences of 30 days or more fall through to the date-stamp formats below.
            long day = diffTime / TimeConstants.DAY;
            if (day < 30) {
                return String.format("%d天前", day);
            }
        }
        // Formatting with "yyyy" replaces this thread's cached formatter, so the next call with
        // another pattern rebuilds it.
        String foundYear = formatMillis(timeMillisFound, "yyyy");
        String baseYear = formatMillis(baseMillis, "yyyy");
        // Within the same calendar year the result shows month-day and time; across different
        // years, for example 40 days back over New Year, the year is added.
        if (diffTime >= TimeConstants.DAY && (diffTime / TimeConstants.DAY) >= 30 && foundYear.equals(baseYear)) {
            return String.format("%1$tm-%1$td %1$tH:%1$tM:%1$tS", timeMillisFound);
        } else if (diffTime >= TimeConstants.DAY && (diffTime / TimeConstants.DAY) >= 30 && !foundYear.equals(baseYear)) {
            return String.format("%1$tY-%1$tm-%1$td %1$tH:%1$tM:%1$tS", timeMillisFound);
        } else {
            return String.format("%tF", timeMillisFound);
        }
    }

    /**
     * get the Calendar objects
     *
     * @param timeMillis The time to get.
     * @return Calendar
     */
    public static Calendar getCalendar(long timeMillis) {
        // The Calendar uses the default time zone and locale, and each call returns a fresh
        // instance the caller may change.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar;
    }

    /**
     * 计算给定时间月份与当前前推几个月相差的时间月份
     *
     * @param timeMillis 基准时间
     * @param value      月份相差值
     * @param option     需要操作的日期，有Calendar.MONTH、Calendar.YEAR等
     * @return int[3]
     */
    public static int[] subtractDate(long timeMillis, int value, int option) {
        Calendar cal = getCalendar(timeMillis);
        int mont = cal.get(option);
        // add clamps the day to the target month: 31 March minus 1 month is the end of February.
        cal.add(option, -value);
        // Only year, month and day are reported; the time of day is dropped.
        int[] results = new int[3];
        results[0] = cal.get(Calendar.YEAR);
        results[1] = cal.get(Calendar.MONTH) + 1;//month的取值范围是0-11
        results[2] = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();
        return results;
    }

    /**
     * 计算给定时间月份与当前后推几个月相差的时间月份
     *
     * @param timeMillis 基准时间
     * @param value      月份相差值
     * @param option     需要操作的日期，有Calendar.MONTH、Calendar.YEAR等
     * @return int[3]
     */
    public static int[] addDate(long timeMillis, int value, int option) {
        Calendar cal = getCalendar(timeMillis);
        int mont = cal.get(option);
        // A negative value moves backward, so addDate(t, -v, f) gives the same result as
        // subtractDate(t, v, f).
        cal.add(option, value);
        int[] results = new int[3];
        results[0] = cal.get(Calendar.YEAR);
        results[1] = cal.get(Calendar.MONTH) + 1;//month的取值范围是0-11
        results[2] = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();
        return results;
    }
}
