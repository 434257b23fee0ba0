/*
 * Shows recommended live videos in a RecyclerView, binding each VideoLive's picture, title, living
 * tag, anchor name and watch count into a holder. The Context is captured from the parent in
 * onCreateViewHolder, and onBindViewHolder and the click listener then reuse it to format text and
 * to start LiveDetailsActivity with the video id. setVideos replaces the list and refreshes only
 * when it is given a non-empty list.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Description:直播推荐适配器
 */
public class LiveRecommendAdapter extends RecyclerView.Adapter<LiveRecommendAdapter.RecommendVideoViewHolder> {
	/**
	 * Null until setVideos is given a non-empty list; getItemCount goes through ListUtils.getSize.
	 */
	ArrayList<VideoLive> videos;
	private Context context;

	@Override
	public RecommendVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stored here because the bind and click code read it and the adapter has no constructor
		// that takes one.
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.list_live_selected_video_item, parent, false);
		return new RecommendVideoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecommendVideoViewHolder holder, int position) {
		// When the video is null the holder keeps whatever a previous bind left in it, including
		// its click listener.
		final VideoLive video = ListUtils.getItem(videos, position);
		if (video != null) {
			holder.picView.setImageUrl(video.getPic(), R.drawable.large_default_car);
			holder.titleView.setText(video.getTitle());
			// Both branches set the visibility because recycled holders carry the previous item's
			// state.
			if (video.isLiving()) {
				holder.livingTagView.setVisibility(View.VISIBLE);
			} else {
				holder.livingTagView.setVisibility(View.GONE);
			}
			holder.anchorView.setText(video.getAnchorName());
			// The watch number is filled into the live_recommend_people format string.
			String watchNum = context.getString(R.string.live_recommend_people, video.getWatchNumber());
			holder.watchNumView.setText(watchNum);
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LiveDetailsActivity.class);
					// LiveDetailsActivity receives the video under the "video_live_id" extra.
					intent.putExtra("video_live_id", video.getId());
					context.startActivity(intent);
					Properties properties = new Properties();
					properties.put("pid", video.getId());
					properties.put("title", video.getTitle());
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_tj_video_click");
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return ListUtils.getSize(videos);
	}

	/**
	 * 设置推荐视频数据
	 *@param videos
	 */
	public void setVideos(ArrayList<VideoLive> videos) {
		// A null or empty list is ignored, so the previous videos stay on screen; for example,
		// setVideos(emptyList) after three videos still shows three.
		if (videos != null && videos.size() > 0) {
			this.videos = videos;
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the item's child views once, so binding does no lookups.
	 */
	public static class RecommendVideoViewHolder extends RecyclerView.ViewHolder {
		AsyncImageView picView;
		TextView titleView;
		TextView anchorView;
		TextView watchNumView;
		ImageView livingTagView;

		public RecommendVideoViewHolder(View itemView) {
			super(itemView);
			picView =  (AsyncImageView) itemView.findViewById(R.id.live_list_item_pic_iv);
			livingTagView =  (ImageView) itemView.findViewById(R.id.live_list_item_living_tag_iv);
			watchNumView =  (TextView) itemView.findViewById(R.id.live_list_item_watch_num_tv);
			anchorView =  (TextView) itemView.findViewById(R.id.item_show_anchor_tv);
			titleView =  (TextView) itemView.findViewById(R.id.live_list_item_title_tv);
		}
	}

}
