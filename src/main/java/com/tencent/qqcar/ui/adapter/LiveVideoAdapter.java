/*
 * Backs a horizontal RecyclerView of live shows. setData copies the caller's list into the
 * adapter's own list. Each bound row shows the cover, the title and the formatted watch count, and
 * a tap opens LiveDetailsActivity with the show's id. setData does not notify the RecyclerView, so
 * the caller has to call notifyDataSetChanged after it. Each holder looks up its three child views
 * once, when it is created.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页车展直播的横向列表：每项是一场直播的封面、标题和观看人数，点击进入直播详情。
 */
public class LiveVideoAdapter extends RecyclerView.Adapter<LiveVideoAdapter.LiveViewHolder> {

    private final Context context;
    private final List<VideoLive> lives = new ArrayList<VideoLive>();

    public LiveVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * null 清空列表；调用者随后 notifyDataSetChanged
     */
    public void setData(List<VideoLive> list) {
        // The list is copied, so later changes to the caller's list are not seen until setData
        // runs again. Passing null leaves the adapter with zero items.
        lives.clear();
        if (list != null) {
            lives.addAll(list);
        }
    }

    @Override
    public LiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_home_live_video_item, parent, false);
        return new LiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveViewHolder holder, int position) {
        final VideoLive live = lives.get(position);
        // The large default car drawable is passed as the image to use for the cover.
        holder.picView.setImageUrl(live.getPic(), R.drawable.large_default_car);
        holder.titleView.setText(live.getTitle());
        holder.watchView.setText(context.getString(R.string.home_live_watch_num, live.getWatchNumber()));
        // A new listener is set on every bind. It captures the show bound at this position, so a
        // recycled row opens the show it displays now, not the one it held before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LiveDetailsActivity.class);
                // The detail screen receives the show's id under the extra key "video_live_id".
                intent.putExtra("video_live_id", live.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lives.size();
    }

    static class LiveViewHolder extends RecyclerView.ViewHolder {
        final AsyncImageView picView;
        final TextView titleView;
        final TextView watchView;

        LiveViewHolder(View itemView) {
            super(itemView);
            picView = (AsyncImageView) itemView.findViewById(R.id.live_video_item_pic);
            titleView = (TextView) itemView.findViewById(R.id.live_video_item_title);
            watchView = (TextView) itemView.findViewById(R.id.live_video_item_watch_num);
        }
    }
}
