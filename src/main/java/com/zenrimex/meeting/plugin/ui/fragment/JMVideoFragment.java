/*
 * Shows one page of participant video tiles as a grid in a RecyclerView. The page's participants
 * come from JMHelper for the stored page index. The view is inflated only once. The list is built
 * only when the view exists and the page is visible, so that setup is reached through onCreateView
 * or setUserVisibleHint. refreshView reloads the page, and the two single-item refresh methods
 * forward one participant to the adapter. A tap on a tile whose participant has video is posted on
 * JMBus.
 */
package com.zenrimex.meeting.plugin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.adapter.ConfVideoAdapter;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.view.layout.FixGridLayoutManager;

import java.util.List;

public class JMVideoFragment extends Fragment implements View.OnClickListener, ConfVideoAdapter.ClickSelfInterface {
    private String TAG = "JMVideoFragment";
    /**
     * The root view is kept, so later onCreateView calls return it rather than inflating the
     * layout again.
     */
    private View view;
    private ConfVideoAdapter confAdapter;
    private RecyclerView videoRecyclerView;
    private FixGridLayoutManager gridLayoutManager;
    int pager;
    List<JCConferenceParticipant> topParticipant;
    /**
     * Set once the layout is inflated; the list is set up only when this and isVisibleToUser are
     * both true.
     */
    private boolean isInit = false;
    private boolean isVisibleToUser;

    /**
     * The page index can be changed later through setPager or refreshView.
     */
    public static JMVideoFragment newInstance(int pager) {
        JMVideoFragment fragment = new JMVideoFragment();
        fragment.pager = pager;
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // This can run before onCreateView, while view is still null; isInit is false then, so
        // initView does nothing.
        initView(view);
    }

    @Override
    public void onItemVideoClick(JCConferenceParticipant jcConferenceParticipant) {
        // Taps on participants without video are ignored.
        if (jcConferenceParticipant.isVideo()) {
            JMBus.getInstance().postClickVideoParticipant(jcConferenceParticipant);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_top_layout, container, false);
            isInit = true;
            initView(view);
        }
        return view;
    }


    /**
     * Only stores the index; the shown participants change the next time the list is set up or
     * refreshView runs.
     */
    public void setPager(int pager) {
        this.pager = pager;
    }

    /**
     * Rebuilds the grid layout for the current participant count and reloads this page's
     * participants. It needs the list to be set up already, because confAdapter and
     * videoRecyclerView are used directly.
     */
    public void refreshView(int pager) {
        this.pager = pager;
        initLayoutManager();
        topParticipant = JMHelper.getInstance().getTopParticipant(pager);
        confAdapter.setData(topParticipant, pager);
        videoRecyclerView.setLayoutManager(gridLayoutManager);
        confAdapter.notifyDataSetChanged();

    }

    public void refreshVideoView(JCConferenceParticipant conferenceParticipant) {
        if (confAdapter != null) {
            // Both refresh methods do nothing until the list is set up; they differ only in the
            // payload they give the adapter for the participant.
            confAdapter.notifyItemChanged(conferenceParticipant, false);
        }
    }

    public void refreshSingle(JCConferenceParticipant conferenceParticipant) {
        if (confAdapter != null) {
            confAdapter.notifyItemChanged(conferenceParticipant, "zenrimex");
        }
    }

    /**
     * Each call that passes the check builds a new adapter, so each time the page becomes visible
     * the list is rebuilt.
     */
    private void initView(View conVideoView) {
        if (isInit && isVisibleToUser) {
            videoRecyclerView = conVideoView.findViewById(R.id.videoRecyclerView);
            initRecyclerView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The threshold counts all top participants, while the span sizes use this page's item count.
     * Under 9, a 6-column grid is used: one tile gets all 6 columns, up to 4 tiles get 3 each (two
     * per row), and more get 2 each (three per row). For example, 3 tiles give two in the first
     * row and one half-width tile below. From 9 on, a plain 3-column grid is used.
     */
    private void initLayoutManager() {
        if (JMHelper.getInstance().getTopParticipant().size() < 9) {
            gridLayoutManager = new FixGridLayoutManager(getActivity(), 6);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int childItemCount = confAdapter.getItemCount();
                    int spanSize;
                    if (position == 0 && childItemCount == 1) {
                        spanSize = 6;
                    } else if (position < 4 && childItemCount < 5) {
                        spanSize = 3;
                    } else {
                        spanSize = 2;
                    }
                    return spanSize;
                }
            });
        } else {
            gridLayoutManager = new FixGridLayoutManager(getActivity(), 3);
        }
    }


    private void initRecyclerView() {
        confAdapter = new ConfVideoAdapter(getActivity(), this);
        initLayoutManager();
        videoRecyclerView.setAdapter(confAdapter);
        confAdapter.setData(JMHelper.getInstance().getTopParticipant(pager), pager);
        videoRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onClick(View v) {
    }
}
