/*
 * Shows the conference's participant list in a dialog pinned to the bottom of the screen, with a
 * search box that filters the list, an invite button, and all-mute and all-unmute buttons shown
 * only to the chairman. Tapping a row opens a bottom menu whose entries depend on whether the row
 * is the local user and whether the local user is chairman; the chosen entry calls straight into
 * the shared conference object held by JMHelper. A callback registered on JMBus in onCreate
 * reloads the adapter and the header count when mute, audio, video, chairman or membership events
 * arrive. The callback is removed in onDestroyView.
 */
package com.zenrimex.meeting.plugin.view.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrimex.meeting.JCConferenceParticipant;
import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.JMThemeManager;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.event.JMBus;
import com.zenrimex.meeting.plugin.event.JMSampleEventCallBack;
import com.zenrimex.meeting.plugin.utils.JMWaterMarkBg;
import com.zenrimex.meeting.plugin.utils.Lists;
import com.zenrimex.meeting.plugin.view.dialog.CancelClick;
import com.zenrimex.meeting.plugin.view.dialog.ConfirmClick;
import com.zenrimex.meeting.plugin.view.dialog.JMDialog;
import com.zenrimex.meeting.plugin.view.menu.BottomMenuFragment;
import com.zenrimex.meeting.plugin.view.menu.MenuItem;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * Needed because the class has a constructor with arguments, which lint flags on fragments since
 * the framework recreates them only through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class PartViewFragment extends DialogFragment implements View.OnClickListener {
    private final String TAG = "PartViewFragment";

    private ImageView mImgAdd;
    private ImageView mImgClose;
    private TextView mTvPart;
    private LinearLayout mAllMute;
    private LinearLayout mAllUnMute;
    /**
     * Holds the all-mute and all-unmute buttons; it is visible only while the local user is
     * chairman, and both onCreateView and onChangeChairman set that visibility.
     */
    private LinearLayout mMuteLayout;

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mPartListView;
    /**
     * Created in onCreateView and reloaded wholesale by every bus callback below, so those
     * callbacks depend on the view having been built first.
     */
    private PartAdapter mPartAdapter;

    /**
     * Set by the one-argument constructor and overwritten with getActivity() in onAttach; it is
     * used to reach the fragment manager in show() and as the context for the list and dialogs.
     */
    private Activity context;

    /**
     * Relies on context already being set, so it works only on an instance built with the Activity
     * constructor.
     */
    public void show() {
        show(context.getFragmentManager(), "PartViewFragment");
    }

    /**
     * For the framework, which recreates the shown fragment with the activity; onAttach then sets
     * the context.
     */
    public PartViewFragment() {
    }

    /**
     * Keeps the activity so that show() can be called before the fragment is attached.
     */
    @SuppressLint("ValidFragment")
    public PartViewFragment(Activity context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroyView, so the callback fields below are live for
        // the whole time the view exists.
        JMBus.getInstance().addCallBack(mJMSampleEventCallBack);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the dialog's content view is installed, because a window feature cannot
        // be requested after content has been set; onCreateView runs before DialogFragment sets
        // the content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero dim leaves the screen behind the sheet fully visible, and the transparent
        // background lets the inflated layout's own shape show instead of the default dialog
        // frame.
        getDialog().getWindow().setDimAmount(0);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);
        View view = inflater.inflate(R.layout.fragment_part_view, container, false);

        FrameLayout frameLayout = view.findViewById(R.id.dialog_root);
        String watermark=JMHelper.getInstance().getConfig().getWatermark();
        // A watermark is drawn only when the config supplies a non-empty string; it is set as the
        // root's foreground so it is painted over the list rather than under it.
        if (!TextUtils.isEmpty(watermark)) {
            JMWaterMarkBg jmWaterMarkBg = new JMWaterMarkBg(getActivity(), Collections.singletonList(watermark), -10, 12);
            frameLayout.setForeground(jmWaterMarkBg);
        }
        mImgAdd = view.findViewById(R.id.conf_part_add);
        mImgClose = view.findViewById(R.id.conf_part_close);
        mTvPart = view.findViewById(R.id.conf_part_list);
        mAllMute = view.findViewById(R.id.conf_all_mute);
        mAllUnMute = view.findViewById(R.id.conf_all_unmute);
        mPartListView = view.findViewById(R.id.conf_partlist);
        mMuteLayout = view.findViewById(R.id.conf_layout_mute);
        mPartView = view.findViewById(R.id.part_view);
        mSearchView = view.findViewById(R.id.part_search);

        // Reads the chairman flag once at creation; later chairman changes are applied by
        // onChangeChairman in the bus callback.
        if (JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman()) {
            mMuteLayout.setVisibility(View.VISIBLE);
            
        } else {
            mMuteLayout.setVisibility(View.GONE);
        }

        mAllUnMute.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());
        mAllMute.setBackground(JMThemeManager.getBtnBgOkRoundDrawable());
        mImgAdd.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        mAllUnMute.setOnClickListener(this);
        mAllMute.setOnClickListener(this);
        // The header counts every participant in the conference info, while the list is fed from
        // getNormalParticipants(), so the header number and the row count can differ.
        mTvPart.setText(getString(R.string.conf_part_list,String.valueOf(JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants().size())));

        mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // The adapter starts with the current participant snapshot; later updates replace the
        // whole list via setData instead of changing single rows.
        mPartAdapter = new PartAdapter(context, JMHelper.getInstance().getNormalParticipants());
        mPartListView.setLayoutManager(mLinearLayoutManager);
        mPartListView.setAdapter(mPartAdapter);
        mSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves the submit action to SearchView's default handling;
                // filtering already happened on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke runs the adapter's filter with the full current text, and
                // returning true marks the change as handled.
                mPartAdapter.getFilter().filter(newText);
                return true;
            }
        });

        mPartAdapter.setOnItemClickListener(new PartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final JCConferenceParticipant participant) {
                // Splits on whether the tapped row is the local user: self rows get audio and
                // camera toggles, and other rows get moderation actions, but only when the local
                // user is chairman; otherwise the tap does nothing.
                if (TextUtils.equals(participant.getUserId(), JMHelper.getInstance().mJCClient.getUserId())) {
                    // The chairman self menu takes its labels from the self entry's audio and
                    // video flags, so it reads "静音" while audio is on and "关闭摄像头" while the camera
                    // is on.
                    if (participant.isChairman()) {
                        new BottomMenuFragment(getActivity())
                                .setTitle(participant.getDisplayName())
                                .addMenuItems(new MenuItem(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isAudio() ? "静音" : "解除静音",
                                        MenuItem.MenuItemStyle.COMMON))
                                .addMenuItems(new MenuItem(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isVideo() ? "关闭摄像头" : "打开摄像头",
                                        MenuItem.MenuItemStyle.COMMON))
                                .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(TextView menuView, int index) {
                                        switch (index) {
                                            case 1:
                                                // Toggles by negating the conference's current
                                                // upload-audio flag, not the label shown, so the
                                                // action always flips whatever the live state is.
                                                JMHelper.getInstance().mJCConference.enableUploadAudioStream(!JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio());
                                                // Posts on the same bus this fragment listens to, so
                                                // the list can refresh its mute icon for this
                                                // participant.
                                                JMBus.getInstance().postMuteStateResult(participant);
                                                break;
                                            case 2:
                                                // Flips the upload-video flag the same way,
                                                // independent of the menu label.
                                                JMHelper.getInstance().mJCConference.enableUploadVideoStream(!JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo());
                                                break;
                                            case 3:
                                                JMDialog.builder(getActivity(), "")
                                                        .input("临时用户名称", true)
                                                        .button("确定", "取消")
                                                        .cancelClick(new CancelClick() {
                                                            @Override
                                                            public void onCancelClick(Dialog dialogInterface) {
                                                                dialogInterface.dismiss();
                                                            }
                                                        })
                                                        .confirmClick(new ConfirmClick() {
                                                            @Override
                                                            public void onConfirmClick(String input, Dialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .build();
                                                break;
                                        }
                                    }
                                }).show();
                    } else {
                        // For a non-chairman self row the label comes from the participant object
                        // rather than the self entry: it reads "解除静音" when audio is off or the
                        // participant is muted, and "静音" only when audio is on and not muted.
                        String strOpen="静音";
                        if (!participant.isAudio() || participant.isMute()) {
                            strOpen="解除静音";
                        }
                        new BottomMenuFragment(getActivity())
                                .setTitle(participant.getDisplayName())
                                .addMenuItems(new MenuItem(strOpen, MenuItem.MenuItemStyle.COMMON))
                                .addMenuItems(new MenuItem(JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isVideo() ? "关闭摄像头" : "打开摄像头",
                                        MenuItem.MenuItemStyle.COMMON))
                                .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(TextView menuView, int index) {
                                        switch (index) {
                                            case 1:
                                                // Same toggle as the chairman branch: the new value
                                                // is the negation of the current upload-audio flag.
                                                JMHelper.getInstance().mJCConference.enableUploadAudioStream(!JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadAudio());
                                                JMBus.getInstance().postMuteStateResult(participant);
                                                break;
                                            case 2:
                                                JMHelper.getInstance().mJCConference.enableUploadVideoStream(!JMHelper.getInstance().mJCConference.getConferenceInfo().getUploadVideo());
                                                break;
                                            case 3:
                                                JMDialog.builder(getActivity(), "")
                                                        .input("临时用户名称", true)
                                                        .button("确定", "取消")
                                                        .cancelClick(new CancelClick() {
                                                            @Override
                                                            public void onCancelClick(Dialog dialogInterface) {
                                                                dialogInterface.dismiss();
                                                            }
                                                        })
                                                        .confirmClick(new ConfirmClick() {
                                                            @Override
                                                            public void onConfirmClick(String input, Dialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .build();
                                                break;
                                        }
                                    }
                                }).show();
                    }
                } else {
                    // Only a chairman gets a menu for other participants, with entries to transfer
                    // the chair, toggle their mute and remove them.
                    boolean isChairMan = JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman();
                    if (isChairMan) {
                        String strMute;
                        if (participant.isMute()) {
                            strMute = "解除静音";
                        } else {
                            strMute = "静音";
                        }
                        new BottomMenuFragment(getActivity())
                                .setTitle(participant.getDisplayName())
                                .addMenuItems(new MenuItem("设为主持人", MenuItem.MenuItemStyle.COMMON))
                                .addMenuItems(new MenuItem(strMute, MenuItem.MenuItemStyle.COMMON))
                                .addMenuItems(new MenuItem("移出会议室", MenuItem.MenuItemStyle.COMMON))
                                .setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(TextView menuView, int index) {
                                        switch (index) {
                                            case 1: {
                                                // Transferring the chair goes through a confirmation
                                                // dialog; changeChairman is called only from the
                                                // confirm button, and cancel just closes the dialog.
                                                JMDialog.builder(context,getString(R.string.conf_set_chairman,participant.getDisplayName()))
                                                        .setMsgColor(ContextCompat.getColor(context,R.color.conf_text_bg))
                                                        .setConfirmColor(ContextCompat.getColor(context,R.color.conf_main_tone))
                                                        .button(getString(R.string.confirm), getString(R.string.cancel))
                                                        .cancelClick(new CancelClick() {
                                                            @Override
                                                            public void onCancelClick(Dialog dialogInterface) {
                                                                dialogInterface.dismiss();
                                                            }
                                                        })
                                                        .confirmClick(new ConfirmClick() {
                                                            @Override
                                                            public void onConfirmClick(String input, Dialog dialog) {
                                                                // After this succeeds the bus delivers
                                                                // onChangeChairman, which hides the mute buttons
                                                                // here once the local user is no longer chairman.
                                                                JMHelper.getInstance().mJCConference.changeChairman(participant.getUserId());
                                                                dialog.dismiss();
                                                            }
                                                        }).build();

                                                break;
                                            }
                                            case 2:
                                                // strMute was captured when the menu was built,
                                                // so this mutes when the label read "静音" (the
                                                // participant was not muted at that moment) and
                                                // unmutes otherwise. A state change while the menu
                                                // is open is not re-read.
                                                JMHelper.getInstance().mJCConference.mute(TextUtils.equals(strMute,"静音"),participant.getUserId());
                                                break;
                                            case 3:
                                                // Removal also needs confirmation, with a message
                                                // naming the participant.
                                                JMDialog.builder(context,getString(R.string.conf_move,participant.getDisplayName()))
                                                        .setMsgColor(ContextCompat.getColor(context,R.color.conf_text_bg))
                                                        .setConfirmColor(ContextCompat.getColor(context,R.color.conf_main_tone))
                                                        .button(getString(R.string.confirm), getString(R.string.cancel))
                                                        .cancelClick(new CancelClick() {
                                                            @Override
                                                            public void onCancelClick(Dialog dialogInterface) {
                                                                dialogInterface.dismiss();
                                                            }
                                                        })
                                                        .confirmClick(new ConfirmClick() {
                                                            @Override
                                                            public void onConfirmClick(String input, Dialog dialog) {
                                                                // kick takes a list of user ids, so the single id is
                                                                // wrapped in a one-element list.
                                                                JMHelper.getInstance().mJCConference.kick(Lists.newArrayList(participant.getUserId()));
                                                                dialog.dismiss();
                                                            }
                                                        }).build();
                                                break;
                                        }
                                    }
                                }).show();
                    }
                }
            }
        });
        // Runs after all views are found, since setFocus uses mPartView and mSearchView.
        setFocus();
        return view;
    }

    /**
     * Both are assigned in onCreateView; mPartView is the container that takes focus in setFocus.
     */
    private SearchView mSearchView;
    private LinearLayout mPartView;

    private void setFocus() {
        // Focusing the container when the sheet opens keeps the SearchView from taking initial
        // focus and bringing up the keyboard.
        mPartView.setFocusable(true);
        mPartView.setFocusableInTouchMode(true);
        mPartView.requestFocus();
        if (mSearchView != null) {
            // Clear the search plate's default underline background via its private field
            try {
                // getDeclaredField looks only at the runtime class itself, so it finds the private
                // search-plate field only when mSearchView is exactly the support SearchView
                // class.
                Field searchPlateField = mSearchView.getClass().getDeclaredField("mSearchPlate");
                searchPlateField.setAccessible(true);
                View searchPlate = (View) searchPlateField.get(mSearchView);
                searchPlate.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                // Any reflection failure is only printed, and the search box keeps its default
                // underline.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView: " );
        // Removing the callback here stops later bus events from touching the adapter and views
        // that belong to the destroyed view.
        JMBus.getInstance().removeCallBack(mJMSampleEventCallBack);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the activity rather than the passed context, so a fragment recreated through the
        // no-argument constructor still has an Activity for show() and the dialogs.
        this.context = getActivity();
        Log.i(TAG, "onAttach: ");
    }



    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
        // The dialog window exists and is shown by onStart, so layout changes made here are not
        // overridden by the default dialog sizing.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the window to the full screen width in pixels and keeps whatever height the
        // window already has.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        // Gravity BOTTOM anchors the window to the screen's bottom edge; together with the full
        // width and the menu_animation window style, this makes it a bottom sheet.
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onStop() {
        // The disappear animation is attached to the root view before the superclass stops the
        // fragment.
        getView().setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_disappear));
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.conf_part_close) {
            dismiss();
        } else if (v.getId() == R.id.conf_part_add) {
            // Invites are blocked only when the room is locked and the local user is not chairman;
            // a chairman may invite even into a locked room.
            if (JMHelper.getInstance().mJCConference.getConferenceInfo().getLock() && !JMHelper.getInstance().mJCConference.getConferenceInfo().getSelf().isChairman()) {
                showDialog("会议室已锁定，禁止邀请人员入会");
            } else {
                // Hands the invite flow to JMHelper with the current activity; this fragment does
                // not handle the result.
                JMHelper.getInstance().inviteCallBack(getActivity());
            }
        } else if (v.getId() == R.id.conf_all_mute) {
            // muteAll(true) mutes everyone and muteAll(false) unmutes everyone; the list refreshes
            // when onAllMuteStateResult arrives on the bus.
            JMHelper.getInstance().mJCConference.muteAll(true);
        } else if (v.getId() == R.id.conf_all_unmute) {
            JMHelper.getInstance().mJCConference.muteAll(false);
        }

    }
    /**
     * Shows a one-button notice whose only action dismisses it.
     */
    private void showDialog(String message){
        JMDialog.builder(getActivity(),message)
                .button("确定")
                .setConfirmColor(ContextCompat.getColor(getActivity(),R.color.conf_main_tone))
                .confirmClick(new ConfirmClick() {
                    @Override
                    public void onConfirmClick(String input, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
    }
    /**
     * Each handler calls the superclass method first and then rebuilds the list from
     * getNormalParticipants(), because the events carry no row position to update in place.
     */
    private JMSampleEventCallBack mJMSampleEventCallBack = new JMSampleEventCallBack() {
        @Override
        public void onAllMuteStateResult(boolean isMute) {
            super.onAllMuteStateResult(isMute);

            // Reloads every row, since an all-mute change affects every participant's mute state.
            mPartAdapter.setData(JMHelper.getInstance().getNormalParticipants());
        }

        @Override
        public void onMuteStateResult(JCConferenceParticipant participant) {
            super.onMuteStateResult(participant);
            mPartAdapter.setData(JMHelper.getInstance().getNormalParticipants());
        }

        @Override
        public void onConferenceParticipantLeft(JCConferenceParticipant participant) {
            super.onConferenceParticipantLeft(participant);
            mPartAdapter.setData(JMHelper.getInstance().getNormalParticipants());
            // Joins and leaves are the only events here that also rewrite the header count,
            // because only they change the number of participants.
            mTvPart.setText(getString(R.string.conf_part_list,String.valueOf(JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants().size())));
        }

        @Override
        public void onParticipantJoin(JCConferenceParticipant participant) {
            super.onParticipantJoin(participant);
            mPartAdapter.setData(JMHelper.getInstance().getNormalParticipants());
            mTvPart.setText(getString(R.string.conf_part_list,String.valueOf(JMHelper.getInstance().mJCConference.getConferenceInfo().getParticipants().size())));
        }

        @Override
        public void onChangeChairman(JCConferenceParticipant participant) {
            super.onChangeChairman(participant);
            mPartAdapter.setData(JMHelper.getInstance().getNormalParticipants());
            // Shows the mute buttons only when the new chairman's user id equals the local
            // client's id, and hides them for anyone else.
            if (TextUtils.equals(participant.getUserId(), JMHelper.getInstance().mJCClient.getUserId())) {
                mMuteLayout.setVisibility(View.VISIBLE);
            } else {
                mMuteLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onVideoChanged(JCConferenceParticipant participant) {
            super.onVideoChanged(participant);
            // A video change rebuilds the full list like the other events, so the row's camera
            // state is read fresh from JMHelper.
            mPartAdapter.setData(JMHelper.getInstance().getNormalParticipants());
        }

        @Override
        public void onAudioChanged(JCConferenceParticipant participant) {
            super.onAudioChanged(participant);
            mPartAdapter.setData(JMHelper.getInstance().getNormalParticipants());
        }
    };
}
