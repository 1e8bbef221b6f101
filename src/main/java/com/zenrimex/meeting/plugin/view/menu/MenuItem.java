package com.zenrimex.meeting.plugin.view.menu;

/**
 * One row of BottomMenuFragment: its text and the style that picks its text colour in
 * MenuItemAdapter.
 */
public class MenuItem {
    private String text;
    private MenuItemStyle style;

    public MenuItem(String text, MenuItemStyle style) {
        this.text = text;
        this.style = style;
    }

    public String getText() {
        return text;
    }

    public MenuItemStyle getStyle() {
        return style;
    }

    public enum MenuItemStyle {
        /** An action row. */
        COMMON,
        /** The title row, drawn in the hint colour. */
        STRESS
    }
}
