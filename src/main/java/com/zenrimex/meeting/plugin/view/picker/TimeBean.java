package com.zenrimex.meeting.plugin.view.picker;

/**
 * One day of the date column. The label is the day text; the year text is kept apart so the full
 * date can be rebuilt as year + day text.
 */
public class TimeBean implements IPickerViewData {
    private String time;
    private String year;

    public TimeBean(String time, String year) {
        this.time = time;
        this.year = year;
    }

    @Override
    public String getPickerViewText() {
        return time;
    }

    public String getYear() {
        return year;
    }
}
