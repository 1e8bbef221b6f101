/*
 * Describes one doodle action, such as a stroke or sticker, built through its Builder and read
 * through getters only. A stroke's path is stored as a list of three-string entries: point type,
 * x, y. deepClone copies the whole object through Java serialization, while clone makes a shallow
 * copy that shares the point list with the original.
 */
package com.zenrimex.meeting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JCDoodleAction implements Serializable, Cloneable {
    private String userId;
    private int actionType;

    private int pageId;

    private int paintColor;
    private float paintStrokeWidth;

    private List<List<String>> intervalPointList;

    private String stickerUnicode;
    private String stickerName;
    private float stickerX;
    private float stickerY;
    private float stickerWidth;
    private float stickerHeight;
    private int stickerRotate;

    private String userDefine;

    /**
     * Copies every field from the builder, but takes the point list by reference, so calling
     * addActionPoint on the same builder after build also changes every action it has built.
     */
    private JCDoodleAction(Builder builder) {
        this.actionType = builder.actionType;
        userId = builder.userId;
        pageId = builder.pageId;
        paintColor = builder.paintColor;
        paintStrokeWidth = builder.paintStrokeWidth;
        intervalPointList = builder.intervalPointList;
        stickerUnicode = builder.stickerUnicode;
        stickerName = builder.stickerName;
        stickerX = builder.stickerX;
        stickerY = builder.stickerY;
        stickerWidth = builder.stickerWidth;
        stickerHeight = builder.stickerHeight;
        stickerRotate = builder.stickerRotate;
        userDefine = builder.userDefine;
    }

    public String getUserId() {
        return userId;
    }

    public int getActionType() {
        return actionType;
    }

    public int getPageId() {
        return pageId;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public float getPaintStrokeWidth() {
        return paintStrokeWidth;
    }

    /**
     * Returns the live list, whose entries each hold a point type, x and y as strings.
     */
    public List<List<String>> getIntervalPointList() {
        return intervalPointList;
    }

    public String getStickerUnicode() {
        return stickerUnicode;
    }

    public String getStickerName() {
        return stickerName;
    }

    public float getStickerX() {
        return stickerX;
    }

    public float getStickerY() {
        return stickerY;
    }

    public float getStickerWidth() {
        return stickerWidth;
    }

    public float getStickerHeight() {
        return stickerHeight;
    }

    public int getStickerRotate() {
        return stickerRotate;
    }

    public String getUserDefine() {
        return userDefine;
    }

    /**
     * Writes the object into a byte array and reads it back, giving a copy with its own point
     * list; every field must stay Serializable or this throws.
     */
    public JCDoodleAction deepClone() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);

        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return (JCDoodleAction) ois.readObject();
    }

    /**
     * Shallow copy made by Object.clone; the copy and the original share the same
     * intervalPointList.
     */
    @Override
    protected JCDoodleAction clone() throws CloneNotSupportedException {
        return (JCDoodleAction) super.clone();
    }

    /**
     * Only the action type is required; page, paint color and stroke width default to 0, and each
     * builder starts with its own empty point list.
     */
    public static final class Builder {

        private String userId;

        private int pageId = 0;

        private int paintColor = 0;
        private float paintStrokeWidth = 0.0f;

        private List<List<String>> intervalPointList;

        private String stickerUnicode;
        private String stickerName;
        private float stickerX;
        private float stickerY;
        private float stickerWidth;
        private float stickerHeight;
        private int stickerRotate;

        private int actionType;

        private String userDefine;

        public Builder(int actionType) {
            this.actionType = actionType;
            intervalPointList = new ArrayList<>();
        }


        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder pageId(int pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder paintColor(int paintColor) {
            this.paintColor = paintColor;
            return this;
        }

        public Builder paintStrokeWidth(float paintStrokeWidth) {
            this.paintStrokeWidth = paintStrokeWidth;
            return this;
        }

        /**
         * Stores each value as its String.valueOf text, so addActionPoint(1, 10.5f, 20f) adds
         * ["1", "10.5", "20.0"].
         */
        public Builder addActionPoint(int actionType, float x, float y) {
            List<String> tmp = new ArrayList<>();
            tmp.add(String.valueOf(actionType));
            tmp.add(String.valueOf(x));
            tmp.add(String.valueOf(y));
            intervalPointList.add(tmp);
            return this;
        }

        /**
         * Takes the three values as given, without checking them, in the same order as the numeric
         * version.
         */
        Builder addActionPoint(String actionType, String x, String y) {
            List<String> tmp = new ArrayList<>();
            tmp.add(actionType);
            tmp.add(x);
            tmp.add(y);
            intervalPointList.add(tmp);
            return this;
        }

        public Builder stickerUnicode(String stickerUnicode) {
            this.stickerUnicode = stickerUnicode;
            return this;
        }

        public Builder stickerName(String stickerName) {
            this.stickerName = stickerName;
            return this;
        }

        public Builder stickerX(float stickerX) {
            this.stickerX = stickerX;
            return this;
        }

        public Builder stickerY(float stickerY) {
            this.stickerY = stickerY;
            return this;
        }

        public Builder stickerWidth(float stickerWidth) {
            this.stickerWidth = stickerWidth;
            return this;
        }

        public Builder stickerHeight(float stickerHeight) {
            this.stickerHeight = stickerHeight;
            return this;
        }

        public Builder stickerRotate(int stickerRotate) {
            this.stickerRotate = stickerRotate;
            return this;
        }

        public Builder userDefine(String userDefine) {
            this.userDefine = userDefine;
            return this;
        }

        /**
         * Each call builds a new action, but every action from this builder shares the builder's
         * point list.
         */
        public JCDoodleAction build() {
            return new JCDoodleAction(this);
        }
    }
}
