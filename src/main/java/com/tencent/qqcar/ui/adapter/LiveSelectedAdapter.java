/*
 * Flattens a list of LiveAlbum categories into one VideoItem list in which each category adds a
 * title entry followed by its live videos, and shows it in a RecyclerView. An entry counts as a
 * title when its id is empty and its category id is not; getItemViewType, onCreateViewHolder and
 * the grid span lookup all rely on that one test. Under a GridLayoutManager, title rows span the
 * full width and video rows take one span each. Clicking a video opens its live details, and
 * clicking a title opens the category's live list.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.LiveAlbum;
import com.tencent.qqcar.model.VideoItem;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Description:直播的精选适配器
 */
public class LiveSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Returned by getItemViewType for title rows and matched in onCreateViewHolder.
	 */
	private static final int ITEM_TYPE_TITLE = 1;
	/**
	 * View type for video rows.
	 */
	private static final int ITEM_TYPE_NORMAL = 0;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Null until setAlbums runs, after which it is cleared and refilled on each call.
	 */
	private List<VideoItem> albums;

	/**
	 * The inflater is built once from the given context and reused for both row layouts.
	 */
	public LiveSelectedAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/*
	 * 判断position位置的item是否是标题类型
	 */
	private boolean isTitlePosition(int position) {
		// Used by the span lookup so grid layout and view types follow the same title test.
		return isTitleItem(position);
	}

	/**
	 * 根据基类数据，拆分album数据出来
	 *@param albums
	 */
	private void addAlbums(List<LiveAlbum> albums) {
		// Called only from setAlbums after albums has been created, so this.albums is never null
		// here.
		int count = albums.size();
		for (int index = 0; index < count; index++) {
			LiveAlbum item = albums.get(index);
			// The title entry is built from the category id and name; isTitleItem recognizes it as
			// long as its id stays empty.
			this.albums.add(new VideoItem(item.getCategoryId(), item.getCategoryName()));
			addLiveItems(item.getLiveList());
		}
	}

	/**
	 * 标题类型
	 *@param position
	 *@return
	 */
	private boolean isTitleItem(int position) {
		VideoItem item = ListUtils.getItem(albums, position);
		// Requiring a non-empty category id keeps an entry with neither id nor category from being
		// treated as a title.
		if (item != null && TextUtils.isEmpty(item.getId()) && !TextUtils.isEmpty(item.getCategoryId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 添加视频
	 *@param items
	 */
	private void addLiveItems(List<VideoItem> items) {
		// ListUtils.getSize covers a null list, and get is called only below that count.
		int count = ListUtils.getSize(items);
		for (int padding = 0; padding < count; padding++) {
			VideoItem item = items.get(padding);
			// Alternates from the first video of each album: indexes 0, 1, 2 get padding 2, 1, 2.
			// This mutates the items passed in.
			item.setPadding(((padding + 1) % 2 == 0) ? 1 : 2);
			// Videos go directly after their title entry, keeping each category contiguous.
			albums.add(item);
		}
	}

	@Override
	public int getItemCount() {
		return ListUtils.getSize(albums);
	}

	@Override
	public int getItemViewType(int i) {
		// The same title test as the span lookup, so view type and span width always agree.
		if (isTitleItem(i)) {
			return ITEM_TYPE_TITLE;
		} else {
			return ITEM_TYPE_NORMAL;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only two types come from getItemViewType, so the null return is not reached for items
		// from this adapter.
		if (viewType == ITEM_TYPE_NORMAL) {
			return new SelectedVideoViewHolder(inflater.inflate(R.layout.list_live_selected_video_item, parent, false));
		} else if (viewType == ITEM_TYPE_TITLE) {
			return new SelectedTitleViewHolder(inflater.inflate(R.layout.list_live_selected_title_item, parent, false));
		}
		return null;
	}

	/**
	 * 取出对应位置的item数据
	 *@param position
	 *@return
	 */
	public VideoItem getVideoItem(int position) {
		// Lets callers read the flattened entry at an adapter position, title or video.
		return ListUtils.getItem(albums, position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final VideoItem item = ListUtils.getItem(albums, position);
		// A missing item leaves the holder unbound.
		if (item == null) {
			return;
		}
		if (holder instanceof SelectedVideoViewHolder) {
			SelectedVideoViewHolder holderView = (SelectedVideoViewHolder) holder;
			holderView.picView.setImageUrl(item.getPic(), R.drawable.middle_default_car);
			holderView.titleView.setText(item.getTitle());
			holderView.anchorView.setText(item.getAnchorName());
			holderView.watchNumView.setText(context.getString(R.string.live_video_watch_num, item.getWatchNumber()));
			if (item.isLiving()) {
				holderView.livingTagView.setVisibility(View.VISIBLE);
			} else {
				holderView.livingTagView.setVisibility(View.GONE);
			}
			holderView.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks on entries without an id do nothing and report no event.
					if (!TextUtils.isEmpty(item.getId())) {
						Intent intent = new Intent(context, LiveDetailsActivity.class);
						intent.putExtra("video_live_id", item.getId());
						context.startActivity(intent);
						Properties properties = new Properties();
						properties.put("pid", item.getId());
						properties.put("title", item.getTitle());
						// Unlike the title click, this event carries the video id and title as
						// properties.
						StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_lm_video_click", properties);
					}
				}
			});
		} else if (holder instanceof SelectedTitleViewHolder) {
			SelectedTitleViewHolder holderView = (SelectedTitleViewHolder) holder;
			holderView.titleView.setText(item.getCategoryName());
			// Only the first title hides its blank spacer, so the list starts without a gap while
			// later categories are separated.
			if (position == 0) {
				holderView.blankView.setVisibility(View.GONE);
			} else {
				holderView.blankView.setVisibility(View.VISIBLE);
			}
			holderView.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the live list filtered by this category's name and id.
					NavigationHelper.openLiveList(context, item.getCategoryName(), "", "", "", item.getCategoryId(), true);
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_lm_singlelmlist_click");
				}
			});
		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		// The span lookup is installed only if a GridLayoutManager is already set when the adapter
		// is attached; another manager, or one set later, leaves every row one span wide.
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
			gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

				@Override
				public int getSpanSize(int position) {
					if (isTitlePosition(position)) {
						// A title fills the whole row; for example, with 2 spans a title takes 2
						// and each video 1, so videos pair up below it.
						return gridManager.getSpanCount();
					} else {
						return 1;
					}
				}
			});
		}
	}

	/**
	 * 设置数据
	 *@param items
	 */
	public void setAlbums(List<LiveAlbum> items) {
		// The list is created once and then cleared and reused, so getVideoItem always reads the
		// current data.
		if (albums == null) {
			albums = new ArrayList<VideoItem>();
		} else {
			albums.clear();
		}
		// A null argument leaves the list empty, and the refresh still runs so old rows disappear.
		if (items != null) {
			addAlbums(items);
		}
		notifyDataSetChanged();
	}

	public static class SelectedTitleViewHolder extends RecyclerView.ViewHolder {
		View blankView;
		TextView titleView;

		public SelectedTitleViewHolder(View itemView) {
			super(itemView);
			blankView =  itemView.findViewById(R.id.live_selected_blank_view);
			titleView =  (TextView) itemView.findViewById(R.id.live_selected_title_tv);
		}
	}

	public static class SelectedVideoViewHolder extends RecyclerView.ViewHolder {
		AsyncImageView picView;
		TextView titleView;
		TextView anchorView;
		TextView watchNumView;
		ImageView livingTagView;

		public SelectedVideoViewHolder(View itemView) {
			super(itemView);
			picView =  (AsyncImageView) itemView.findViewById(R.id.live_list_item_pic_iv);
			titleView =  (TextView) itemView.findViewById(R.id.live_list_item_title_tv);
			anchorView =  (TextView) itemView.findViewById(R.id.item_show_anchor_tv);
			watchNumView =  (TextView) itemView.findViewById(R.id.live_list_item_watch_num_tv);
			livingTagView =  (ImageView) itemView.findViewById(R.id.live_list_item_living_tag_iv);
		}
	}

}
