/*
 * Binds topics to a RecyclerView as tappable chips, marking selected topics with a pressed
 * background and the main app color. setTopics keeps the caller's list reference and refreshes,
 * and setClickListener supplies the callback that receives the tapped view and its current adapter
 * position. Each bind also sets margins so the first chip is inset from the leading edge by the
 * common padding, the last from the trailing edge, and the others are separated by a fixed gap.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemActionListener;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 圈子话题页 话题适配器
 *
 */
public class BbsTopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Held by reference, not copied; while it is null getItemCount reports zero items.
	 */
	private List<BBSTopic> topics = null;
	/**
	 * One params object whose margins are rewritten on every bind just before it is assigned to
	 * the bound item view.
	 */
	private RelativeLayout.LayoutParams layoutParams = null;
	private ItemActionListener clickListener = null;
	private LayoutInflater inflater;
	private Context context;
	private int spacing;
	private int padding;

	public BbsTopicAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Gap between chips: 10 times the density reported by AppConfig, truncated to whole
		// pixels, e.g. 20 px when it reports 2.0.
		spacing = (int) (10 * AppConfig.getInstance().getDensity());
		padding = context.getResources().getDimensionPixelOffset(R.dimen.common_padding);
	}

	public static class TopicViewHolder extends RecyclerView.ViewHolder {
		TextView contentText;

		public TopicViewHolder(View itemView) {
			super(itemView);
			contentText = (TextView) itemView.findViewById(R.id.item_bbs_topic_content_tv);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.list_bbs_topic_item, parent,false);
		return new TopicViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		BBSTopic topic = ListUtils.get(topics, position);
		// Rows with no topic at this position are left exactly as the recycled holder was.
		if (topic != null && holder instanceof TopicViewHolder) {
			final TopicViewHolder topicHolder = (TopicViewHolder) holder;
			topicHolder.contentText.setText(topic.getTagName());
			// Both branches set background and text color, so a recycled holder never keeps the
			// previous topic's selection look.
			if (topic.isSeleted()) {
				topicHolder.contentText.setBackgroundResource(R.drawable.bbs_topic_textview_bg_press);
				topicHolder.contentText.setTextColor(context.getResources().getColor(R.color.common_app_main_color));

			} else {
				topicHolder.contentText.setBackgroundResource(R.drawable.bbs_topic_textview_bg);
				topicHolder.contentText.setTextColor(context.getResources().getColor(R.color.common_title_text_color));
			}

			// The topic rides on the item view so a listener given only the view can read which
			// topic was tapped.
			topicHolder.itemView.setTag(topic);
			topicHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// getAdapterPosition is read at click time rather than capturing position,
						// so it reflects inserts or moves that happened after binding.
						clickListener.onItemAction(v, topicHolder.getAdapterPosition());
					}
				}
			});

			// 第一个话题需要设置左边padding
			// 最后一个话题需要设置右边padding
			if (position == 0) {
				// Example with three items: position 0 gets margins (padding, 0, spacing, 0),
				// position 1 gets (0, 0, spacing, 0) and position 2 gets (0, 0, padding, 0); a
				// single item only matches the first branch, so it gets the gap, not padding, on
				// its right.
				layoutParams.setMargins(padding, 0, spacing, 0);
			} else if(position == getItemCount()-1){
				layoutParams.setMargins(0, 0, padding, 0);
			}else{
				layoutParams.setMargins(0, 0, spacing, 0);
			}
			topicHolder.itemView.setLayoutParams(layoutParams);
		}
	}

	public void setClickListener(ItemActionListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setTopics(List<BBSTopic> topics) {
		this.topics = topics;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return topics != null ? topics.size() : 0;
	}

}
