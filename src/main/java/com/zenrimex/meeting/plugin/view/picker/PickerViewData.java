package com.zenrimex.meeting.plugin.view.picker;

/**
 * A picker item that is only its label, e.g. "05分".
 */
public class PickerViewData implements IPickerViewData {
    private String content;

    public PickerViewData(String content) {
        this.content = content;
    }

    @Override
    public String getPickerViewText() {
        return content;
    }
}
