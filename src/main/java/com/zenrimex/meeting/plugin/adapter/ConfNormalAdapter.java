/*
 * Lists conference participants in a RecyclerView, one cell per participant, showing the name, a
 * chairman marker and a signal-strength icon. setData copies the given participants into the
 * adapter's own list and refreshes every cell, while clearData empties it. onBindViewHolder reads
 * each participant's chairman flag and network status when the cell is bound, so changes show only
 * once a refresh or scroll rebinds that cell.
 */
package com.zenrimex.meeting.plugin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.R;

import java.util.ArrayList;
import java.util.List;

public class ConfNormalAdapter extends RecyclerView.Adapter<ConfNormalAdapter.GridViewHolder> {

    /**
     * Created once from the constructor's context and reused for every cell.
     */
    private LayoutInflater inflater;

    /**
     * Owned copy of the participants; setData and clearData are its only mutators, and both notify
     * the RecyclerView.
     */
    private List<JCConferenceParticipant> conferenceParticipants = new ArrayList<>();
    private Context mContext;

    /**
     * Caches the name, chairman and signal views so binding does not repeat findViewById.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private ImageView mImgHost;
        private ImageView mImgSignal;

        private GridViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.conf_normal_name);
            mImgHost = itemView.findViewById(R.id.conf_normal_host);
            mImgSignal = itemView.findViewById(R.id.conf_normal_signal);

        }
    }

    public ConfNormalAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<JCConferenceParticipant> conferenceParticipants) {
        this.conferenceParticipants.clear();
        this.conferenceParticipants.addAll(conferenceParticipants);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.conferenceParticipants.clear();
        notifyDataSetChanged();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the parent's layout params apply
        // while RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.item_conf_normal, parent, false);
        return new GridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        JCConferenceParticipant participant = conferenceParticipants.get(position);

        // INVISIBLE rather than GONE keeps the marker's space, so names line up the same in
        // chairman and non-chairman cells.
        if (participant.isChairman()) {
            holder.mImgHost.setVisibility(View.VISIBLE);
        } else {
            holder.mImgHost.setVisibility(View.INVISIBLE);
        }

        holder.mTvName.setText(participant.getDisplayName());

        // Network status: 0 disconnected, 3 fair, 4 good, 5 very good, otherwise bad
        int netStatus = participant.getNetStatus();
        if (netStatus == JCConference.NET_STATUS_DISCONNECTED) {
            holder.mImgSignal.setImageResource(R.mipmap.conf_signal_no);
        } else if (netStatus == JCConference.NET_STATUS_NORMAL) {
            holder.mImgSignal.setImageResource(R.mipmap.conf_signal_average);
        } else if (netStatus == JCConference.NET_STATUS_GOOD) {
            holder.mImgSignal.setImageResource(R.mipmap.conf_signal_good);
        } else if (netStatus == JCConference.NET_STATUS_VERY_GOOD) {
            holder.mImgSignal.setImageResource(R.mipmap.conf_signal_verygood);
        } else {
            // Any value not matched above, for example 1 or 2, shows the bad-signal icon.
            holder.mImgSignal.setImageResource(R.mipmap.conf_signal_bad);
        }


    }


    @Override
    public int getItemCount() {
        // After clearData this returns 0 and the grid is empty.
        return conferenceParticipants == null ? 0 : conferenceParticipants.size();
    }

}
