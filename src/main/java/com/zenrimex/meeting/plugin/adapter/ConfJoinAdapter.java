/*
 * Shows a reservation's invited members in a RecyclerView, followed by one extra cell for adding
 * members. getItemCount reports the member count plus one. isAddCell marks the position equal to
 * the member count, and getItemViewType and onBindViewHolder both use it to choose between the add
 * cell and a member row. A member row shows the display name and an avatar taken from the member's
 * expand-info JSON: a photo URL first, then a base64 image turned into PNG bytes by
 * stringToBitmap, otherwise the display name as text. Clicks go to the ClickInterface given at
 * construction, and setNewData replaces the list and refreshes every cell.
 */
package com.zenrimex.meeting.plugin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrimex.meeting.JCConferenceReserveInfo;
import com.zenrimex.meeting.plugin.R;
import com.zenrimex.meeting.plugin.view.RoundedImageView;
import com.zenrimex.meeting.plugin.view.utils.GlideRoundTransform;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfJoinAdapter extends RecyclerView.Adapter {
    /**
     * The adapter's own list; the constructor and setNewData copy the caller's elements into it,
     * so later adds or removes on the caller's list do not change the rows until setNewData is
     * called again.
     */
    private List<JCConferenceReserveInfo.ReserveMember> reserveMemberList = new ArrayList<>();
    private Context mContext;
    private ClickInterface clickInterface;
    /**
     * The view type returned for the trailing add cell; every other position uses
     * ITEM_VIEW_TYPE_ITEM.
     */
    private static final int ITEM_VIEW_TYPE_ADD = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    /**
     * onItemDeleteClick receives the index of the member row whose delete icon was tapped, which
     * is also its index in the list last passed in; onItemAddClick comes from the add cell.
     */
    public interface ClickInterface {
        void onItemDeleteClick(int position);

        void onItemAddClick();
    }

    /**
     * addAll on a null list throws, so callers must pass a list, possibly empty.
     */
    public ConfJoinAdapter(Context context, List<JCConferenceReserveInfo.ReserveMember> reserveMembers, ClickInterface clickInterface) {
        mContext = context;
        this.reserveMemberList.clear();
        this.reserveMemberList.addAll(reserveMembers);
        this.clickInterface = clickInterface;
    }

    public void setNewData(List<JCConferenceReserveInfo.ReserveMember> reserveMembers) {
        this.reserveMemberList.clear();
        this.reserveMemberList.addAll(reserveMembers);
        // A full refresh is used because the add cell's position moves whenever the member count
        // changes.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The add cell (ITEM_VIEW_TYPE_ADD) is built from item_conf_join and member rows from
        // item_conf_join_add. The ViewHolder types must follow this pairing.
        if (viewType == ITEM_VIEW_TYPE_ADD) {
            return new AddViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_conf_join, null));
        } else {
            return new BodyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_conf_join_add, null));
        }

    }

    /**
     * The lint warning is suppressed because the bound position is captured inside the delete
     * click listener.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add cell is the last position, after all members.
        if (isAddCell(position)) {
            ((AddViewHolder) holder).mImgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickInterface != null) {
                        clickInterface.onItemAddClick();
                    }
                }
            });
        } else {
            ((BodyViewHolder) holder).mTvName.setText(reserveMemberList.get(position).getDisplayName());
            // optString returns an empty string for a missing key, so the TextUtils.isEmpty checks
            // below cover both absent and empty photo fields.
            String expandInfo = reserveMemberList.get(position).getExpandInfo();
            if (!TextUtils.isEmpty(expandInfo)) {
                JSONObject expandJson = null;
                try {
                    expandJson = new JSONObject(expandInfo);
                    String picUrl = expandJson.optString("photo_url");
                    String basePic = expandJson.optString("photo_base64");
                    // When both fields are present the URL wins and the base64 data is ignored.
                    if (!TextUtils.isEmpty(picUrl)) {
                        Glide.with(mContext)
                                .load(picUrl)
                                .transform(new GlideRoundTransform(mContext, 6))
                                .into(((BodyViewHolder) holder).mImgItem);
                    } else if (!TextUtils.isEmpty(basePic)) {
                        // The base64 image is decoded and re-encoded as PNG bytes before Glide
                        // loads it. The letters stay when the data is no image and the load fails.
                        ((BodyViewHolder) holder).mImgItem.setText(reserveMemberList.get(position).getDisplayName());
                        Glide.with(mContext)
                                .load(stringToBitmap(basePic))
                                .transform(new GlideRoundTransform(mContext, 6))
                                .into(((BodyViewHolder) holder).mImgItem);
                    } else {
                        ((BodyViewHolder) holder).mImgItem.setText(reserveMemberList.get(position).getDisplayName());
                    }
                } catch (JSONException e) {
                    // Expand info that is not valid JSON falls back to showing the display name as
                    // text.
                    e.printStackTrace();
                    ((BodyViewHolder) holder).mImgItem.setText(reserveMemberList.get(position).getDisplayName());
                }
            } else {
                ((BodyViewHolder) holder).mImgItem.setText(reserveMemberList.get(position).getDisplayName());
            }
            ((BodyViewHolder) holder).mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickInterface != null) {
                        // Reports the position captured at bind time.
                        clickInterface.onItemDeleteClick(position);
                    }
                }
            });
        }
    }

    /**
     * Decodes the base64 text and writes the raw bytes to targetPath, replacing any existing file;
     * decode and I/O exceptions propagate to the caller.
     */
    public void decoderBase64File(String base64Code, String targetPath) throws Exception {
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(targetPath);
        out.write(buffer);
        out.close();
    }

    @Override
    public int getItemCount() {
        // The extra position is the add cell; with no members the count is 1 and only the add cell
        // is shown.
        return reserveMemberList.size() + 1;
    }

    public boolean isAddCell(int position) {
        // For example, with 3 members positions 0 to 2 are member rows and position 3 is the add
        // cell.
        return position == reserveMemberList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isAddCell(position) ? ITEM_VIEW_TYPE_ADD : ITEM_VIEW_TYPE_ITEM;
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mImgAdd;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgAdd = itemView.findViewById(R.id.conf_reserve_add);
        }
    }

    public class BodyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView mImgItem;
        private ImageView mImgDelete;
        private TextView mTvName;

        public BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgItem = itemView.findViewById(R.id.conf_reserve_item);
            mImgDelete = itemView.findViewById(R.id.conf_reserve_delete);
            mTvName = itemView.findViewById(R.id.conf_reserve_name);
        }
    }

    /**
     * Decodes the base64 text, decodes those bytes into a Bitmap and compresses it back to PNG;
     * the quality of 100 has no effect for PNG, which is lossless. Invalid base64 makes
     * Base64.decode throw, and bytes that are not an image make decodeByteArray return null so
     * compress throws; both are caught.
     */
    public byte[] stringToBitmap(String imgStr) {
        // 对字节数组字符串进行Base64解码并生成图片
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // baos is created before anything that can throw, so it is never null here. After a caught
        // failure it holds no bytes, and an empty array is returned.
        return baos.toByteArray();
    }
}
