/*
 * Adapts a list of MenuItem entries into bottom-menu rows, each row showing the item's text. The
 * row background and divider depend on the row's position in the list, so the rows join into one
 * rounded block, and the text color depends on the item's style. The adapter keeps the caller's
 * list reference rather than a copy, so changes to that list appear on the next getCount or
 * getView.
 */
package com.zenrimex.meeting.plugin.view.menu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.R;

import java.util.List;

/**
 * 自定义adapter
 */

public class MenuItemAdapter extends BaseAdapter {
    private List<MenuItem> menuItems;
    private LayoutInflater inflater;
    private Context context;

    public MenuItemAdapter(Context cxt, List<MenuItem> menuItems) {
        this.context = cxt;
        inflater = LayoutInflater.from(cxt);
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing; for example, position 3 in a
        // three-item list.
        if (position >= menuItems.size() || position < 0) {
            return null;
        }
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is reused, and every branch below resets the divider, background and
        // text color, so no state carries over from an earlier row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_item, null);
        }
        final MenuItem menuItem = menuItems.get(position);
        TextView itemView = convertView.findViewById(R.id.menu_item);
        final View lineView = convertView.findViewById(R.id.menu_item_line);
        itemView.setText(menuItem.getText());
        //根据listView子项数量加载不同的背景
        if (menuItems.size() == 1) {
            lineView.setVisibility(View.VISIBLE);
            itemView.setBackgroundResource(R.drawable.bottom_menu_btn_selector);
        } else if (position == 0) {
            lineView.setVisibility(View.VISIBLE);
            itemView.setBackgroundResource(R.drawable.bottom_menu_top_btn_selector);
        } else if (position < menuItems.size() - 1) {
            lineView.setVisibility(View.VISIBLE);
            itemView.setBackgroundResource(R.drawable.bottom_menu_mid_btn_selector);
        } else {
            lineView.setVisibility(View.GONE);
            itemView.setBackgroundResource(R.drawable.bottom_menu_bottom_btn_selector);
        }
        //根据menuItem样式加载不同文字颜色
        if (menuItem.getStyle() == MenuItem.MenuItemStyle.STRESS) {
            itemView.setTextColor(ContextCompat.getColor(context, R.color.conf_text_hint));
        } else if (menuItem.getStyle() == MenuItem.MenuItemStyle.COMMON) {
            itemView.setTextColor(ContextCompat.getColor(context, R.color.conf_text_first));
        } else {
            itemView.setTextColor(ContextCompat.getColor(context, R.color.bottom_menu_btn_text_stress_color));
        }
        return convertView;
    }
}
