/*
 * Lists live shows with a cover, a title, a status line and a time text. A holder stored as the
 * row's plain tag means child views are looked up only when a row is first inflated. The row's
 * keyed tag carries the VideoLive itself, for click handlers that read it from the view. The list
 * is held as given, so the caller calls notifyDataSetChanged after changing it.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.view.AsyncImageView;

import java.util.List;

/**
 * 车展直播列表；每行的tag(R.string.tag_obj)是该行的直播
 */
public class VideoLiveListAdapter extends BaseAdapter {
    private final Context context;
    private final List<VideoLive> lives;

    public VideoLiveListAdapter(Context context, List<VideoLive> lives) {
        this.context = context;
        this.lives = lives;
    }

    @Override
    public int getCount() {
        return lives == null ? 0 : lives.size();
    }

    @Override
    public VideoLive getItem(int position) {
        return lives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_show_live_item, parent, false);
            holder = new ViewHolder();
            holder.picView = (AsyncImageView) convertView.findViewById(R.id.show_live_item_pic_aiv);
            holder.titleView = (TextView) convertView.findViewById(R.id.show_live_item_title_tv);
            holder.statusView = (TextView) convertView.findViewById(R.id.show_live_item_status_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.show_live_item_time_tv);
            // The plain tag holds the holder. The keyed tag set below is a separate slot, so the
            // two do not overwrite each other.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideoLive live = getItem(position);
        // The key is a resource id, as keyed view tags require. The tag is set before the null
        // check, so a null entry also replaces whatever show a recycled row carried.
        convertView.setTag(R.string.tag_obj, live);
        if (live != null) {
            holder.picView.setImageUrl(live.getPic(), R.drawable.large_default_car);
            holder.titleView.setText(live.getTitle());
            // Status order: living wins over ordered, and any other show gets the review text. A
            // show that is both living and ordered shows living.
            if (live.isLiving()) {
                holder.statusView.setText(R.string.show_live_status_living);
            } else if (live.isOrdered()) {
                holder.statusView.setText(R.string.show_live_status_ordered);
            } else {
                holder.statusView.setText(R.string.show_live_status_review);
            }
            holder.timeView.setText(live.getTimeStr());
        }
        return convertView;
    }

    static class ViewHolder {
        AsyncImageView picView;
        TextView titleView;
        TextView statusView;
        TextView timeView;
    }
}
