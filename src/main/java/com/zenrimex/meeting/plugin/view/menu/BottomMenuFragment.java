/*
 * Shows a full-width dialog at the bottom of the screen listing actions. It is set up through
 * chained setters and then opened with show(). onCreateView puts the optional title row first and
 * the added items after it, in the order they were added, into a ListView. A tap turns the list
 * position into a 1-based item index, passes that index and the row's text view to the listener,
 * and dismisses the dialog. onStart stretches the window to the display width and pins it to the
 * bottom, and onStop sets the leave animation.
 */
package com.zenrimex.meeting.plugin.view.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of actions. The title is list row 0 (a STRESS item), so the added items sit at
 * rows 1..n and the row is the 1-based index given to OnItemClickListener.
 */
@SuppressLint("ValidFragment")
public class BottomMenuFragment extends DialogFragment {

    private final String TAG = "BottomMenuFragment";
    private Activity context;
    private String title;
    private List<MenuItem> menuItemList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * The activity is kept because show() takes its fragment manager from it, before the fragment
     * is attached.
     */
    @SuppressLint("ValidFragment")
    public BottomMenuFragment(Activity context) {
        this.context = context;
    }

    public void show() {
        show(context.getFragmentManager(), TAG);
    }

    /**
     * The title, items and listener are read only when onCreateView builds the list, so they must
     * be set before the view is created.
     */
    public BottomMenuFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomMenuFragment addMenuItems(MenuItem menuItem) {
        menuItemList.add(menuItem);
        return this;
    }

    public BottomMenuFragment setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Android accepts window features only before content is set, and the dialog receives its
        // content after this method returns, so the request comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);

        List<MenuItem> rows = new ArrayList<>();
        // Without a title the rows are shifted by one, so the first item keeps index 1.
        final int offset = title != null ? 0 : 1;
        if (title != null) {
            rows.add(new MenuItem(title, MenuItem.MenuItemStyle.STRESS));
        }
        rows.addAll(menuItemList);

        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(new MenuItemAdapter(getActivity(), rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with a title, the second action is at position 2 and gets index 2.
                // Without a title, it is at position 1, and the offset of 1 still gives index 2.
                int index = position + offset;
                // Row 0 is the title, not an action.
                if (index == 0) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    TextView menuView = view.findViewById(R.id.menu_item);
                    mOnItemClickListener.onItemClick(menuView, index);
                }
                // The dialog closes after any action row is tapped, even when no listener is set.
                dismiss();
            }
        });
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the full display width in pixels, while the height stays whatever the
        // window attributes already hold.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The attributes are read again after setLayout so that the new width is kept when the
        // gravity is written back.
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onStop() {
        getView().setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_disappear));
        super.onStop();
    }

    public interface OnItemClickListener {
        /**
         * @param menuView the clicked row's text view
         * @param index    1-based position of the item in the order it was added
         */
        void onItemClick(TextView menuView, int index);
    }
}
