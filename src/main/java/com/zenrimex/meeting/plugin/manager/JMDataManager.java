/*
 * Holds two in-memory lists behind a lazily created instance: uuids currently marked as hand-up,
 * and reservation beans matched by their conference uuid. setHandUpList toggles a uuid and always
 * announces it on JMBus. setReserveList inserts or updates reservation info, and removeReserveList
 * marks matching beans as canceled without removing them. The getters return the live lists, not
 * copies.
 */
package com.zenrimex.meeting.plugin.manager;

import android.text.TextUtils;

import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.plugin.event.JMBus;

import java.util.ArrayList;
import java.util.List;

public class JMDataManager {
    /**
     * State codes stored in ReserveBean.state; removeReserveList writes CANCELED, and
     * setReserveList copies the other values straight from JCConferenceReserveInfo.getState.
     */
    public static final int CONF_STATE_RESERVE = 0;
    public static final int CONF_STATE_STARTED = 1;
    public static final int CONF_STATE_CANCELED = 2;
    public static final int CONF_STATE_ENDED = 3;
    public static final int CONF_STATE_ALL = -1;

    static JMDataManager instance;

    public static JMDataManager getInstance() {
        if (instance == null) {
            instance = new JMDataManager();
        }
        return instance;
    }

    private List<ReserveBean> mReserveList = new ArrayList<>();
    private List<String> mHandUpList = new ArrayList<>();


    public List<String> getHandUpList() {
        return mHandUpList;
    }

    public void clearHandUpList() {
        if (mHandUpList.size() > 0) mHandUpList.clear();
    }

    /**
     * Acts as a toggle: with the list [a], calling with a leaves [] and calling with b leaves [a,
     * b]. Only the first equal entry is removed, and the bus post carries just the uuid on both
     * paths, not whether it was added or removed.
     */
    public void setHandUpList(String uuid) {
        boolean isHandUp = false;
        for (int i = 0; i < mHandUpList.size(); i++) {
            if (TextUtils.equals(mHandUpList.get(i), uuid)) {
                isHandUp = true;
                mHandUpList.remove(uuid);
                break;
            }
        }
        if (!isHandUp) {
            mHandUpList.add(uuid);
        }
        JMBus.getInstance().postConfHandUpResult(uuid);

    }

    public void clearReserveList() {
        if (mReserveList.size() > 0) mReserveList.clear();
    }

    /**
     * Removes nothing: each uuid marks the first bean with a matching conference uuid as CANCELED.
     * Uuids with no match are ignored, and the list size never changes.
     */
    public void removeReserveList(List<String> uuidList) {
        for (String item : uuidList) {
            for (int i = 0; i < mReserveList.size(); i++) {
                if (TextUtils.equals(item, mReserveList.get(i).getConfInfo().getUuid())) {
                    mReserveList.get(i).setState(CONF_STATE_CANCELED);
                    break;
                }
            }
        }
    }

    public List<ReserveBean> getReserveList() {
        return mReserveList;
    }

    /**
     * Operations 1 and 2 behave the same. A uuid match replaces the bean's confInfo and state but
     * keeps its original startTime; otherwise a new bean is appended, and any other operation
     * value changes nothing. Example: if the list holds x, an incoming [x, y] updates x in place
     * and adds y at the end.
     */
    public void setReserveList(List<JCConferenceReserveInfo> confInfoList, int operation) {
        boolean isHas;
        for (JCConferenceReserveInfo item : confInfoList) {
            isHas = false;
            if (operation == 1) {
                for (int i = 0; i < mReserveList.size(); i++) {
                    if (TextUtils.equals(item.getUuid(), mReserveList.get(i).mConfInfo.getUuid())) {
                        isHas = true;
                        mReserveList.get(i).setConfInfo(item);
                        mReserveList.get(i).setState(item.getState());
                        break;
                    }
                }
                if (!isHas) {
                    ReserveBean bean = new ReserveBean();
                    bean.setConfInfo(item);
                    bean.setStartTime(item.getStartTime());
                    bean.setState(item.getState());
                    mReserveList.add(bean);
                }

            } else if (operation == 2) {
                for (int i = 0; i < mReserveList.size(); i++) {
                    if (TextUtils.equals(item.getUuid(), mReserveList.get(i).getConfInfo().getUuid())) {
                        isHas = true;
                        mReserveList.get(i).setConfInfo(item);
                        mReserveList.get(i).setState(item.getState());
                        break;
                    }
                }
                if (!isHas) {
                    ReserveBean bean = new ReserveBean();
                    bean.setConfInfo(item);
                    bean.setStartTime(item.getStartTime());
                    bean.setState(item.getState());
                    mReserveList.add(bean);
                }
            }
        }
    }


    /**
     * createName and createTime are never set by this manager, so they stay null and 0 unless a
     * caller sets them.
     */
    public static class ReserveBean {
        private String createName;
        private long startTime;
        private long createTime;
        private int state;
        private JCConferenceReserveInfo mConfInfo;

        public String getCreateName() {
            return createName;
        }

        public void setCreateName(String createName) {
            this.createName = createName;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public JCConferenceReserveInfo getConfInfo() {
            return mConfInfo;
        }

        public void setConfInfo(JCConferenceReserveInfo confInfo) {
            mConfInfo = confInfo;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
