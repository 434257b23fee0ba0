/*
 * Lists share targets as icon-and-name cells, each bound from a ShareInfo item through a recycled
 * view holder. The list given to the constructor is held by reference, and all names use one text
 * color that starts as the common text color and can be replaced by setTextColor.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ShareInfo;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<ShareInfo> items = null;
	private int textColor = 0;

	public ShareAdapter(Context context, ArrayList<ShareInfo> list) {
		this.context = context;
		this.items = list;
		// 设置默认的文字颜色
		textColor = context.getResources().getColor(R.color.common_text_color);
	}

	/**
	 * 设置分享项文字的颜色
	 * 
	 * @param color
	 *            ARGB形式的颜色值，为0时忽略
	 */
	public void setTextColor(int color) {
		// Zero is ARGB fully transparent black, used here as the "keep current color" marker, so
		// that exact color can never be set; any other value is stored and every visible row is
		// redrawn.
		if (0 == color) {
			return;
		}

		textColor = color;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListUtils.size(items);
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.get(items, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ShareViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_share_list_item, null);
			viewHolder.shareIcon = (ImageButton) convertView
					.findViewById(R.id.share_icon);
			viewHolder.shareName = (TextView) convertView
					.findViewById(R.id.share_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShareViewHolder) convertView.getTag();
		}

		ShareInfo item = (ShareInfo) getItem(position);

		if (null != item) {
			// The color is applied on every bind, so recycled cells pick up a color changed after
			// they were first created.
			viewHolder.shareName.setTextColor(textColor);
			viewHolder.shareName.setText(item.getName());
			viewHolder.shareIcon.setImageResource(item.getIconResId());
		}
		return convertView;
	}

	protected static class ShareViewHolder {
		ImageButton shareIcon;
		TextView shareName;
	}
}
