package com.zenrimex.meeting.plugin.view.dialog;

/**
 * 字符串判空
 */
public final class UCheck {

    private UCheck() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * @return def when value is null or empty, else value
     */
    public static String isNull(String value, String def) {
        return isEmpty(value) ? def : value;
    }

    /**
     * @return "" when value is null, else value
     */
    public static String isNull(String value) {
        return value == null ? "" : value;
    }
}
