/*
 * Shows another participant's shared screen in a zoomable container and, on request, overlays live
 * conference statistics as text. setScreenShare finds the sharing participant, names them in a
 * label, requests that screen stream in the large picture size and adds its render view to the
 * container. showCanvas hides the name bar again, and overShared clears the container and stops
 * the statistics. A double tap on the name starts a refresh of the statistics every three seconds
 * on a one-thread executor. A double tap on the statistics text stops it again.
 * mStatisticsScheduled is the shared handle for stopping it, and onDestroy shuts the executor
 * down.
 */
package com.zenrimex.meeting.plugin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrimex.meeting.JCConference;
import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.JCMediaDevice;
import com.zenrimex.meeting.JCMediaDeviceVideoCanvas;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.utils.DoubleOrSingleClickListener;
import com.zenrimex.meeting.plugin.view.ScalableViewContainer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JMScreenShareFragment extends JMBaseConfFragment {
    private ScalableViewContainer mViewContainer;
    private LinearLayout mLayoutSharePro;
    private TextView mTvShareName;
    private TextView mTvInfo;
    private GestureDetector mGestureDetector;
    /**
     * Single worker thread for the periodic statistics refresh; it lives as long as the fragment
     * and is shut down in onDestroy.
     */
    private ScheduledExecutorService mScheduledExecutor = new ScheduledThreadPoolExecutor(1);
    /**
     * Handle of the running refresh, or null when none runs; it is cancelled and cleared by a
     * double tap on the statistics text or by overShared.
     */
    private ScheduledFuture mStatisticsScheduled;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_screen_share_conf;
    }

    @Override
    protected void initView(View rootView) {
        mTvInfo = rootView.findViewById(R.id.conf_share_info);
        mLayoutSharePro = rootView.findViewById(R.id.conf_share_pro);
        mTvShareName = rootView.findViewById(R.id.conf_share_name);
        mViewContainer = rootView.findViewById(R.id.conf_screen_share_view);
        // Lets the statistics text, which can be longer than the view, scroll inside the TextView.
        mTvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Every touch is passed to the gesture detector, and false is returned so the scrolling
        // movement method still gets the event and the text keeps scrolling.
        mTvInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        // A double tap on the statistics text stops the periodic refresh and hides the text; the
        // text stays set, but it is out of sight.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                mStatisticsScheduled.cancel(true);
                mStatisticsScheduled = null;
                mTvInfo.setVisibility(View.INVISIBLE);
                return super.onDoubleTap(event);
            }
        });
        // Only a double tap on the sharer's name does anything; the single-click callback is
        // empty.
        mTvShareName.setOnTouchListener(new DoubleOrSingleClickListener(new DoubleOrSingleClickListener.MyClickCallBack() {
            @Override
            public void doubleClick() {
                mTvInfo.setVisibility(View.VISIBLE);
                // The first fill happens here on the UI thread, so the text is not blank while the
                // executor starts.
                updateTvInfo();
                // Refreshes every 3 seconds. Each tick only posts the update to the view's thread.
                // A refresh already running from an earlier double tap is cancelled first.
                if (mStatisticsScheduled != null) {
                    mStatisticsScheduled.cancel(true);
                }
                // With an initial delay of 0 and a period of 3 seconds, ticks run at once and then
                // every 3 seconds until cancelled; cancel(true) may also interrupt a tick that is
                // running.
                mStatisticsScheduled = mScheduledExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        mTvInfo.post(new Runnable() {
                            @Override
                            public void run() {
                                updateTvInfo();
                            }
                        });
                    }
                }, 0, 3, TimeUnit.SECONDS);
            }

            @Override
            public void singleClick() {

            }
        }));
    }

    /**
     * Hides the sharer's name bar so that only the shared screen stays on view.
     */
    public void showCanvas() {
        mLayoutSharePro.setVisibility(View.GONE);
    }

    /**
     * Expects screen sharing to be under way in the conference held by JMHelper, because the
     * sharer and the render id both come from its conference info.
     */
    public void setScreenShare() {
        mLayoutSharePro.setVisibility(View.VISIBLE);
        // The sharer is the participant whose id matches the screen user id in the conference
        // info.
        JCConferenceParticipant jcConferenceParticipant = JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipant(JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenUserId());
        mTvShareName.setText(getResources().getString(com.zenrimex.meeting.plugin.R.string.conf_sharing_screen, jcConferenceParticipant.getDisplayName()));
        // The same screen render id is used to request the stream and, on the next line, to start
        // rendering it, which fills the whole view.
        JMHelper.getInstance().mJCConference.requestScreenVideo(JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenRenderId(), JCConference.PICTURESIZE_LARGE);
        JCMediaDeviceVideoCanvas jcMediaDeviceVideoCanvas = JMHelper.getInstance().mJCMediaDevice.startVideo(JMHelper.getInstance().mJCConference.getConferenceInfo().getScreenRenderId(), JCMediaDevice.RENDER_FULL_CONTENT);
        // Each call adds one more render view to the container; overShared removes all of them.
        mViewContainer.addView(jcMediaDeviceVideoCanvas.getVideoView());
    }

    /**
     * mViewContainer is set only in initView, so the zoom reset and view removal are skipped when
     * that has not run yet.
     */
    public void overShared() {
        if (mViewContainer != null) {
            mViewContainer.resetScale();
            mViewContainer.removeAllViews();
        }
        // Stops a running refresh and hides the text; when no refresh runs, the text's visibility
        // is left as it is.
        if (mStatisticsScheduled != null) {
            mStatisticsScheduled.cancel(true);
            mStatisticsScheduled = null;
            mTvInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the statistics text from the conference number, the participant count and the title,
     * then the Config, Network and Transport sections, then the Participants entries, then the
     * same four sections with the Relay suffix. A missing string section adds an empty line, and a
     * missing array adds no entries. On a JSONException the previous text stays in place.
     */
    private void updateTvInfo() {
        try {
            JSONObject jsonObject = new JSONObject(JMHelper.getInstance().mJCConference.getStatistics());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("conferenceId:").append(JMHelper.getInstance().mJCConference.getConferenceInfo().getConfNumber()).append("\n")
                    .append("conferenceNumber:").append(JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants().size()).append("\n")
                    .append("conferenceTitle:").append(JMHelper.getInstance().mJCConference.getConferenceInfo().getTitle()).append("\n")
                    .append("*********Config*********\n").append(jsonObject.optString("Config")).append("\n")
                    .append("*********Network*********\n").append(jsonObject.optString("Network")).append("\n")
                    .append("*********Transport*********\n").append(jsonObject.optString("Transport")).append("\n")
                    .append("*********Participants*********\n");
            // Each array element is read as an object whose first key is a user's conference id
            // and whose value under that key is that user's statistics string. For example, an
            // element {"u1":"rtt 40"} adds "UserId:u1" and then "rtt 40".
            JSONArray participants = jsonObject.optJSONArray("Participants");
            if (participants != null) {
                for (int i = 0; i < participants.length(); i++) {
                    JSONObject participant = participants.getJSONObject(i);
                    String userConferenceId = participant.keys().next();
                    String value = participant.getString(userConferenceId);
                    stringBuilder.append("UserId:").append(userConferenceId).append("\n").append(value).append("\n");
                }
            }
            stringBuilder.append("*********ConfigRelay*********\n").append(jsonObject.optString("ConfigRelay")).append("\n")
                    .append("*********NetworkRelay*********\n").append(jsonObject.optString("NetworkRelay")).append("\n")
                    .append("*********TransportRelay*********\n").append(jsonObject.optString("TransportRelay")).append("\n")
                    .append("*********ParticipantsRelay*********\n");
            // The relay participant array has the same one-key-per-element layout as the one
            // above.
            JSONArray participantsRelay = jsonObject.optJSONArray("ParticipantsRelay");
            if (participantsRelay != null) {
                for (int i = 0; i < participantsRelay.length(); i++) {
                    JSONObject participant = participantsRelay.getJSONObject(i);
                    String userConferenceId = participant.keys().next();
                    String value = participant.getString(userConferenceId);
                    stringBuilder.append("UserId:").append(userConferenceId).append("\n").append(value).append("\n");
                }
            }
            mTvInfo.setText(stringBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh thread ends with the fragment.
        mScheduledExecutor.shutdownNow();
    }

    /**
     * Plain factory method; it passes no arguments.
     */
    public static JMScreenShareFragment newInstance() {

        return new JMScreenShareFragment();
    }
}
