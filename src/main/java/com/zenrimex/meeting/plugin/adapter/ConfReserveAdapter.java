/*
 * Lists reserved and quick conferences in a RecyclerView with a trailing footer, or a single
 * empty-state cell when there are none. getItemCount always adds one position to the list size,
 * and getItemViewType turns that extra position into the empty view when the list is empty and
 * into the footer otherwise. Each conference row shows the sponsor, a dial number, the title, a
 * time range, a date header only where the date differs from the row above, and a state badge. The
 * footer text follows mIsLoadMore, which callers set through setIsLoadMore. Row taps go to the
 * ClickInterface.
 */
package com.zenrimex.meeting.plugin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrimex.meeting.plugin.JMHelper;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.manager.JMDataManager;
import com.zenrimex.meeting.plugin.utils.DateUtil;
import com.zenrimex.meeting.plugin.utils.MtcUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfReserveAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ClickInterface clickInterface;
    private LayoutInflater inflater;
    /**
     * The three view types; EMPTY only occurs when the list is empty, and FOOT is always the last
     * position otherwise.
     */
    private static final int ITEM_VIEW_TYPE_EMPTY = 2;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private static final int ITEM_VIEW_TYPE_FOOT = 0;
    /**
     * Owned copy of the rows; the date-header logic in onBindViewHolder expects it to be ordered
     * by start time so that equal dates are adjacent.
     */
    private List<JMDataManager.ReserveBean> mReserveList = new ArrayList<>();
    /**
     * Chooses the footer text; it has no effect until the footer is rebound.
     */
    private boolean mIsLoadMore;

    public ConfReserveAdapter(Context context, List<JMDataManager.ReserveBean> data, ClickInterface clickInterface) {
        this.mContext = context;
        this.clickInterface = clickInterface;
        inflater = LayoutInflater.from(context);
        mReserveList.clear();
        // addAll on a null list throws, so callers pass an empty list when there is no data.
        mReserveList.addAll(data);
    }

    public boolean getIsLoadMore() {
        return mIsLoadMore;
    }

    public void setData(List<JMDataManager.ReserveBean> reserveList) {
        mReserveList.clear();
        mReserveList.addAll(reserveList);
        notifyDataSetChanged();
    }

    /**
     * The position passed is the row's index in the list last given to the constructor or setData.
     */
    public interface ClickInterface {
        void onItemClick(int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.view_data_empty, parent, false);
            return new NoneViewHolder(view);
        } else if (viewType == ITEM_VIEW_TYPE_FOOT) {
            View view = inflater.inflate(R.layout.item_footholder, parent, false);
            return new FootHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_conf_reserve, parent, false);
            return new BodyViewHolder(view);
        }

    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The empty-state layout has no data to bind.
        if (holder.getItemViewType() == ITEM_VIEW_TYPE_EMPTY) {
        } else if (holder.getItemViewType() == ITEM_VIEW_TYPE_FOOT) {
            if (mIsLoadMore) {
                ((FootHolder) holder).mTvFoot.setText("查看更多");
            } else {
                ((FootHolder) holder).mTvFoot.setText("没有更多会议咯～");
            }
        } else {
            ((BodyViewHolder) holder).mTvSponsor.setText(mContext.getResources().getString(R.string.conf_sponsor, mReserveList.get(position).getCreateName()));
            // The dial number comes from the conference's expand data first; when that yields
            // nothing, the formatted conference number is used instead.
            String sipNum = JMHelper.getInstance().getSipNumFromConfExpand(mReserveList.get(position).getConfInfo().getConfExpand());
            if (TextUtils.isEmpty(sipNum)) {
                sipNum = MtcUtils.format(mReserveList.get(position).getConfInfo().getConfNumber());
            }
            long endTime = 0;
            // 若为快速会议
            boolean isFastConf = JMHelper.getInstance().isFastConf(mReserveList.get(position).getConfInfo().getConfExpand(), mReserveList.get(position).getConfInfo().getDuration());
            if (isFastConf) {
                endTime = mReserveList.get(position).getConfInfo().getEndTime();
                ((BodyViewHolder) holder).mImageIcon.setImageResource(R.mipmap.conf_list_start);
                ((BodyViewHolder) holder).mTvNumber.setText(mContext.getResources().getString(R.string.conf_list_start, sipNum));
            } else {
                // Duration is in minutes and times in milliseconds, so a start of 09:00 with
                // duration 30 adds 30 × 60 × 1000 = 1,800,000 ms, giving an end of 09:30.
                endTime = mReserveList.get(position).getConfInfo().getStartTime() + mReserveList.get(position).getConfInfo().getDuration() * 60 * 1000;
                ((BodyViewHolder) holder).mImageIcon.setImageResource(R.mipmap.conf_list_reserve);
                ((BodyViewHolder) holder).mTvNumber.setText(mContext.getResources().getString(R.string.conf_list_reserve, sipNum));
            }
            ((BodyViewHolder) holder).mTvName.setText(mReserveList.get(position).getConfInfo().getTitle());
            ((BodyViewHolder) holder).mTvTime.setText(mContext.getResources().getString(R.string.conf_datetime, DateUtil.formatTime(mReserveList.get(position).getConfInfo().getStartTime()), DateUtil.formatTime(endTime)));
            ((BodyViewHolder) holder).mTvDate.setText(mContext.getResources().getString(R.string.conf_year_datetime, DateUtil.getDateToString(mReserveList.get(position).getStartTime(), DateUtil.YEAR_DATE_TIME), DateUtil.getWeekOfTime(mReserveList.get(position).getStartTime())));
            // The first row always shows its date header.
            if (position == 0) {
                ((BodyViewHolder) holder).mTvDate.setVisibility(View.VISIBLE);
            } else {
                // For rows dated A, A, B, the header shows on row 0, is hidden on row 1 and shows
                // again on row 2.
                boolean sameDate = DateUtil.isSameDate(mReserveList.get(position).getStartTime(), mReserveList.get(position - 1).getStartTime());
                if (sameDate) {
                    ((BodyViewHolder) holder).mTvDate.setVisibility(View.GONE);
                } else {
                    ((BodyViewHolder) holder).mTvDate.setVisibility(View.VISIBLE);
                }
            }
            // States: 0 not started, 1 ongoing, 2 cancelled, 3 over
            switch (mReserveList.get(position).getState()) {
                case JMDataManager.CONF_STATE_RESERVE:
                    ((BodyViewHolder) holder).mTvState.setText(mContext.getResources().getString(R.string.conf_notstart));
                    ((BodyViewHolder) holder).mLayoutState.setBackgroundResource(R.mipmap.conf_list_yellow);
                    break;
                case JMDataManager.CONF_STATE_STARTED:
                    ((BodyViewHolder) holder).mTvState.setText(mContext.getResources().getString(R.string.conf_ongoing));
                    ((BodyViewHolder) holder).mLayoutState.setBackgroundResource(R.mipmap.conf_list_green);
                    // An ongoing quick conference replaces the start–end range set above with only
                    // its start time.
                    if (isFastConf) {
                        ((BodyViewHolder) holder).mTvTime.setText(mContext.getResources().getString(R.string.conf_start, DateUtil.formatTime(mReserveList.get(position).getConfInfo().getStartTime())));
                    }

                    break;
                case JMDataManager.CONF_STATE_CANCELED:
                    ((BodyViewHolder) holder).mTvState.setText(mContext.getResources().getString(R.string.conf_cancel));
                    ((BodyViewHolder) holder).mLayoutState.setBackgroundResource(R.mipmap.conf_list_grey);
                    break;
                case JMDataManager.CONF_STATE_ENDED:
                    ((BodyViewHolder) holder).mTvState.setText(mContext.getResources().getString(R.string.conf_over));
                    ((BodyViewHolder) holder).mLayoutState.setBackgroundResource(R.mipmap.conf_list_grey);
                    ((BodyViewHolder) holder).mTvTime.setText(mContext.getResources().getString(R.string.conf_datetime, DateUtil.formatTime(mReserveList.get(position).getConfInfo().getCreateTime()), DateUtil.formatTime(mReserveList.get(position).getConfInfo().getEndTime())));
                    break;
            }

            ((BodyViewHolder) holder).mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position bound to this row.
                    clickInterface.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra position becomes the footer, or the empty-state cell when there are no rows.
        return mReserveList.size() + 1;
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageIcon;
        TextView mTvTime;
        TextView mTvNumber;
        TextView mTvName;
        TextView mTvState;
        TextView mTvSponsor;
        CardView mCardView;
        RelativeLayout mLayoutState;
        TextView mTvDate;

        private BodyViewHolder(View itemView) {
            super(itemView);
            mImageIcon = itemView.findViewById(R.id.img_conf_icon);
            mTvTime = itemView.findViewById(R.id.tv_conf_time);
            mTvNumber = itemView.findViewById(R.id.tv_list_number);
            mTvName = itemView.findViewById(R.id.tv_conf_name);
            mTvState = itemView.findViewById(R.id.tv_conf_state);
            mTvSponsor = itemView.findViewById(R.id.tv_conf_sponsor);
            mCardView = itemView.findViewById(R.id.item_reserve);
            mLayoutState = itemView.findViewById(R.id.layout_conf_state);
            mTvDate = itemView.findViewById(R.id.tv_conf_date);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With 0 conferences the count is 1 and position 0 is the empty cell. With 3, positions 0
        // to 2 are rows and position 3 is the footer.
        if (mReserveList.size() == 0) {
            return ITEM_VIEW_TYPE_EMPTY;
        } else if (position == getItemCount() - 1) {
            return ITEM_VIEW_TYPE_FOOT;
        } else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }

    /**
     * Holds the empty-state view, which has no bound fields.
     */
    public class NoneViewHolder extends RecyclerView.ViewHolder {
        public NoneViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the footer text view whose wording depends on mIsLoadMore.
     */
    public class FootHolder extends RecyclerView.ViewHolder {
        TextView mTvFoot;

        public FootHolder(@NonNull View itemView) {
            super(itemView);
            mTvFoot = itemView.findViewById(R.id.tv_footholder);
        }
    }

    /**
     * Does not notify the RecyclerView, so callers must trigger a refresh, such as setData, for
     * the footer to show the new text.
     */
    public void setIsLoadMore(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
    }
}
