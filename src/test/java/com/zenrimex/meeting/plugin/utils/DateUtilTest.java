package com.zenrimex.meeting.plugin.utils;

import android.content.Context;

import com.zenrimex.meeting.plugin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    private Locale savedLocale;

    @Before
    public void setUp() {
        // The reserve screen must work on devices that are not set to Chinese.
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    /**
     * Builds the start text the way JMReserveActivity's picker does (TimeBean year and day text,
     * hour and minute with their unit stripped) and parses it back with DATE_TIME_WEEK_PATTERN.
     */
    @Test
    public void pickerTextParsesBackToTheChosenMinute() {
        Context ctx = RuntimeEnvironment.getApplication();
        String hours = ctx.getString(R.string.pickerview_hours);
        String minutes = ctx.getString(R.string.pickerview_minutes);
        long chosen = at(2031, Calendar.MARCH, 9, 7, 5);

        String text = DateUtil.getDateToString(chosen, "yyyy" + ctx.getString(R.string.pickerview_year))
                + DateUtil.getDateToString(chosen, DateUtil.MONTH_DATE_TIME_PATTERN) + " "
                + String.format("%02d" + hours, 7).replace(hours, "") + ":"
                + ("0" + 5 + minutes).replace(minutes, "");

        assertEquals(DateUtil.getDateToString(chosen, DateUtil.DATE_TIME_WEEK_PATTERN), text);
        assertEquals(chosen, DateUtil.getStringToTime(text, DateUtil.DATE_TIME_WEEK_PATTERN));
    }

    /**
     * The form opens with start now+10 and end now+70 minutes; both texts are parsed back when the
     * pickers open and when the reservation is sent.
     */
    @Test
    public void initTimesParseBackTenAndSeventyMinutesAhead() {
        long before = System.currentTimeMillis() / 60000 * 60000;
        String start = DateUtil.getInitTime(10);
        String end = DateUtil.getInitTime(70);
        long after = System.currentTimeMillis() / 60000 * 60000;

        long startTime = DateUtil.getStringToTime(start, DateUtil.DATE_TIME_WEEK_PATTERN);
        long endTime = DateUtil.getStringToTime(end, DateUtil.DATE_TIME_WEEK_PATTERN);
        assertTrue(startTime >= before + 10 * 60000 && startTime <= after + 10 * 60000);
        assertTrue(endTime >= before + 70 * 60000 && endTime <= after + 70 * 60000);
        assertTrue(startTime < DateUtil.getMonthDate());
    }

    @Test
    public void unparsableTextGivesZero() {
        assertEquals(0, DateUtil.getStringToTime("2031-03-09 07:05", DateUtil.DATE_TIME_WEEK_PATTERN));
    }

    /**
     * The home list puts a conference under "today" when its DATE_TIME text equals today's, and
     * groups runs with isSameDate: both must go by calendar day, not by time.
     */
    @Test
    public void dayComparisonsIgnoreTheTimeOfDay() {
        long morning = at(2031, Calendar.MARCH, 9, 0, 1);
        long evening = at(2031, Calendar.MARCH, 9, 23, 59);
        long nextDay = at(2031, Calendar.MARCH, 10, 0, 0);

        assertEquals(DateUtil.getDateToString(morning, DateUtil.DATE_TIME),
                DateUtil.getDateToString(evening, DateUtil.DATE_TIME));
        assertTrue(DateUtil.isSameDate(morning, evening));
        assertFalse(DateUtil.isSameDate(evening, nextDay));
    }
}
