/*
 * Lists the videos of a series, one row per SerialVideo with picture, title and display time, and
 * marks one row as selected. setVideos stores the list, setSelectedPosition moves the mark and
 * refreshes, and getView recycles rows through a cached ViewHolder.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.SerialVideo;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 车系视频列表adapter
 */

public class SerialVideoAdapter extends BaseAdapter {

    private List<SerialVideo> videos;
    /**
     * Starts at 0, so the first row is marked until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    private Activity activity;

    public SerialVideoAdapter(Activity activity) {
        this.activity = activity;
    }

    static class ViewHolder {
        @BindView(R.id.serial_video_pic_aiv)
        AsyncImageView img;
        @BindView(R.id.serial_video_name_tv)
        TextView title;
        @BindView(R.id.serial_video_time_tv)
        TextView time;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public SerialVideo getVideo(int index) {
        return ListUtils.getItem(videos, index);
    }

    public void setSelectedPosition(int index) {
        selectedPosition = index;
        notifyDataSetChanged();
    }

    /**
     * Only stores the reference; the rows change at the next notifyDataSetChanged, which
     * setSelectedPosition triggers.
     */
    public void setVideos(List<SerialVideo> videos) {
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return ListUtils.size(videos);
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_serial_video_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SerialVideo video = getVideo(position);
        if (video != null) {
            // The 1.7f ratio and the placeholder drawable are applied again on every bind,
            // whatever row the view came from.
            holder.img.setAspectRatio(1.7f);
            holder.img.setImageUrl(video.getPic(), R.drawable.small_default_car);
            holder.title.setText(video.getTitle());
            // Set to true or false on every bind, since a recycled row may carry the mark from
            // another position.
            holder.title.setSelected(position == selectedPosition);
            holder.time.setText(video.getShowTime());
        }
        return convertView;
    }
}
