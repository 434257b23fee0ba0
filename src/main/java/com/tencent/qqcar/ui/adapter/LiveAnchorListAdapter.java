/*
 * Shows a list of anchor videos, each row with a cover image, a title, watch and like counts
 * formatted from string resources, and a marker image. Rows are inflated once, and their
 * ViewHolder is kept in the row tag and refilled on reuse. Data comes in through setVideoLives,
 * and positions are resolved through getVideoLive.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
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
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 主播视频列表
 */
public class LiveAnchorListAdapter extends BaseAdapter {

    private Context context;

    private List<VideoLive> videoLives;

    public LiveAnchorListAdapter(Context context) {
        this.context = context;
    }

    public VideoLive getVideoLive(int pos) {
        return ListUtils.getAt(videoLives, pos);
    }

    /**
     * Only stores the reference and does not refresh the list, so the caller has to call
     * notifyDataSetChanged afterwards for the new data to appear.
     */
    public void setVideoLives(List<VideoLive> videoLives) {
        this.videoLives = videoLives;
    }

    @Override
    public int getCount() {
        return ListUtils.size(videoLives);
    }

    @Override
    public Object getItem(int i) {
        return getVideoLive(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids don't follow items when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_anchor_video_item, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoLive bean = getVideoLive(i);
        if (bean != null) {
            holder.image.setImageUrl(bean.getPic(), R.drawable.large_default_car);
            holder.title.setText(bean.getTitle());
            // The number is passed as a format argument to the string resource, which supplies the
            // surrounding text.
            holder.watchNum.setText(context.getString(R.string.live_detail_browse_number,bean.getWatchNumber()));
            holder.praiseNum.setText(context.getString(R.string.live_detail_prise_number,bean.getLikeNumber()));
            // Status 0 shows the marker and any other value hides it. Both cases are set because a
            // reused row may still hold the previous item's visibility.
            holder.tag.setVisibility(bean.getStatus() == 0 ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.anchor_video_aiv)
        AsyncImageView image;
        @BindView(R.id.anchor_video_title_tv)
        TextView title;
        @BindView(R.id.anchor_video_watch_num_tv)
        TextView watchNum;
        @BindView(R.id.anchor_video_praise_num_tv)
        TextView praiseNum;
        @BindView(R.id.anchor_video_tag_iv)
        ImageView tag;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
