/*
 * Feeds a ListView with ranked hot topic tags: setTopics copies the caller's topics into an
 * adapter-owned list and refreshes, and getView numbers each row from one while showing the
 * topic's tag name. Rows are recycled through a view holder stored in each view's tag.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子热门话题标签
 *
 */
public class BbsHotTagAdapter extends BaseAdapter {
	
	private Context context;

	/**
	 * Adapter-owned copy of the topics; setTopics replaces its contents instead of keeping the
	 * caller's list, so later edits to that list reach the adapter only through another setTopics
	 * call.
	 */
	private List<BBSTopic> topics = new ArrayList<BBSTopic>();

	public BbsHotTagAdapter(Context context){
		this.context = context;
	}
	
	public BBSTopic getTopic(int position)
	{
		return ListUtils.get(topics,position);
	}
	
	public void setTopics(List<BBSTopic> topics)
	{
		this.topics.clear();
		// A null or empty argument leaves the list cleared, so the refresh below shows no rows.
		if(topics != null && topics.size()> 0)
		{
			this.topics.addAll(topics);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ListUtils.size(topics);
	}

	@Override
	public Object getItem(int position) {
		return getTopic(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BbsTagViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new BbsTagViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_bbs_hot_tag_item, null);			
			viewHolder.rankText = (TextView) convertView
					.findViewById(R.id.bbs_tag_rank_tv);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.bbs_tag_name_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BbsTagViewHolder) convertView.getTag();
		}
		
		BBSTopic data = getTopic(position);
		
		if (null != data) {
			viewHolder.nameText.setText(data.getTagName());
			// Java evaluates left to right, so position and 1 are added before the string
			// conversion: position 0 shows "1", not "01".
			viewHolder.rankText.setText(position+1+"");
		}
		return convertView;
	}

	static class BbsTagViewHolder {
		TextView rankText;
		TextView nameText;
	}
}
