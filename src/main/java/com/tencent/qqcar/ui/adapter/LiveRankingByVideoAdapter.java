/*
 * Feeds a list of live videos to a ListView, showing the first entry as a wide, screen-width
 * banner and each later one as a compact row. getView asks getItemViewType for the row kind and
 * hands off to one of two binders. Each binder reuses the holder stored in the row's tag or
 * inflates a fresh layout. Both kinds of row open LiveDetailsActivity with the video id when
 * tapped, and only compact rows also report a click event.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.Properties;

public class LiveRankingByVideoAdapter extends BaseAdapter {
    /**
     * View type ids must stay within 0..getViewTypeCount()-1, so with a count of 2 only 0 and 1
     * are allowed.
     */
    private final static int TOP_ITEM = 0;
    private final static int NORMAL_ITEM = 1;

    Context context;
    LayoutInflater inflater;
    ArrayList<VideoLive> videoLives;

    /**
     * Banner image size in pixels, fixed once in the constructor and passed to every
     * ImageItemHolder built afterwards.
     */
    private int itemWidth;
    private int itemHeight;

    public LiveRankingByVideoAdapter(Context context, ArrayList<VideoLive> videoLives) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Height is width times 0.5625, which is 9/16: a 1080-pixel-wide screen gives 607 after
        // the int cast truncates 607.5.
        itemWidth = DeviceUtils.getScreenWidth();
        // 16:9 picture
        itemHeight = (int) (itemWidth * 0.5625f);
        this.videoLives = videoLives;
        // Only the list reference is stored, so later changes to that list show only after another
        // notifyDataSetChanged.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        if (itemType == NORMAL_ITEM) {
            return bindNormalItem(position, convertView, parent);

        } else {
            return bindImageItem(position, convertView, parent);
        }
    }

    private View bindNormalItem(int position, View convertView, ViewGroup parent) {
        NormalViewHolder holder;

        // A recycled view may belong to the other row kind, and the instanceof check makes such a
        // view be replaced by a fresh inflation instead of being cast wrongly.
        if (null != convertView && convertView.getTag() instanceof NormalViewHolder) {
            holder = (NormalViewHolder) convertView.getTag();

        } else {
            convertView = inflater.inflate(R.layout.list_live_ranking_video_item, parent, false);
            holder = new NormalViewHolder(convertView);
            convertView.setTag(holder);
        }

        final VideoLive video = (VideoLive) getItem(position);
        if (video != null) {
            holder.picIv.setImageUrl(video.getPic(), R.drawable.middle_default_car);
            String playTimesTvText = context.getString(R.string.live_ranking_by_video_watch_num, video.getWatchNumber());
            holder.playTimesTv.setText(playTimesTvText);
            holder.titleTv.setText(video.getTitle());
            // getTime is multiplied by 1000, so it is treated as seconds and turned into
            // milliseconds before formatting. The long literal makes the multiplication happen in
            // long arithmetic.
            String timeTvText = StringUtils.formatDate(video.getTime() * 1000L, context.getString(R.string.live_ranking_by_video_time_format));
            holder.timeTv.setText(timeTvText);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("video_live_id", video.getId());
                    context.startActivity(intent);

                    // Click stats carry the video id and title as properties under the event name.
                    Properties prop = new Properties();
                    prop.put("pid", video.getId());
                    prop.put("title", video.getTitle());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_rank_video_click", prop);
                }
            });
        }
        return convertView;
    }

    private View bindImageItem(final int position, View convertView, ViewGroup parent) {
        ImageItemHolder holder;

        if (null != convertView && convertView.getTag() instanceof ImageItemHolder) {
            holder = (ImageItemHolder) convertView.getTag();

        } else {
            convertView = inflater.inflate(R.layout.list_live_list_item, parent, false);
            // Width and height reach the picture's layout params only when a holder is created, so
            // reused rows keep the size set then.
            holder = new ImageItemHolder(convertView, itemWidth, itemHeight);
            convertView.setTag(holder);
        }

        final VideoLive video = (VideoLive) getItem(position);
        if (video != null) {
            holder.picTv.setImageUrl(video.getPic(), R.drawable.large_default_car);
            holder.titleTv.setText(video.getTitle());

            String watchNum = context.getString(R.string.live_ranking_by_video_watch_num, video.getWatchNumber());
            // The anchor name and the watch-count text share one line, joined by a space.
            String picTvText = video.getAnchorName() + " " + watchNum;
            holder.watchNumTv.setText(picTvText);

            holder.brandIv.setImageUrl(video.getPicAnchorUrl(), R.drawable.default_avatar_white);
            // GONE rather than INVISIBLE means the tag takes no room when the video is not live.
            holder.tagIv.setVisibility(video.isLiving() ? View.VISIBLE : View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("video_live_id", video.getId());
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    static class ImageItemHolder {
        @BindView(R.id.live_list_item_pic_iv)
        AsyncImageView picTv;
        @BindView(R.id.live_list_item_title_tv)
        TextView titleTv;
        @BindView(R.id.live_list_item_watch_num_tv)
        TextView watchNumTv;
        @BindView(R.id.live_list_item_living_tag_iv)
        ImageView tagIv;
        @BindView(R.id.live_list_item_brand_pic_iv)
        AsyncImageView brandIv;

        /**
         * Binding must come before the size change, since picTv is null until ButterKnife.bind
         * fills it.
         */
        public ImageItemHolder(View convertView, int width, int height) {
            ButterKnife.bind(this, convertView);

            ViewGroup.LayoutParams params = picTv.getLayoutParams();
            params.width = width;
            params.height = height;
            picTv.setLayoutParams(params);
        }
    }

    static class NormalViewHolder {
        @BindView(R.id.live_ranking_video_pic_iv)
        AsyncImageView picIv;
        @BindView(R.id.live_ranking_video_times_tv)
        TextView playTimesTv;
        @BindView(R.id.live_ranking_video_title_tv)
        TextView titleTv;
        @BindView(R.id.live_ranking_video_time_tv)
        TextView timeTv;

        public NormalViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the banner, and every other position is a compact row.
        if (position == 0) {
            return TOP_ITEM;
        }
        return NORMAL_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // Count and lookup both read videoLives through ListUtils. The binders check getItem's
        // result for null and return the row unfilled in that case.
        return ListUtils.size(videoLives);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(videoLives, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an entry when the list changes.
        return position;
    }

}
