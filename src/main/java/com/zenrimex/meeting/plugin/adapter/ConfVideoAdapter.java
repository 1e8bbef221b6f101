/*
 * Shows conference participants as grid tiles in a RecyclerView, with each tile showing that
 * participant's video surface when a canvas exists for them and a sized avatar otherwise, plus
 * name, host mark, signal, mute and a speaking highlight. setData copies in a new list, and full
 * binds then record each participant's position by userId in two maps: one drives targeted
 * refreshes, the other tracks who had video on, which decides whether the loading indicator
 * appears. Partial binds pick what to refresh by payload type: Integer rebuilds the tile, String
 * refreshes status icons, Boolean toggles the loading indicator. Tapping a tile stops video for
 * every other conference participant before handing the tapped one to the callback.
 */
package com.zenrimex.meeting.plugin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCMediaDeviceVideoCanvas;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.manager.JMCanvasManager;
import com.zenrimex.meeting.plugin.utils.MtcUtils;
import com.zenrimex.meeting.plugin.utils.SharePreferenceUtil;
import com.zenrimex.meeting.plugin.view.layout.LoadingView;
import com.zenrimex.meeting.plugin.view.layout.SquareCardView;
import com.zenrimex.meeting.plugin.view.recycler.CharAvatarView;
import com.zenrimex.meeting.plugin.view.recycler.StrokeView;
import com.zenrimex.meeting.plugin.view.utils.GlideCircleTransform;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfVideoAdapter extends RecyclerView.Adapter<ConfVideoAdapter.GridViewHolder> {
    private final String TAG = ConfVideoAdapter.class.getSimpleName();
    private DisplayMetrics displayMetrics;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Filled only during full binds; notifyItemChanged(participant, payload) reads it to find a
     * tile, and setData/clearData empty it, so lookups before the next bind find nothing.
     */
    private Map<String, Integer> participantPositionMap; //<userId, position>
    /**
     * userId to position for participants that had video on when last bound; a missing entry for
     * someone other than self makes a full bind show the loading view.
     */
    private Map<String, Integer> videoPositionMap;
    private List<JCConferenceParticipant> conferenceParticipants = new ArrayList<>();

    /**
     * Zero marks the first page; any other value forces the smallest avatar size in
     * updateVideoHeadView.
     */
    private int pager;
    private ClickSelfInterface mClickSelfInterface;

    public ConfVideoAdapter(Context context,ClickSelfInterface clickSelfInterface) {
        mContext = context;
        mClickSelfInterface = clickSelfInterface;
        inflater = LayoutInflater.from(mContext);
        //  参与者userId和角标的映射MAP
        participantPositionMap = new HashMap<>();
        videoPositionMap = new HashMap<>();
        // Its widthPixels is the base for every avatar size computed in updateVideoHeadView.
        displayMetrics = MtcUtils.getRealDisplayMetrics(mContext);
    }

    /**
     * Returns the backing list itself, so changes made through it alter what the adapter shows
     * without any notify call.
     */
    public List<JCConferenceParticipant> getConferenceParticipants(){
        return conferenceParticipants;
    }

    /**
     * Maps the participant to its bound position by userId; an unbound participant is silently
     * skipped. The payload's type chooses which partial refresh the three-argument
     * onBindViewHolder performs.
     */
    public void notifyItemChanged(JCConferenceParticipant participant, Object payload) {
        if (participant != null) {
            Integer position = participantPositionMap.get(participant.getUserId());
            if (position != null) {
                super.notifyItemChanged(position, payload);
            }
        }
    }

    /**
     * The list is copied into the adapter's own list, and videoPositionMap keeps only users still
     * present, e.g. {a:0, b:1} with a new list [b, c] becomes {b:1}. Positions kept this way may
     * be stale until the next full bind overwrites them.
     */
    public void setData(List<JCConferenceParticipant> conferenceParticipants, int pager) {
        this.conferenceParticipants.clear();
        participantPositionMap.clear();
        this.pager = pager;
        this.conferenceParticipants.addAll(conferenceParticipants);
        Map<String, Integer> tempVideoPositionMap = new HashMap<>();
        for (JCConferenceParticipant conferenceParticipant : conferenceParticipants) {
            if (videoPositionMap.containsKey(conferenceParticipant.getUserId())) {
                tempVideoPositionMap.put(conferenceParticipant.getUserId(), videoPositionMap.get(conferenceParticipant.getUserId()));
            }
        }
        videoPositionMap.clear();
        videoPositionMap.putAll(tempVideoPositionMap);
        // The full rebind that follows refills participantPositionMap from scratch.
        notifyDataSetChanged();
    }

    /**
     * Unlike setData, videoPositionMap and pager are left as they were.
     */
    public void clearData() {
        conferenceParticipants.clear();
        participantPositionMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Because getItemViewType returns the position, each position has its own view type, so a
        // holder is only ever reused for the same position.
        View view = inflater.inflate(R.layout.item_conf_large_video, viewGroup, false);
        //  创建Viewholder
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridViewHolder viewHolder, int position, List<Object> payloads) {
        // With no payloads, the superclass delegates to the two-argument onBindViewHolder for a
        // full bind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(viewHolder, position, payloads);
        } else {
            JCConferenceParticipant conferenceParticipant = conferenceParticipants.get(position);
            // Merged payloads can trigger several refreshes in one pass; objects of any other type
            // are ignored.
            for (Object object : payloads) {
                if (object instanceof Integer) {
                    updateVideoView(viewHolder, position, conferenceParticipant);
                }
                if (object instanceof String) {
                    updateView(viewHolder, conferenceParticipant);
                }

                if (object instanceof Boolean) {
                    updateVideoProView(viewHolder, (Boolean) object);
                }
            }
        }
    }

    @Override
    //  数据绑定的回调方法
    public void onBindViewHolder(GridViewHolder viewHolder, int position) {
        // The loading view is only ever made visible here; it is hidden by the avatar path in
        // updateImageHeadView, a false Boolean payload, or a tap on the tile.
        JCConferenceParticipant conferenceParticipant = conferenceParticipants.get(position);
        if (!videoPositionMap.containsKey(conferenceParticipant.getUserId()) && !conferenceParticipant.isSelf()) {
            viewHolder.mLoadingView.setVisibility(View.VISIBLE);
        }

        // The video check runs after the loading decision, so a participant whose video has just
        // turned on still shows loading on this first bind.
        if (conferenceParticipant.isVideo()) {
            videoPositionMap.put(conferenceParticipant.getUserId(), position);
        } else if (videoPositionMap.containsKey(conferenceParticipant.getUserId())) {
            videoPositionMap.remove(conferenceParticipant.getUserId());
        }
        // Recorded so later payload notifications for this userId reach this position.
        participantPositionMap.put(conferenceParticipant.getUserId(), position);
        updateVideoView(viewHolder, position, conferenceParticipant);
    }

    @Override
    public int getItemCount() {
        return conferenceParticipants == null ? 0 : conferenceParticipants.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position; see onCreateViewHolder.
        return position;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateVideoView(final GridViewHolder viewHolder, int position, final JCConferenceParticipant jcConferenceParticipant) {
        if (jcConferenceParticipant.isChairman()) {
            viewHolder.mTvHost.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mTvHost.setVisibility(View.GONE);
        }

        // Replaced on every call, so the listener always refers to the participant currently bound
        // to this holder.
        viewHolder.largeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.mLoadingView.setVisibility(View.GONE);

                // Walks the conference's full participant list rather than this adapter's list, so
                // participants on other pages lose their video too.
                List<JCConferenceParticipant> conferenceParticipantList = JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants();
                for (JCConferenceParticipant conferenceParticipant : conferenceParticipantList) {
                    if (TextUtils.equals(conferenceParticipant.getUserId(), jcConferenceParticipant.getUserId())) {
                        continue;
                    }
                    // Dropping the entry means the next full bind of that participant shows the
                    // loading view again.
                    if (videoPositionMap.containsKey(conferenceParticipant.getUserId())) {
                        videoPositionMap.remove(conferenceParticipant.getUserId());
                    }
                    JCMediaDeviceVideoCanvas canvas = JMCanvasManager.getInstance().getJCMediaDeviceVideoCanvas(conferenceParticipant);
                    // Each other participant gets a no-picture request, has its canvas rendering
                    // stopped, and has its canvas removed from the manager's map.
                    JMHelper.getInstance().mJCConference.requestVideo(conferenceParticipant.getUserId(), JCConference.PICTURESIZE_NONE);
                    JMHelper.getInstance().mJCMediaDevice.stopVideo(canvas);
                    JMCanvasManager.getInstance().getVideoCanvasMap().remove(conferenceParticipant);
                }
                // Runs only after every other participant's video has been stopped.
                mClickSelfInterface.onItemVideoClick(jcConferenceParticipant);
            }
        });

        viewHolder.mTvDisplayName.setText(jcConferenceParticipant.getDisplayName());
        updateView(viewHolder, jcConferenceParticipant);
        JCMediaDeviceVideoCanvas videoCanvas = JMCanvasManager.getInstance().getJCMediaDeviceVideoCanvas(jcConferenceParticipant);

        if (videoCanvas != null) {
            viewHolder.mImgHead.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewHolder.largeVideo.setLayoutParams(lp);
            // Removes any surface left over from the previous binding of this holder.
            viewHolder.largeVideo.removeAllViews();

            SurfaceView videoView = videoCanvas.getVideoView();
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so the surface is detached from any earlier tile or container first.
            ViewParent parentView = videoView.getParent();
            if (parentView != null) {
                ((ViewGroup) parentView).removeView(videoView);
            }

            viewHolder.largeVideo.addView(videoView);
        } else {
            // Clears both text and drawable so a reused holder never briefly shows the previous
            // participant's initials or photo.
            viewHolder.mImgHead.setText(null);
            viewHolder.mImgHead.setImageDrawable(null);
            viewHolder.largeVideo.removeAllViews();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            viewHolder.largeVideo.setLayoutParams(layoutParams);
            viewHolder.mImgHead.setVisibility(View.VISIBLE);
            // Size is set before content is loaded into the avatar.
            updateVideoHeadView(viewHolder, position);
            updateImageHeadView(viewHolder, jcConferenceParticipant);
        }
    }

    //更新loadbar
    private void updateVideoProView(GridViewHolder viewHolder, boolean isOpen) {
        // true shows the loading view and false hides it; both come from Boolean payloads.
        if (isOpen) {
            viewHolder.mLoadingView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mLoadingView.setVisibility(View.GONE);
        }
    }

    //更新头像大小
    private void updateVideoHeadView(GridViewHolder viewHolder, int position) {

        // Integer division happens before scaling: with widthPixels 1080 this gives 1080/4 = 270,
        // times 0.4 = 108 px; a single tile gets 432 px, and 2 to 4 tiles get 216 px.
        if (pager != 0) {//  非首页: 屏宽 / 4 * 0.4
            ViewGroup.LayoutParams headParams = viewHolder.mImgHead.getLayoutParams();
            headParams.width =(int)(displayMetrics.widthPixels / 4 * 0.4);
            headParams.height = headParams.width;
            viewHolder.mImgHead.setLayoutParams(headParams);
        } else if (conferenceParticipants.size() == 1) {
            ViewGroup.LayoutParams headParams = viewHolder.mImgHead.getLayoutParams();
            headParams.width =(int)( displayMetrics.widthPixels * 0.4);
            headParams.height = headParams.width;
            viewHolder.mImgHead.setLayoutParams(headParams);
        } else if (conferenceParticipants.size() >= 2 && conferenceParticipants.size() <= 4) {//  2-4个画面: 屏宽 / 2 * 0.4
            ViewGroup.LayoutParams headParams = viewHolder.mImgHead.getLayoutParams();
            headParams.width = (int)(displayMetrics.widthPixels / 2 * 0.4);
            headParams.height = headParams.width;
            viewHolder.mImgHead.setLayoutParams(headParams);
        } else {//  其他情况: 屏宽 / 4 * 0.4
            ViewGroup.LayoutParams headParams = viewHolder.mImgHead.getLayoutParams();
            headParams.width =(int)( displayMetrics.widthPixels / 4 * 0.4);
            headParams.height = headParams.width;
            viewHolder.mImgHead.setLayoutParams(headParams);
        }
    }

    //更新头像

    private void updateImageHeadView(GridViewHolder viewHolder, JCConferenceParticipant conferenceParticipant) {
        // photo_url takes precedence over photo_base64, and the display name is shown only when
        // both are empty. Malformed JSON leaves the avatar blank, because it was cleared earlier,
        // but still hides the loading view.
        String expandInfo = conferenceParticipant.getExpandInfo();
        if (!TextUtils.isEmpty(expandInfo)) {
            JSONObject jo;
            try {
                jo = new JSONObject(expandInfo);
                String url = jo.optString("photo_url");
                String photo_base64 = jo.optString("photo_base64");
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(mContext).load(url).transform(new GlideCircleTransform(mContext)).into(viewHolder.mImgHead);
                } else if (!TextUtils.isEmpty(photo_base64)) {
                    // The base64 image is re-encoded as PNG bytes by stringToByte before Glide
                    // loads it.
                    Glide.with(mContext).load(stringToByte(photo_base64)).transform(new GlideCircleTransform(mContext)).into(viewHolder.mImgHead);
                } else {
                    viewHolder.mImgHead.setText(conferenceParticipant.getDisplayName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.mImgHead.setText(conferenceParticipant.getDisplayName());
        }
        // Reached on every path, including a JSON error.
        viewHolder.mLoadingView.setVisibility(View.GONE);
    }

    //更新participant状态
    private void updateView(GridViewHolder viewHolder, JCConferenceParticipant conferenceParticipant) {
        //设置信号格数
        int networkStatus = conferenceParticipant.getNetStatus();
        // Any status other than the four listed shows the bad-signal icon.
        if (networkStatus == JCConference.NET_STATUS_DISCONNECTED) {
            viewHolder.mImgSignal.setImageResource(R.mipmap.conf_signal_no);
        } else if (networkStatus == JCConference.NET_STATUS_NORMAL) {
            viewHolder.mImgSignal.setImageResource(R.mipmap.conf_signal_average);
        } else if (networkStatus == JCConference.NET_STATUS_GOOD) {
            viewHolder.mImgSignal.setImageResource(R.mipmap.conf_signal_good);
        } else if (networkStatus == JCConference.NET_STATUS_VERY_GOOD) {
            viewHolder.mImgSignal.setImageResource(R.mipmap.conf_signal_verygood);
        } else {
            viewHolder.mImgSignal.setImageResource(R.mipmap.conf_signal_bad);
        }

        // The mute icon appears when audio is off or muted; the background set here can still be
        // replaced by the speaking check below.
        if (!conferenceParticipant.isAudio() || conferenceParticipant.isMute()) {
            viewHolder.mImgMute.setVisibility(View.VISIBLE);
            viewHolder.mCardViewBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.conf_video_bg_none));
        } else {
            viewHolder.mImgMute.setVisibility(View.INVISIBLE);
        }

        if (conferenceParticipant.isMute()) {
            viewHolder.mCardViewBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.conf_video_bg_none));
        } else {
            // The threshold comes from the "volume" preference, defaulting to 40. For example,
            // volume 55 with audio on and not muted turns the card red; the same volume with audio
            // off leaves it plain.
            int speak = SharePreferenceUtil.getInt(mContext, "volume", 40);
            if (conferenceParticipant.getVolume() >= speak && conferenceParticipant.isAudio()) {
                viewHolder.mCardViewBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.conf_video_bg_red));
            } else {
                viewHolder.mCardViewBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.conf_video_bg_none));
            }
        }
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout largeVideo;
        private CharAvatarView mImgHead;
        private ImageView mTvHost;
        private TextView mTvDisplayName;
        private ImageView mImgSignal;
        private ImageView mImgMute;
        private StrokeView mStrokeView;
        private SquareCardView mCardViewBg;
        private LoadingView mLoadingView;

        private GridViewHolder(View itemView) {
            super(itemView);
            largeVideo = itemView.findViewById(R.id.large_video);
            mImgHead = itemView.findViewById(R.id.conf_img_head);
            mTvHost = itemView.findViewById(R.id.conf_host);
            mTvDisplayName = itemView.findViewById(R.id.conf_displayname);
            mImgSignal = itemView.findViewById(R.id.conf_signal);
            mImgMute = itemView.findViewById(R.id.conf_mute);
            mCardViewBg = itemView.findViewById(R.id.conf_video_bg);
            mLoadingView = itemView.findViewById(R.id.conf_video_load);
        }
    }

    /**
     * Decodes base64 into a Bitmap and re-encodes it as PNG; quality 100 has no effect on lossless
     * PNG. Invalid base64 throws IllegalArgumentException, and undecodable image data makes
     * decodeByteArray return null, which throws on compress. Both are caught, and since the stream
     * already exists the method returns whatever was written, which may be an empty array.
     */
    public byte[] stringToByte(String string) {

        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Implemented by the host; it receives the tapped participant after the adapter has stopped
     * video for all other participants.
     */
    public interface ClickSelfInterface {
        void onItemVideoClick(JCConferenceParticipant participant);
    }
}
