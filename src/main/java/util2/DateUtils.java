/*
 * Checks, converts and formats date strings and second-based timestamps. Strings are parsed with a
 * new SimpleDateFormat on each call through parse, which turns failures into null. The duration
 * methods reduce a difference in seconds to {days, hours, minutes, seconds} through split, which
 * clamps negative values to zero.
 */
package util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期字符串的判断、换算和格式化。
 */
public class DateUtils {
    private static final String DAY = "yyyy-MM-dd";

    /**
     * Returns null instead of throwing, so callers can fall back to a default or to the original
     * string.
     */
    private static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isToday(String date, String pattern) {
        Date d = date == null ? null : parse(date, pattern);
        // Only the yyyy-MM-dd form is compared, so any time of day today matches.
        return d != null && new SimpleDateFormat(DAY).format(d).equals(getToday());
    }

    public static boolean matchesFormat(String date, String pattern) {
        return date != null && parse(date, pattern) != null;
    }

    /** 两个 unix 时间戳（秒）之间相差的整天数 */
    public static int getDaysBetween(String startSeconds, String endSeconds) {
        // Integer division truncates, e.g. 172799 seconds apart → 1 day; non-numeric input throws
        // NumberFormatException.
        return (int) ((Long.parseLong(endSeconds.trim()) - Long.parseLong(startSeconds.trim())) / (24 * 3600));
    }

    /** 从 now 到 end（都是 yyyy-MM-dd HH:mm:ss）剩余的 {天, 时, 分, 秒}，已过去则全为 0 */
    public static long[] getDurationBetweenDates(String end, String now) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return split((f.parse(end).getTime() - f.parse(now).getTime()) / 1000);
        } catch (ParseException e) {
            // Unparseable input gives four zeros, the same result as an end time that has already
            // passed.
            return new long[4];
        }
    }

    /** 从 start 到 end（unix 时间戳，秒）的 {天, 时, 分, 秒} */
    public static long[] getDurationBetweenTimestamps(String startSeconds, String endSeconds) {
        return split(Long.parseLong(endSeconds.trim()) - Long.parseLong(startSeconds.trim()));
    }

    /** 同 getDurationBetweenDates，每项为两位数字符串，如 "02" */
    public static String[] getDurationStrings(String end, String now) {
        long[] d = getDurationBetweenDates(end, now);
        String[] s = new String[d.length];
        for (int i = 0; i < d.length; i++) {
            // Pads each value to at least two digits; days above 99 keep all their digits.
            s[i] = String.format("%02d", d[i]);
        }
        return s;
    }

    private static long[] split(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Example: 90061 seconds → {1, 1, 1, 1}, since 90061 = 86400 + 3600 + 60 + 1.
        return new long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /** 按 pattern 解析后只留日期 yyyy-MM-dd；解析不了原样返回 */
    public static String reformatDate(String date, String pattern) {
        Date d = date == null ? null : parse(date, pattern);
        return d == null ? date : new SimpleDateFormat(DAY).format(d);
    }

    /** yyyy-MM-dd → MM-dd */
    public static String formatDate(String date) {
        // Unparseable input is returned unchanged.
        Date d = parse(date, DAY);
        return d == null ? date : new SimpleDateFormat("MM-dd").format(d);
    }

    public static String getToday() {
        return new SimpleDateFormat(DAY).format(new Date());
    }

    public static String getYesterday() {
        Calendar c = Calendar.getInstance();
        // Calendar carries the change across month and year boundaries when stepping back one day.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat(DAY).format(c.getTime());
    }
}
