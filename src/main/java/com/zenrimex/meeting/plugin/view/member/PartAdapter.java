/*
 * RecyclerView adapter that lists conference participants, each row showing an avatar, name, role
 * tag, camera icon and microphone icon. It keeps two lists: conferenceParticipantsAll holds the
 * full set from the constructor or setData, and conferenceParticipants holds the rows shown, which
 * the filter replaces with its matches on display name. Row clicks go through a ClickProxy to an
 * optional OnItemClickListener with that row's participant. Avatars come from the participant's
 * expand info JSON: a photo URL first, then base64 image data, else the display name as letters.
 */
package com.zenrimex.meeting.plugin.view.member;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.view.recycler.CharAvatarView;
import com.zenrimex.meeting.plugin.view.utils.ClickProxy;
import com.zenrimex.meeting.plugin.view.utils.GlideCircleTransform;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 会议成员Adapter
 */
public class PartAdapter extends RecyclerView.Adapter<PartAdapter.ViewHolder> implements Filterable {

    private Context mContext;
    /**
     * Rows are bound from this list; it is cleared and refilled in place by setData and by the
     * filter rather than reassigned.
     */
    private List<JCConferenceParticipant> conferenceParticipants = new ArrayList<>();
    private List<JCConferenceParticipant> conferenceParticipantsAll;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Copies the given list into both the shown list and the full list, so later changes to the
     * caller's list do not alter either.
     */
    public PartAdapter(Context context, List<JCConferenceParticipant> conferenceParticipants) {
        this.mContext = context;
        this.conferenceParticipants.clear();
        this.conferenceParticipants.addAll(conferenceParticipants);
        this.conferenceParticipantsAll = new ArrayList<>(conferenceParticipants);
    }

    /**
     * Resets any active search: the shown list becomes the whole new list and a previous filter
     * constraint is not reapplied until the filter runs again.
     */
    public void setData(List<JCConferenceParticipant> conferenceParticipants) {
        this.conferenceParticipants.clear();
        this.conferenceParticipants.addAll(conferenceParticipants);
        this.conferenceParticipantsAll = new ArrayList<>(conferenceParticipants);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_part_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes the shown, possibly filtered, list, not the full one.
        final JCConferenceParticipant participant = conferenceParticipants.get(position);
        // A chairman gets the host tag, with the "me" text appended when the participant is self;
        // others get only "me", and only when their user ID equals the client's.
        if (participant.isChairman()) {
            holder.mTvAdmin.setVisibility(View.VISIBLE);
            if (participant.isSelf()) {
                holder.mTvAdmin.setText(mContext.getString(R.string.conf_part_host) + " " + mContext.getString(R.string.conf_part_me));
            } else {
                holder.mTvAdmin.setText(mContext.getString(R.string.conf_part_host));
            }
        } else {
            if (TextUtils.equals(participant.getUserId(), JMHelper.getInstance().mJCClient.getUserId())) {
                holder.mTvAdmin.setVisibility(View.VISIBLE);
                holder.mTvAdmin.setText(mContext.getString(R.string.conf_part_me));
            } else {
                // Rows are recycled, so the tag must be hidden explicitly or a row reused from a
                // host or self entry would keep its tag.
                holder.mTvAdmin.setVisibility(View.GONE);
            }
        }
        updateImageHeadView(holder, participant);
        holder.mTvName.setText(participant.getDisplayName());

        holder.mImgCamera.setImageResource(participant.isVideo() ? R.mipmap.conf_part_camera : R.mipmap.conf_part_uncamera);
        // The conf_part_unmute icon is shown when the participant is muted or has no audio;
        // conf_part_mute is shown only when audio is on and not muted.
        if (participant.isMute() || !participant.isAudio()) {
            holder.mImgMute.setImageResource(R.mipmap.conf_part_unmute);
        } else {
            holder.mImgMute.setImageResource(R.mipmap.conf_part_mute);
        }

        // A new listener is set on every bind and captures this bind's participant, so a click
        // reports the participant the row currently shows.
        holder.item_part_layout.setOnClickListener(new ClickProxy(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(participant);
                }
            }
        }));
    }

    @Override
    public int getItemCount() {
        return conferenceParticipants.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CharAvatarView mImgHead;
        private TextView mTvName;
        private ImageView mImgCamera;
        private ImageView mImgMute;
        private TextView mTvAdmin;
        private ConstraintLayout item_part_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            mImgHead = itemView.findViewById(R.id.conf_part_head);
            mTvName = itemView.findViewById(R.id.conf_part_name);
            mImgCamera = itemView.findViewById(R.id.conf_part_camera);
            mImgMute = itemView.findViewById(R.id.conf_part_mute);
            mTvAdmin = itemView.findViewById(R.id.conf_part_admin);
            item_part_layout = itemView.findViewById(R.id.item_part_layout);
        }
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread,
     * which is where the shown list and notifyDataSetChanged are touched.
     */
    private Filter participantFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<JCConferenceParticipant> filteredList = new ArrayList<>();

            // No constraint restores every participant.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(conferenceParticipantsAll);
            } else {
                // After trimming, a name matches if it contains the pattern as typed, in upper
                // case or in lower case; for example "ANN" matches "Joanne" through "ann", while
                // "aNN" matches neither "Anna" nor "Joanne". A constraint of only spaces trims to
                // empty and matches every name.
                String filterPattern = constraint.toString().trim();

                for (JCConferenceParticipant item : conferenceParticipantsAll) {
                    if (item.getDisplayName().contains(filterPattern)
                            || item.getDisplayName().contains(filterPattern.toUpperCase())
                            || item.getDisplayName().contains(filterPattern.toLowerCase())) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list is refilled in place so getItemCount and onBindViewHolder see the
            // filtered rows.
            conferenceParticipants.clear();
            conferenceParticipants.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return participantFilter;
    }

    /**
     * Malformed JSON, an empty expand info, or JSON with neither photo key all fall back to the
     * display name as letters.
     */
    private void updateImageHeadView(ViewHolder holder, JCConferenceParticipant participant) {
        String expandInfo = participant.getExpandInfo();
        if (!TextUtils.isEmpty(expandInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(expandInfo);
                String photoUrl = jsonObject.optString("photo_url");
                String bitEncoded = jsonObject.optString("photo_base64");
                // When both keys are present the URL is used and the base64 data is ignored.
                if (!TextUtils.isEmpty(photoUrl)) {
                    //photo_url ：下载photo_url 作为头像的路径
                    Glide.with(mContext).load(photoUrl).centerCrop().transform(new GlideCircleTransform(mContext)).into(holder.mImgHead);
                } else if (!TextUtils.isEmpty(bitEncoded)) {
                    //photo_base64 ：由base64的形式表示的头像数据图
                    // The letters stay when the data is no image and the load fails.
                    holder.mImgHead.setText(participant.getDisplayName());
                    // The decoded image is handed to Glide as PNG bytes and cropped into a circle
                    // like the URL case.
                    Glide.with(mContext).load(stringToBitmap(bitEncoded)).centerCrop()
                            .transform(new GlideCircleTransform(mContext)).into(holder.mImgHead);
                } else {
                    holder.mImgHead.setText(participant.getDisplayName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder.mImgHead.setText(participant.getDisplayName());
            }
        } else {
            holder.mImgHead.setText(participant.getDisplayName());
        }
    }

    /**
     * base64转PNG图片数据*/
    public byte[] stringToBitmap(String string) {
        // Decodes the base64 text, decodes those bytes into a Bitmap, then re-encodes it as PNG;
        // PNG is lossless, so the quality of 100 has no effect. Any exception, such as bad base64
        // or data that decodes to no Bitmap, is caught and the bytes written so far are returned,
        // often an empty array.
        ByteArrayOutputStream baos=null;
        // 将字符串转换成Bitmap类型
        try {
            baos = new ByteArrayOutputStream();
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * Receives the participant of a clicked row; set through setOnItemClickListener, and clicks
     * are dropped while none is set.
     */
    public interface OnItemClickListener {
        void onItemClick(JCConferenceParticipant participant);
    }
}
