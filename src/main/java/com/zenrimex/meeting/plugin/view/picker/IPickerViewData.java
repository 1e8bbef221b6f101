package com.zenrimex.meeting.plugin.view.picker;

/**
 * An item of a picker column that supplies its own label.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
