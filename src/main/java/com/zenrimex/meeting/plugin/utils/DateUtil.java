package com.zenrimex.meeting.plugin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类. Formatting and parsing use Locale.CHINESE, like the reserve screen's own parsing, so
 * the weekday text written here parses back on any device locale.
 */
public class DateUtil {

    /**
     * Date only: the reserved list compares days at this precision.
     */
    public static final String DATE_TIME = "yyyy-MM-dd";
    /**
     * Day column of the reserve time picker, e.g. "05月12日 周日".
     */
    public static final String MONTH_DATE_TIME_PATTERN = "MM月dd日 E";
    /**
     * Start and end text of the reserve screen, e.g. "2024年05月12日 周日 14:30". The picker builds
     * it as ("yyyy" + pickerview_year) + MONTH_DATE_TIME_PATTERN + " HH:mm", so the three must stay
     * in step.
     */
    public static final String DATE_TIME_WEEK_PATTERN = "yyyy年" + MONTH_DATE_TIME_PATTERN + " HH:mm";
    /**
     * Actual start and end of an ended conference, display only.
     */
    public static final String DATE_TIME_WEEK_DASH_PATTERN = "yyyy-MM-dd E HH:mm";
    /**
     * Date heading of the reserved list.
     */
    public static final String YEAR_DATE_TIME = "yyyy年MM月dd日";

    private static final String TIME = "HH:mm";
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final String[] WEEK_DAYS_SHORT = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 时间戳转时分，如 14:30
     */
    public static String formatTime(long millis) {
        return getDateToString(millis, TIME);
    }

    /**
     * 时间戳转日期，如 2024年05月12日
     */
    public static String fromLongToDate(long millis) {
        return getDateToString(millis, YEAR_DATE_TIME);
    }

    /**
     * 星期几，如 星期日
     */
    public static String getWeekOfDate(long millis) {
        return WEEK_DAYS[getCalendar(millis).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 周几，如 周日
     */
    public static String getWeekOfTime(long millis) {
        return WEEK_DAYS_SHORT[getCalendar(millis).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getDateToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINESE).format(new Date(millis));
    }

    /**
     * @return the time in ms, or 0 when the text does not match the pattern
     */
    public static long getStringToTime(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINESE).parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 是否同一天
     */
    public static boolean isSameDate(long millis1, long millis2) {
        Calendar c1 = getCalendar(millis1);
        Calendar c2 = getCalendar(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Now plus the given minutes, as DATE_TIME_WEEK_PATTERN text.
     */
    public static String getInitTime(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        return getDateToString(c.getTimeInMillis(), DATE_TIME_WEEK_PATTERN);
    }

    /**
     * 可预约的最晚时间：当前时间后一个月
     */
    public static long getMonthDate() {
        return getMonthDate(System.currentTimeMillis());
    }

    /**
     * One calendar month after the given time.
     */
    public static long getMonthDate(long from) {
        Calendar c = getCalendar(from);
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    public static int getTimeHour(long millis) {
        return getCalendar(millis).get(Calendar.HOUR_OF_DAY);
    }

    public static int getTimeMinute(long millis) {
        return getCalendar(millis).get(Calendar.MINUTE);
    }

    private static Calendar getCalendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }
}
