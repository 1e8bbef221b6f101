package com.zenrimex.meeting.plugin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.zenrimex.meeting.plugin.ui.fragment.JMVideoFragment;

/**
 * Pages of the video grid. The owner adds and removes pages in the SparseArray it passes in, then
 * calls notifyDataSetChanged.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<JMVideoFragment> mFragments;

    public PagerAdapter(FragmentManager fm, SparseArray<JMVideoFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public JMVideoFragment getItem(int position) {
        return mFragments.valueAt(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Pages still in the array keep their place; a page removed from it is dropped from the pager.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragments.indexOfValue((JMVideoFragment) object);
        return index < 0 ? POSITION_NONE : index;
    }
}
