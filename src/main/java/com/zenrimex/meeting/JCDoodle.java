/*
 * Declares the doodle service as an abstract base with one process-wide instance, created on
 * demand as JCDoodleImpl and torn down through destroy. Package-private hooks bind it to a
 * conference, start and stop doodling, and react to joining and leaving. Public methods manage
 * callbacks, send actions and clear the doodle. The ACTION_ codes tag each JCDoodleAction.
 */
package com.zenrimex.meeting;

import java.util.List;

public abstract class JCDoodle {

    /**
     * String keys naming the parts of a sticker: its user-defined data, content, name, emoji,
     * size, position and rotation.
     */
    static final String KEY_STICKER_USER_DEFINE = "sticker_user_define";
    static final String KEY_STICKER_CONTENT = "sticker_content";
    static final String KEY_CUSTOM_STICKER_NAME = "name";
    static final String KEY_CUSTOM_STICKER_EMOJI_UNICODE = "emoji_unicode";
    static final String KEY_CUSTOM_STICKER_WIDTH = "width";
    static final String KEY_CUSTOM_STICKER_HEIGHT = "height";
    static final String KEY_CUSTOM_STICKER_X = "x";
    static final String KEY_CUSTOM_STICKER_Y = "y";
    static final String KEY_CUSTOM_STICKER_ROTATE = "rotate";

    /**
     * Built-in action codes run from 0x100 to 0x10A; ACTION_INVALID at 0xFF sits just below them.
     */
    public static final int ACTION_INVALID = 0xFF;
    public static final int ACTION_START = 0X100;
    public static final int ACTION_STOP = 0X101;
    public static final int ACTION_UNDO = 0X102;
    public static final int ACTION_CLEAR = 0X103;
    public static final int ACTION_DRAW = 0X104;
    public static final int ACTION_ERASER = 0X105;
    public static final int ACTION_STICKER = 0X106;
    public static final int ACTION_SELECT_PAGE = 0X107;
    public static final int ACTION_FETCH = 0X108;
    public static final int ACTION_REQUEST = 0X109;
    public static final int ACTION_RESPONSE = 0X10A;

    /**
     * Lies above every built-in action code, so codes from here up cannot clash with them.
     */
    public static final int ACTION_EXTRA_BASE = 0X200;

    private static JCDoodle sDoodle;

    /**
     * The callback is used only when the instance is first built; later calls return the existing
     * instance and ignore their argument.
     */
    public static JCDoodle create(JCDoodleCallback callback) {
        if (sDoodle == null) {
            sDoodle = new JCDoodleImpl(callback);
        }
        return sDoodle;
    }

    /**
     * Lets the instance release its resources first, then clears the reference so the next create
     * builds a fresh one.
     */
    public static void destroy() {
        if (sDoodle != null) {
            sDoodle.destroyObj();
            sDoodle = null;
        }
    }

    protected abstract void destroyObj();

    abstract boolean generalDoodleMsg(String extraMsg, String extraValue, String userId);

    abstract void bindConference(JCConference conference);

    abstract void doodleStart(String userId);

    abstract void doodleStop();

    abstract void confJoin(JCClient client);

    abstract void confLeave();

    public abstract void addCallback(JCDoodleCallback callback);

    public abstract void removeCallback(JCDoodleCallback callback);

    public abstract List<JCDoodleAction> getDoodleActionList();

    public abstract boolean sendDoodleAction(String targetUserId, final JCDoodleAction doodleAction);

    public abstract boolean clearDoodle();

}
