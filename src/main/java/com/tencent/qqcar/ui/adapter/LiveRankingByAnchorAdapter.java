/*
 * Fills a ranking list of live anchors from the ArrayList and listener given at construction. Each
 * row shows a hot badge for the first three positions, the anchor's picture, name and a count. It
 * also shows either a follow icon or a followed label, chosen by getAttention. A tap on the icon
 * or the label reports to the LiveAnchorListener with true or false. A tap on the whole row opens
 * LiveAnchorDetailActivity for that anchor and records a stat event.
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
import com.tencent.qqcar.listener.LiveAnchorListener;
import com.tencent.qqcar.model.LiveAnchor;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveAnchorDetailActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

/**
 * 直播排行榜适配器
 *
 */
public class LiveRankingByAnchorAdapter extends BaseAdapter{

	Context context;
	LayoutInflater inflater;
	/**
	 * Kept by reference as passed in; no copy is made.
	 */
	ArrayList<LiveAnchor> anchors;
	private LiveAnchorListener listener;

	static class ViewHolder{
		@BindView(R.id.live_ranking_anchor_pic_iv)
		AsyncImageView picIv;
		@BindView(R.id.live_ranking_anchor_hot_iv)
		AsyncImageView anchorHotIv;
		@BindView(R.id.live_ranking_anchor_followed_tv)
		TextView followedTv;
		@BindView(R.id.live_ranking_anchor_follow_iv)
		ImageView followIv;
		@BindView(R.id.live_ranking_anchor_tv)
		TextView anchorTv;
		@BindView(R.id.live_ranking_anchor_click_number_tv)
		TextView clickNumTv;

		public ViewHolder(View v) {
			super();
			ButterKnife.bind(this, v);
		}

	}

	public LiveRankingByAnchorAdapter(Context context,
			 ArrayList<LiveAnchor> anchors, LiveAnchorListener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.anchors = anchors;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return ListUtils.size(anchors);
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.get(anchors, position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent without attaching, so the row keeps the layout params from
			// its XML while the ListView attaches it.
			convertView = inflater.inflate(R.layout.list_live_ranking_anchor_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		// getItem goes through ListUtils.get; the null check below guards the binding.
		final LiveAnchor anchor = (LiveAnchor) getItem(position);
		if (anchor != null){
			// The badge depends only on position, so rows 0, 1 and 2 get it and the list must
			// already be in ranking order.
			if (position < 3) {
				holder.anchorHotIv.setVisibility(View.VISIBLE);
			} else {
				holder.anchorHotIv.setVisibility(View.GONE);
			}
			holder.picIv.setImageUrl(anchor.getPicAnchorUrl(), R.drawable.ic_setting_qq_avatar);
			holder.clickNumTv.setText(anchor.getStartsCount());
			holder.anchorTv.setText(anchor.getAnchorName());
			// An attention value of 0 shows the follow icon. Any other value shows the followed
			// label instead.
			if (anchor.getAttention() == 0) {
				holder.followedTv.setVisibility(View.GONE);
				holder.followIv.setVisibility(View.VISIBLE);
			} else {
				holder.followedTv.setVisibility(View.VISIBLE);
				holder.followIv.setVisibility(View.GONE);
			}
            // New listeners are made on each bind and capture the final anchor, so a recycled row
            // reports the item it now shows.
            holder.followIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// true asks to follow, from the icon; the followed label below sends
						// false.
						listener.onFollowChanged(anchor, true);
					}
				}
			});
            holder.followedTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onFollowChanged(anchor, false);
					}
				}
			});
            //listview中的item点击事件
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The anchor's uploader id goes under the key live_anchor_id for the detail
					// screen.
					Intent i = new Intent(context, LiveAnchorDetailActivity.class);
					i.putExtra("live_anchor_id", anchor.getUploaderId());
					context.startActivity(i);
					// The stat event is recorded after the detail screen is started.
					StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_list_rank_zb_click");
				}
			});
		}

		return convertView;
	}
}
