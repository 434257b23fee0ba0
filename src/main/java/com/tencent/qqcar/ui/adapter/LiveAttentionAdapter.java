/*
 * Shows a followed-streams list in two row shapes. Items whose status is 0 get a living row with
 * cover, avatar, title, anchor name and watch count. Every other item gets a look-back row with an
 * optional section header and a formatted time. getView asks getItemViewType for the shape and
 * hands off to getLivingView or getLookBackView; each reuses a recycled row only when its tag
 * holds the matching holder. setLives swaps in the data and triggers a redraw, and tapping an
 * avatar in either shape opens the anchor detail screen with that item's uploader id.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.LiveAnchorDetailActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * 关注适配器
 */
public class LiveAttentionAdapter extends BaseAdapter {

    // 正在直播的Item
    public static class LivingViewHolder {
        @BindView(R.id.alb_image_aiv) AsyncImageView image;
        @BindView(R.id.alb_anchor_aiv) AsyncImageView avatar;
        @BindView(R.id.alb_title_tv) TextView title;
        @BindView(R.id.alb_anchor_name_tv) TextView anchorName;
        @BindView(R.id.alb_watch_num_tv) TextView watchNum;

        public LivingViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // 回看集锦
    public static class LookBackViewHolder {
        @BindView(R.id.alb_group_tv) TextView group;
        @BindView(R.id.alb_anchor_aiv) AsyncImageView avatar;
        @BindView(R.id.alb_title_tv) TextView title;
        @BindView(R.id.alb_anchor_name_tv) TextView anchorName;
        @BindView(R.id.alb_time_tv) TextView time;

        public LookBackViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setLives receives a non-empty list, so every read goes through ListUtils rather
     * than touching the list directly.
     */
    private List<VideoLive> lives;

    public LiveAttentionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private View getLivingView(int position, View convertView, ViewGroup parent) {

        LivingViewHolder holder = null;
        // The recycled view can come from the other row shape, so the tag type is checked. A
        // look-back row is never reused here; a fresh living layout is inflated in its place.
        if (convertView != null && convertView.getTag() instanceof LivingViewHolder) {
            holder = (LivingViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.list_attention_living_item, parent, false);
            holder = new LivingViewHolder(convertView);
            convertView.setTag(holder);
        }

        VideoLive live = getLive(position);
        if (live != null) {
            // 图片
            holder.image.setImageUrl(live.getPic(), R.drawable.large_default_car);

            // 头像
            holder.avatar.setTag(live);
            // The avatar carries its item as a tag, so the listener reads the item bound at click
            // time rather than a captured one. A recycled row that has been retagged opens the
            // anchor of the item it now shows.
            holder.avatar.setImageUrl(live.getPicAnchorUrl(), R.drawable.common_avatar_default);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    VideoLive live = (VideoLive) v.getTag();
                    if (context != null && live != null) {
                        Intent intent = new Intent(context, LiveAnchorDetailActivity.class);
                        intent.putExtra("live_anchor_id", live.getUploaderId());
                        context.startActivity(intent);
                    }
                }
            });

            // 标题
            holder.title.setText(live.getTitle());

            // 名称
            holder.anchorName.setText(live.getAnchorName());

            // 观看人数
            holder.watchNum.setText(context.getString(R.string.live_attention_watch_num, live.getWatchNumber()));
        }
        return convertView;
    }

    /**
     * Builds a look-back row. It shows the group header when needed and binds avatar, title and
     * anchor name. It then sets the time by multiplying getTime by 1000 in long arithmetic, so
     * 1500 becomes 1500000 before StringUtils.formatTime.
     */
    private View getLookBackView(int position, View convertView, final ViewGroup parent) {

        LookBackViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof LookBackViewHolder) {
            holder = (LookBackViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.list_attention_lookback_item, parent, false);
            holder = new LookBackViewHolder(convertView);
            convertView.setTag(holder);
        }

        VideoLive live = getLive(position);
        if (live != null) {

            VideoLive liveBefore = getLive(position - 1);
            // The header opens a look-back section. It shows on position 0, or when the previous
            // item exists, this item's status is non-zero and differs from the previous one. With
            // statuses [0, 0, 2, 2], position 2 shows it because 0 differs from 2, while position
            // 3 hides it because both are 2. Setting GONE also clears a header left on a recycled
            // row.
            if (position == 0 || (liveBefore != null && live.getStatus() != 0 && liveBefore.getStatus() != live.getStatus())) {
                holder.group.setVisibility(View.VISIBLE);
                holder.group.setText(R.string.live_attention_lookback);
            } else {
                holder.group.setVisibility(View.GONE);
            }

            // 头像
            holder.avatar.setTag(live);
            holder.avatar.setImageUrl(live.getPicAnchorUrl(), R.drawable.common_avatar_default);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    VideoLive live = (VideoLive) v.getTag();
                    if (context != null && live != null) {
                        Intent intent = new Intent(context, LiveAnchorDetailActivity.class);
                        intent.putExtra("live_anchor_id", live.getUploaderId());
                        context.startActivity(intent);
                    }
                }
            });

            // 标题
            holder.title.setText(live.getTitle());

            // 名称
            holder.anchorName.setText(live.getAnchorName());

            // 时间
            holder.time.setText(StringUtils.formatTime(live.getTime() * 1000l));
        }
        return convertView;
    }

    public VideoLive getLive(int position) {
        return ListUtils.get(lives, position);
    }

    public void setLives(List<VideoLive> lives) {
        // A null or empty list is ignored: the old list stays and no redraw is requested, so this
        // method cannot empty the adapter.
        if (lives != null && lives.size() > 0) {
            this.lives = lives;
            notifyDataSetChanged();
        }
    }

    @Override public int getCount() {
        return ListUtils.size(lives);
    }

    @Override public Object getItem(int position) {
        return getLive(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public int getItemViewType(int position) {
        VideoLive live = getLive(position);
        // A null item counts as type 1, so a position without data goes to the look-back builder,
        // which then leaves the row's views unchanged.
        return (live != null && live.getStatus() == 0) ? 0 : 1;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return getLivingView(position, convertView, parent);
        } else {
            return getLookBackView(position, convertView, parent);
        }
    }
}
