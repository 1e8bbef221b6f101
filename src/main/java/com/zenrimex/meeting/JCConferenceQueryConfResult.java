/*
 * Result of a conference query: hasMore flags further pages, listReserveInfo holds the
 * conferences, and mapCount holds totals keyed by the four count-key constants below.
 */
package com.zenrimex.meeting;

import java.util.List;
import java.util.Map;

public class JCConferenceQueryConfResult {
    /**
     * 历史会议数量
     */
    public static final String EndedCountKey = "EndedCountKey";

    /**
     * 正在进行会议数量
     */
    public static final String StartedCountKey = "StartedCountKey";

    /**
     * 预定会议数量
     */
    public static final String ReservedCountKey = "ReservedCountKey";

    /**
     * 取消会议数量
     */
    public static final String CanceledCountKey = "CanceledCountKey";

    /**
     * 是否有更多会议数据
     */
    public boolean hasMore;

    /**
     * 会议信息列表
     */
    public List<JCConferenceReserveInfo> listReserveInfo;

    /**
     * 会议数量
     */
    public Map<String, Integer> mapCount;
}
