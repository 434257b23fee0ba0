/*
 * Shows a video album as rows of cover image, title, duration and play count, coloring the title
 * at selectedIndex orange and the rest in the common text color. getView recycles views through a
 * holder, then bindTextViews fills the text views and loadCover requests the cover image. The list
 * passed in is held by reference, and setSelectedIndex moves the highlight and redraws every row.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.VideoAlbumItem;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

public class VideoAlbumAdapter extends BaseAdapter {

	protected List<VideoAlbumItem> albumItems;
	// 高亮显示的条目位置
	int selectedIndex = 0;

	private Activity activity;

	public VideoAlbumAdapter(Activity context,List<VideoAlbumItem> albumItems) {
		this.activity = context;
		this.albumItems = albumItems;
	}

	public VideoAlbumItem getAlbumItem(int position) {
		return albumItems.get(position);
	}
	
	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		return ListUtils.size(albumItems);
	}

	@Override
	public Object getItem(int position) {
		return getAlbumItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder viewHolder = null;

		if (null == convertView) {
			viewHolder = new VideoViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_video_item, null);
			viewHolder.coverImage = (AsyncImageView) convertView
					.findViewById(R.id.item_video_image);
			viewHolder.timeoutText = (TextView) convertView
					.findViewById(R.id.item_video_timeout);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.item_video_title);
			viewHolder.playCountText = (TextView) convertView
					.findViewById(R.id.item_video_play_count);
			viewHolder.playIcon = (ImageView) convertView.findViewById(R.id.item_video_icon_play);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (VideoViewHolder) convertView.getTag();
		}

		// Binding happens only when the list has items; otherwise the inflated or recycled view is
		// returned as is.
		if (null != albumItems && ListUtils.size(albumItems)>0) {
			VideoAlbumItem item = albumItems.get(position);
			if (null != item) {
				bindTextViews(item, position, viewHolder);
				loadCover(item, viewHolder);
			}
		}

		return convertView;
	}

	private void bindTextViews(VideoAlbumItem item, int position,VideoViewHolder holder) {
		if (null == item) {
			return;
		}
		// Rows whose item has an empty vid are left unbound, so a recycled view keeps the previous
		// row's text.
		if (null != holder && item.getVid().length() > 0) {

			if (position == selectedIndex) {
				holder.titleText.setTextColor(activity.getResources().getColor(R.color.common_orange_color));
			} else {
				holder.titleText.setTextColor(activity.getResources().getColor(R.color.common_text_color));
			}
			holder.titleText.setText(item.getDesc());
			// 布局中可能没有以下控件
			if (null != holder.timeoutText) {
				holder.timeoutText.setText(item.getTimelen());
			}

			if (null != holder.playCountText && null != holder.playIcon) {
				// Both views are made visible first because a recycled row may have hidden them
				// for a zero count.
				holder.playCountText.setVisibility(View.VISIBLE);
				holder.playIcon.setVisibility(View.VISIBLE);

				String playCount = item.getPlaycount();
				int count = 0;
				// A null or non-numeric count becomes 0. Examples: "25000" is shown through
				// formatLargeNumber, "10000" or "8000" is shown as given, and "0" or "abc" hides
				// both the count and the play icon.
				try {
					count = Integer.parseInt(playCount);
				} catch (Exception e) {
				}
				if (count > 10000) {
					holder.playCountText.setText(StringUtils.formatLargeNumber(count));
				} else if (count == 0) {
					holder.playCountText.setVisibility(View.INVISIBLE);
					holder.playIcon.setVisibility(View.INVISIBLE);
				} else {
					holder.playCountText.setText(playCount);
				}
			}
		}
	}

	private void loadCover(VideoAlbumItem item, VideoViewHolder holder) {
		if (null == holder || null == holder.coverImage) {
			return;
		}

		// url stays null when the item has no image; the default brand drawable is passed either
		// way.
		String url = null;
		if (null != item.getImg()) {
			url = item.getImg();
		}
		holder.coverImage.setImageUrl(url, R.drawable.small_default_brand);
	}

	protected static class VideoViewHolder {
		AsyncImageView coverImage;
		TextView timeoutText;
		TextView titleText;
		ImageView playIcon;
		TextView playCountText;
	}
}
