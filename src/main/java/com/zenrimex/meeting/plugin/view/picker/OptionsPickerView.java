/*
 * Builds the whole dialog in the constructor: a bar with cancel, title and confirm above three
 * NumberPicker wheels. setPicker stores the three nested lists and fills the wheels. After that,
 * moving wheel 1 or 2 goes through fillLinked, which refills the dependent wheels from the stored
 * lists. Every refill goes through fill, which turns items into labels, clamps the selection and
 * reapplies the stored cyclic flag.
 */
package com.zenrimex.meeting.plugin.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three linked columns in a bottom dialog. Column 1 shows options1Items, column 2 the list of
 * options2Items at the column-1 index, column 3 the list of options3Items at the column-1 and
 * column-2 indexes. Confirm reports the three indexes; every dismissal (confirm, cancel, back,
 * outside tap) then calls onOptionCancel.
 */
public class OptionsPickerView<T1, T2, T3> {

    /**
     * One dialog is reused for every show; the lists and the listener persist between shows.
     */
    private final Dialog dialog;
    private final TextView tvTitle;
    private final NumberPicker wvOption1, wvOption2, wvOption3;

    private ArrayList<T1> options1Items;
    private ArrayList<ArrayList<T2>> options2Items;
    private ArrayList<ArrayList<ArrayList<T3>>> options3Items;
    /**
     * When false, columns 2 and 3 ignore the other wheels and show options2Items.get(0) and
     * options3Items.get(0).get(0).
     */
    private boolean linkage;
    private boolean cyclic1, cyclic2, cyclic3;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0xFFF5F5F5);
        int pad = (int) (16 * density);
        // Cancel and confirm are plain TextViews styled by createBarText; only their click
        // listeners make them act as buttons.
        TextView btnCancel = createBarText(context, "取消", pad);
        tvTitle = createBarText(context, "", pad);
        tvTitle.setTextColor(0xFF333333);
        TextView btnSubmit = createBarText(context, "确定", pad);
        topBar.addView(btnCancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The title takes all the width left between the two buttons.
        topBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        topBar.addView(btnSubmit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(topBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wvOption1 = createWheel(context);
        wvOption2 = createWheel(context);
        wvOption3 = createWheel(context);
        // Equal weights split the row into three columns of the same width.
        wheels.addView(wvOption1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wvOption2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wvOption3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Changing the day refills the hours (and so the minutes); changing the hour refills the
        // minutes. The other columns keep their index where the new list is long enough.
        wvOption1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLinked(newVal, wvOption2.getValue(), wvOption3.getValue());
            }
        });
        wvOption2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillLinked(wvOption1.getValue(), newVal, wvOption3.getValue());
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (optionsSelectListener != null) {
                    optionsSelectListener.onOptionCancel();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing alone triggers onOptionCancel, and no selection is reported.
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is reported before the dismissal, whose onOptionCancel may clear
                // the caller's lists.
                if (optionsSelectListener != null) {
                    // Values are wheel indexes, so a column showing only its blank row reports 0,
                    // just like a real first item.
                    optionsSelectListener.onOptionsSelect(wvOption1.getValue(), wvOption2.getValue(),
                            wvOption3.getValue());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Gives the three bar texts a shared look: centred, 16sp, horizontal padding only, accent
     * colour; the title's colour is overridden afterwards.
     */
    private static TextView createBarText(Context context, String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, 0, pad, 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF057DFF);
        return tv;
    }

    private static NumberPicker createWheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the keyboard from opening on the picker's edit field.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    /**
     * The lists are stored by reference, so later changes to them appear at the next refill; the
     * selection restarts at 0 in every column.
     */
    public void setPicker(ArrayList<T1> options1Items, ArrayList<ArrayList<T2>> options2Items,
                          ArrayList<ArrayList<ArrayList<T3>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        fill(wvOption1, options1Items, 0, cyclic1);
        // Passing 0 for all three also fills columns 2 and 3 from their first entries.
        fillLinked(0, 0, 0);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * The flags are also stored, because fill resets a wheel's wrapping from them each time it
     * refills it.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
        wvOption1.setWrapSelectorWheel(cyclic1);
        wvOption2.setWrapSelectorWheel(cyclic2);
        wvOption3.setWrapSelectorWheel(cyclic3);
    }

    /**
     * fill clamps column 1 first, and that clamped value, not option1, picks the other columns'
     * lists: with 3 items, option1 5 selects index 2.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        fill(wvOption1, options1Items, option1, cyclic1);
        fillLinked(wvOption1.getValue(), option2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        // The window is set up again on every show: transparent background, anchored at the
        // bottom, full width.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Refills columns 2 and 3 for the given column-1 index. Without linkage they always show the
     * first lists.
     */
    private void fillLinked(int option1, int option2, int option3) {
        int i1 = linkage ? option1 : 0;
        // A missing list, meaning a null outer list or an index past its end, yields null, which
        // fill turns into one blank row.
        List<T2> hours = options2Items == null || i1 >= options2Items.size() ? null : options2Items.get(i1);
        fill(wvOption2, hours, option2, cyclic2);
        // Read back from the wheel after filling, so column 3 follows the clamped column-2 index
        // rather than the requested option2.
        int i2 = linkage ? wvOption2.getValue() : 0;
        List<T3> minutes = options3Items == null || i1 >= options3Items.size()
                || i2 >= options3Items.get(i1).size() ? null : options3Items.get(i1).get(i2);
        // An empty column 3 still has one blank row at index 0, so it reports 0.
        fill(wvOption3, minutes, option3, cyclic3);
    }

    /**
     * Shows the labels of items in the column and selects index, clamped to the list. An empty
     * list shows one blank row.
     */
    private static void fill(NumberPicker picker, List<?> items, int index, boolean cyclic) {
        int size = items == null ? 0 : items.size();
        // There is always at least one label, so the wheel never has an empty range; the blank
        // first entry survives only when size is 0.
        String[] labels = new String[Math.max(size, 1)];
        labels[0] = "";
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            // IPickerViewData items supply their own label; anything else goes through
            // String.valueOf, so a null item shows as "null".
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        // The old labels are dropped first, because NumberPicker checks them against the range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        // Clamps into 0..length-1: index 7 with 4 labels selects 3, and -1 selects 0.
        picker.setValue(Math.max(0, Math.min(index, labels.length - 1)));
        picker.setWrapSelectorWheel(cyclic);
    }

    public interface OnOptionsSelectListener {
        /**
         * The indexes are wheel positions, which match list indexes because the labels were built
         * in list order.
         */
        void onOptionsSelect(int options1, int options2, int options3);

        /**
         * Called whenever the picker closes, also after a confirmed selection.
         */
        void onOptionCancel();
    }
}
