/*
 * Records a conference whiteboard's drawing, erasing, sticker and clear actions. It turns each
 * action into a message through the native doodle engine to send it, and parses incoming messages
 * back into actions. The history list and the callback list are shared by all paths. The
 * constructor initializes the engine, and bindConference must run before anything can be sent. On
 * join, a participant asks the doodle host to resend its history; the host answers in
 * generalDoodleMsg by resending each stored action to that requester. Received actions are
 * appended, a clear action empties the list, and callbacks are notified on the client thread.
 */
package com.zenrimex.meeting;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JCDoodleImpl extends JCDoodle {
    private static final String TAG = "JCDoodleImpl";
    /**
     * Message type that confJoin sends to the doodle host; generalDoodleMsg answers it by
     * resending every stored action to the sender.
     */
    public static String TYPE_REQUEST_DOODLE = "RequestDoodleCaches";//请求所有白板数据
    /**
     * Message type of one serialized action; generalDoodleMsg parses only messages of this type
     * into actions.
     */
    private static final String TYPE_DATA_DOODLE = "DATA_TYPE_DOODLE";//白板数据

    /**
     * Engine singleton initialized in the constructor and uninitialized and nulled in destroyObj,
     * so no send or parse may run after destroyObj.
     */
    private MtcEngineDoodle mDoodleEngine = MtcEngineDoodle.getInstance();
    /**
     * While this is null, sends return false and join and history requests do nothing.
     */
    private JCConference mConference;
    private List<JCDoodleCallback> mCallbacks;
    /**
     * Local history: a clone of each successfully sent chunk and each parsed incoming action, in
     * arrival order. It is what gets resent to joiners, and it is cleared on stop, leave,
     * clearDoodle, destroy and on receiving a clear action.
     */
    private List<JCDoodleAction> mDoodleActionList;

    /**
     * A null callback is ignored, so the callback list can start empty.
     */
    JCDoodleImpl(JCDoodleCallback callback) {
        mDoodleEngine.initialize();
        mCallbacks = new ArrayList<>();
        if (callback != null) {
            mCallbacks.add(callback);
        }
        mDoodleActionList = new ArrayList<>();
    }

    @Override
    protected void destroyObj() {
        // Lists are cleared before the engine is released and the fields are nulled.
        mCallbacks.clear();
        mDoodleActionList.clear();
        mDoodleEngine.unInitialize();
        mDoodleEngine = null;
        mConference = null;
    }

    @Override
    void bindConference(JCConference conference) {
        mConference = conference;
    }

    @Override
    void doodleStart(String doodleHostId) {
    }

    @Override
    void doodleStop() {
        // Emptying history here means a later history request is answered with nothing.
        mDoodleActionList.clear();
    }

    @Override
    void confJoin(JCClient client) {
        if (mConference != null) {
            // A request goes out only when a host is set and differs from the joining user. With
            // host "A" and client "B", "request" is sent to "A"; with client "A", nothing is sent.
            String doodleHostId = mConference.getConferenceInfo().mDoodleOwnerId;
            if (!TextUtils.isEmpty(doodleHostId)
                    && !TextUtils.equals(doodleHostId, client.getUserId())) {
                mConference.sendMessage(TYPE_REQUEST_DOODLE, "request", doodleHostId);
            }
        }
    }

    @Override
    void confLeave() {
        mDoodleActionList.clear();
    }

    /**
     * 发送涂鸦数据
     *
     * @param toUserId     指定接收者
     * @param doodleAction 涂鸦数据
     */
    @Override
    public boolean sendDoodleAction(String toUserId, JCDoodleAction doodleAction) {
        if (doodleAction == null) {
            JCLog.error(TAG, "sendDoodleAction fail doodleAction null");
            return false;
        }
        // Without a bound conference nothing is serialized, and the method falls through to return
        // false.
        if (mConference != null) {
            //超过200个坐标时分批发送
            boolean needResend = false;
            List<List<String>> pointList = null;
            List<List<String>> pointsCopy = null;
            String doodleString;
            // Actions with more than 200 points go out in chunks. With 450 points: the first 200
            // are sent and 250 are kept aside. After success the list becomes those 250 and the
            // method recurses, sending 200 more and keeping 50. The last call sends 50 and returns
            // true, so three messages are sent and three clones are stored.
            if (doodleAction.getIntervalPointList().size() > 200) {
                needResend = true;
                pointList = doodleAction.getIntervalPointList();
                //只取前200个点发送，剩下的坐标，送过去之后再发
                List<List<String>> lists = pointList.subList(200,
                        doodleAction.getIntervalPointList().size());
                // subList is a view of the action's own list, so the remainder is copied first.
                // Clearing the view then cuts the action down to its first 200 points before
                // serialization; reversing these steps would lose the remainder.
                pointsCopy = new ArrayList<>(lists);
                lists.clear();
                doodleString = stringFromDoodleAction(doodleAction);
            } else {
                doodleString = stringFromDoodleAction(doodleAction);
            }
            //保存一份拷贝到本地列表，拷贝失败时保存null
            JCDoodleAction rewriteAction = null;
            try {
                // The clone is taken after truncation, so the stored entry holds only the chunk
                // sent in this call.
                rewriteAction = doodleAction.deepClone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // clearDoodle passes a null recipient here.
            if (mConference.sendMessage(TYPE_DATA_DOODLE, doodleString, toUserId)) {
                mDoodleActionList.add(rewriteAction);
                JCLog.info(TAG, "sendDoodleAction success with sendMessage");
                if (needResend) {
                    // Swaps the sent chunk for the remainder in the caller's own list. When the
                    // recursion ends, the caller's action holds only the last chunk. If a send
                    // fails, the action keeps its current chunk followed by the remainder.
                    pointList.clear();
                    pointList.addAll(pointsCopy);
                    return sendDoodleAction(toUserId, doodleAction);
                }
                return true;
            } else {
                JCLog.info(TAG, "sendDoodleAction fail with sendMessage");
                if (needResend) {
                    pointList.addAll(pointsCopy);
                }
            }

        } else {
            JCLog.error(TAG, "sendDoodleAction fail conference null");
        }
        return false;

    }

    /**
     * 清空所有人的白板数据
     *
     * @return 始终返回false
     */
    @Override
    public boolean clearDoodle() {
        // History is emptied before the clear action is sent. On a successful send, the clone of
        // the clear action is appended, so local history then starts with that clear.
        mDoodleActionList.clear();
        JCDoodleAction doodleAction = new JCDoodleAction.Builder(ACTION_CLEAR).build();
        sendDoodleAction(null, doodleAction);
        return false;
    }

    /**
     * 获取涂鸦数据的列表
     *
     * @return 涂鸦数据列表
     */
    @Override
    public List<JCDoodleAction> getDoodleActionList() {
        // Returns the live list itself, so a caller's changes alter what is resent to joining
        // participants.
        return mDoodleActionList;
    }

    /**
     * 添加白板回调
     *
     * @param callback 白板回调
     */
    @Override
    public void addCallback(JCDoodleCallback callback) {
        // No duplicate check: a callback added twice is notified twice, and remove drops one
        // occurrence per call.
        mCallbacks.add(callback);
    }

    @Override
    public void removeCallback(JCDoodleCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Serializes one action. It builds a JSON parameter object, loads it and every point into a
     * temporary native action, and returns the engine's printed form; the temporary action is then
     * deleted. A null action yields null, and an action still of type ACTION_INVALID throws an
     * unchecked exception that sendDoodleAction does not catch.
     */
    private String stringFromDoodleAction(JCDoodleAction doodleAction) {
        if (doodleAction == null) {
            return null;
        }
        int actionType = doodleAction.getActionType();
        if (actionType == ACTION_INVALID) {
            throw new RuntimeException("please set actionType and other parameters first!");
        }
        JSONObject actionObject = new JSONObject();
        try {
            actionObject.put("MtcDoodleActionTypeKey", actionType);
            if (!TextUtils.isEmpty(doodleAction.getUserId())) {
                actionObject.put("MtcDoodleUserUriKey", doodleAction.getUserId());
            }
            actionObject.put("MtcDoodlePageIdKey", doodleAction.getPageId());
            JSONObject brushObject = new JSONObject();
            // A zero color and a non-positive width are left out of the brush.
            // doodleActionFromString reads both keys, and the user, as 0 or "" when they are absent.
            if (doodleAction.getPaintColor() != 0) {
                brushObject.put("MtcDoodleColorKey", doodleAction.getPaintColor());
            }
            if (doodleAction.getPaintStrokeWidth() > 0) {
                brushObject.put("MtcDoodleWidthKey", doodleAction.getPaintStrokeWidth());
            }
            actionObject.put("MtcDoodleBrushKey", brushObject);

            JSONObject contentJson = new JSONObject();
            // Sticker data is nested twice. The sticker fields become a JSON string under
            // "sticker_content", and that object becomes a string under the content key, which
            // doodleActionFromString unwraps with two tokenizer passes.
            if (actionType == ACTION_STICKER) { //贴纸
                JSONObject stickObject = new JSONObject();
                stickObject.put("emoji_unicode", doodleAction.getStickerUnicode()); //emoji表情unicode编码
                stickObject.put("name", doodleAction.getStickerName());
                stickObject.put("x", doodleAction.getStickerX()); //贴纸坐标x
                stickObject.put("y", doodleAction.getStickerY()); //贴纸坐标y
                stickObject.put("width", doodleAction.getStickerWidth()); //贴纸宽度
                stickObject.put("height", doodleAction.getStickerHeight()); // 贴纸高度
                stickObject.put("rotate", doodleAction.getStickerRotate()); //贴纸方向

                contentJson.put("sticker_content", stickObject.toString());
                contentJson.put("sticker_user_define", doodleAction.getUserDefine()); //用户自定义字段
                actionObject.put("MtcDoodleContentKey", contentJson.toString());
                JCLog.info(TAG, "X: " + doodleAction.getStickerX() + ",  y:" + doodleAction.getStickerY());
            } else {
                // For other types the user-defined text is stored raw and only when non-empty; the
                // parser's default branch then reads it back as "".
                if (!TextUtils.isEmpty(doodleAction.getUserDefine())) {
                    actionObject.put("MtcDoodleContentKey", doodleAction.getUserDefine());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long actionId = mDoodleEngine.createAction();
        mDoodleEngine.setActionParms(actionId, actionObject.toString());

        List<List<String>> pointList = doodleAction.getIntervalPointList();
        if (pointList != null && !pointList.isEmpty()) {
            for (List<String> point : pointList) {
                // Each point is a list of three strings: index 0 parsed as an int, indexes 1 and 2
                // as floats. ["1","10.5","20"] becomes addActionPosition(id, 10.5f, 20f, 1). A
                // non-numeric entry throws NumberFormatException, which this method does not
                // catch.
                mDoodleEngine.addActionPosition(actionId, Float.valueOf(point.get(1)), Float.valueOf(point.get(2)),
                        Integer.valueOf(point.get(0)));
            }
        }
        String actionInfo = mDoodleEngine.printAction(actionId);
        JCLog.debug(TAG, "stringFromDoodleAction: " + actionInfo + " parms:" + actionObject.toString());
        mDoodleEngine.deleteAction(actionId);
        return actionInfo;
    }

    /**
     * Parses one message into an action, returning null for empty input or for any JSON, cast or
     * number error. Each parsed engine action is deleted in the finally block whatever the
     * outcome.
     */
    private JCDoodleAction doodleActionFromString(String doodleActionData) {
        JCDoodleAction doodleAction = null;
        if (!TextUtils.isEmpty(doodleActionData)) {
            long actionId = mDoodleEngine.parseAction(doodleActionData);
            try {
                String actionInfo = mDoodleEngine.getActionParms(actionId);
                Object object = new JSONTokener(actionInfo).nextValue();
                JCLog.debug(TAG, "stringFromDoodleAction: " + doodleActionData + " actionInfo:" + actionInfo);
                // Type and page id are required: a missing one throws JSONException and the result
                // is null. The brush object is also required, and stringFromDoodleAction always
                // writes it, even when it is empty.
                int actionType = ((JSONObject) object).getInt("MtcDoodleActionTypeKey");
                JCDoodleAction.Builder builder = new JCDoodleAction.Builder(actionType);
                builder.pageId(((JSONObject) object).getInt("MtcDoodlePageIdKey"));
                builder.userId(((JSONObject) object).optString("MtcDoodleUserUriKey"));
                JSONObject brushObject = ((JSONObject) object).getJSONObject("MtcDoodleBrushKey");
                builder.paintStrokeWidth((float) brushObject.optDouble("MtcDoodleWidthKey", 0));
                builder.paintColor(brushObject.optInt("MtcDoodleColorKey"));

                // Only draw and eraser actions read points, from the engine path given as a JSON
                // array of three-element arrays; stickers and other types carry none.
                switch (actionType) {
                    case ACTION_DRAW:
                    case ACTION_ERASER: { //带坐标路径的动作
                        String pointList = mDoodleEngine.getActionPath(actionId);
                        JSONArray jsonArray = new JSONArray(pointList);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray point = (JSONArray) jsonArray.get(i);
                            builder.addActionPoint(point.getString(0), point.getString(1), point.getString(2));
                        }
                        break;
                    }
                    case ACTION_STICKER: { //贴纸
                        String contentString = ((JSONObject) object).optString("MtcDoodleContentKey");
                        // A sticker with no content is built without any sticker fields.
                        if (!TextUtils.isEmpty(contentString)) {
                            Object contentObject = new JSONTokener(contentString).nextValue();
                            String stickerString = ((JSONObject) contentObject).optString("sticker_content");
                            Object stickerObject = new JSONTokener(stickerString).nextValue();

                            builder.stickerUnicode(((JSONObject) stickerObject).optString("emoji_unicode"));
                            builder.stickerName(((JSONObject) stickerObject).optString("name"));
                            // A missing coordinate or size reads as "" and fails Float.valueOf, so
                            // the whole action comes back null.
                            builder.stickerX(Float.valueOf(((JSONObject) stickerObject).optString("x")));
                            builder.stickerY(Float.valueOf(((JSONObject) stickerObject).optString("y")));
                            builder.stickerWidth(Float.valueOf(((JSONObject) stickerObject).optString("width")));
                            builder.stickerHeight(Float.valueOf(((JSONObject) stickerObject).optString("height")));
                            builder.stickerRotate(((JSONObject) stickerObject).optInt("rotate"));

                            builder.userDefine(((JSONObject) contentObject).optString("sticker_user_define"));
                        }
                        break;
                    }
                    default: {
                        builder.userDefine(((JSONObject) object).optString("MtcDoodleContentKey"));
                        break;
                    }
                }
                doodleAction = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
                JCLog.error(TAG, "doodleActionFromString exception " + e.getMessage());
            } catch (ClassCastException e) {
                e.printStackTrace();
                JCLog.error(TAG, "doodleActionFromString exception " + e.getMessage());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                JCLog.error(TAG, "doodleActionFromString exception " + e.getMessage());
            } finally {
                mDoodleEngine.deleteAction(actionId);
            }
        } else {
            JCLog.error(TAG, "doodleActionFromString doodleActionData empty ");
        }
        return doodleAction;
    }

    @Override
    boolean generalDoodleMsg(final String msgType, final String msgData, final String fromUserId) {
        // Returns true for the two doodle message types, even when parsing fails, and false for
        // any other type.
        if (TextUtils.equals(msgType, TYPE_DATA_DOODLE)) {
            JCDoodleAction doodleAction = doodleActionFromString(msgData);
            if (doodleAction != null) {
                // The action is appended before the clear check, so a received clear empties the
                // list including itself, yet it is still passed to the callbacks.
                mDoodleActionList.add(doodleAction);
                if (doodleAction.getActionType() == ACTION_CLEAR) { //清空
                    mDoodleActionList.clear();
                }
                notifyDoodleReceived(fromUserId, doodleAction);
            }
            return true;
        }
        if (TextUtils.equals(msgType, TYPE_REQUEST_DOODLE)) {
            // The reply runs on the client thread and goes only to the requesting user. Entries
            // this side sent itself hold at most 200 points each.
            JCClientThreadImpl.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mConference != null) {
                        for (JCDoodleAction doodleAction : mDoodleActionList) {
                            String doodleString = stringFromDoodleAction(doodleAction);
                            if (mConference.sendMessage(TYPE_DATA_DOODLE, doodleString, fromUserId)) {
                                JCLog.info(TAG, "request sendDoodleAction success with sendMessage");
                            } else {
                                JCLog.info(TAG, "request sendDoodleAction fail with sendMessage");
                            }
                        }
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Callbacks run on the client thread in the order they were added.
     */
    private void notifyDoodleReceived(final String fromUserId, final JCDoodleAction doodleAction) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.infoCloud(TAG, "notifyDoodleReceived fromUserId %s", fromUserId);
                for (JCDoodleCallback callback : mCallbacks) {
                    callback.onDoodleReceived(fromUserId, doodleAction);
                }
            }
        });

    }
}
