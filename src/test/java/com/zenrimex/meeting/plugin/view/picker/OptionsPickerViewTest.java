/*
 * Robolectric tests drive the reserve screen's linked day, hour and minute picker through its
 * dialog, and check which indexes reach the listener and in what order. setUp builds parallel
 * lists: hours.get(i) holds the hours of days.get(i), and minutes.get(i).get(j) holds the minutes
 * of that hour. Each test shows the picker, runs the main looper, finds the three NumberPicker
 * wheels in the dialog and clicks its buttons by label. The listener appends to events, so each
 * test compares the full sequence of calls.
 */
package com.zenrimex.meeting.plugin.view.picker;

import static com.zenrimex.meeting.plugin.AppRig.choose;
import static com.zenrimex.meeting.plugin.AppRig.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reserve screen's day / hour / minute picker: ragged linked lists (the first day has only the
 * hours and minutes left in it), the indexes returned on confirm, and onOptionCancel on closing.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsPickerViewTest {

    /**
     * Kept index-aligned with hours and minutes, since the picker links the columns by position.
     */
    private final ArrayList<TimeBean> days = new ArrayList<>();
    private final ArrayList<ArrayList<String>> hours = new ArrayList<>();
    private final ArrayList<ArrayList<ArrayList<IPickerViewData>>> minutes = new ArrayList<>();
    /** The listener calls in order: "select i1,i2,i3" or "cancel". */
    private final List<String> events = new ArrayList<>();
    private OptionsPickerView<TimeBean, String, IPickerViewData> picker;

    @Before
    public void setUp() {
        // Day 0 from 23:50, day 1 the full day.
        days.add(new TimeBean("05月06日 周一", "2024年"));
        days.add(new TimeBean("05月07日 周二", "2024年"));
        hours.add(hourList(23));
        hours.add(hourList(0));
        // Day 0 has a single hour, so it gets exactly one minute list, with 10 entries (50 to 59).
        ArrayList<ArrayList<IPickerViewData>> today = new ArrayList<>();
        today.add(minuteList(50));
        minutes.add(today);
        ArrayList<ArrayList<IPickerViewData>> tomorrow = new ArrayList<>();
        // Day 1 needs one minute list per hour, 24 lists of 60 entries each.
        for (int h = 0; h < 24; h++) {
            tomorrow.add(minuteList(0));
        }
        minutes.add(tomorrow);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new OptionsPickerView<>(activity);
        picker.setPicker(days, hours, minutes, true);
        picker.setTitle(" ");
        picker.setCyclic(false, false, false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                events.add("select " + options1 + "," + options2 + "," + options3);
            }

            @Override
            public void onOptionCancel() {
                events.add("cancel");
            }
        });
    }

    @Test
    public void linkedColumnsFollowTheDayAndConfirmReturnsTheIndexes() {
        picker.setSelectOptions(0, 0, 0);
        picker.show();
        // Runs the work that show posts, so the dialog and its wheels exist before they are read.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(3, wheels.size());
        assertArrayEquals(new String[]{"23时"}, wheels.get(1).getDisplayedValues());
        assertEquals("50分", wheels.get(2).getDisplayedValues()[0]);
        // 60 minus the starting minute 50 gives 10 entries.
        assertEquals(10, wheels.get(2).getDisplayedValues().length);

        // Choosing day 1 must refill the hour and minute wheels from that day's lists.
        choose(wheels.get(0), 1);
        assertEquals(24, wheels.get(1).getDisplayedValues().length);
        assertEquals("00时", wheels.get(1).getDisplayedValues()[0]);
        assertEquals(60, wheels.get(2).getDisplayedValues().length);
        choose(wheels.get(1), 14);
        choose(wheels.get(2), 30);

        click(dialog, "确定");
        idle();
        // The reserve screen reads its lists in onOptionsSelect and clears them in onOptionCancel,
        // which must follow a confirm too so the next open rebuilds them.
        assertEquals(Arrays.asList("select 1,14,30", "cancel"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reopenedWithIndexesBeyondTheShorterFirstDaySelectsItsLastEntries() {
        // Last choice was 05时 55分 of a full day; the first day now only has 23时 50分 to 59分.
        picker.setSelectOptions(0, 5, 55);
        picker.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        // The saved hour index 5 is past the single hour of day 0, so the wheel is expected to
        // hold its last index, 0.
        assertEquals(0, wheels.get(1).getValue());
        // The minute index 55 is past the 10 entries, so it ends at the last index, 9, which is
        // 59分.
        assertEquals(9, wheels.get(2).getValue());

        click(dialog, "确定");
        // Read without idling, so the select call has to happen inside the click itself.
        assertEquals("select 0,0,9", events.get(0));
    }

    @Test
    public void cancelClosesWithoutASelection() {
        picker.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, "取消");
        idle();
        assertEquals(Arrays.asList("cancel"), events);
        assertFalse(dialog.isShowing());
    }

    /**
     * Formats the hours from "from" through 23 with two digits; from 23 gives one entry and from 0
     * gives 24.
     */
    private static ArrayList<String> hourList(int from) {
        ArrayList<String> list = new ArrayList<>();
        for (int h = from; h < 24; h++) {
            list.add(String.format("%02d时", h));
        }
        return list;
    }

    /**
     * Minutes from "from" through 59, each wrapped as PickerViewData for the third column.
     */
    private static ArrayList<IPickerViewData> minuteList(int from) {
        ArrayList<IPickerViewData> list = new ArrayList<>();
        for (int m = from; m < 60; m++) {
            list.add(new PickerViewData(String.format("%02d分", m)));
        }
        return list;
    }

    /**
     * Clicks the first TextView whose text matches; contentEquals compares any CharSequence,
     * styled text included. Throws an AssertionError when no view matches, so a missing button
     * fails the test.
     */
    private static void click(Dialog dialog, String text) {
        for (TextView tv : find(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(tv.getText())) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
