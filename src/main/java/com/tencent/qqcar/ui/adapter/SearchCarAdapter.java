/*
 * Shows search suggestions as rows holding a single name text, reading items from mDataList
 * inherited from AbsListAdapter.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.SearchTip;

/**
 * 车系搜索适配器
 *
 */
public class SearchCarAdapter extends AbsListAdapter<SearchTip> {

	private Context mContext;
	
	public SearchCarAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A new row view looks up its name view once and keeps it in a holder in the view's tag
		// for recycling.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_car_search_keyword_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.txt_keyword_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SearchTip tip = mDataList.get(position);
		// A null suggestion leaves the row's previous text unchanged.
		if (tip != null) {
			holder.name.setText(tip.getSerialName());
		}
		
		int defaultPaddingLeft = convertView.getPaddingLeft();
	    int defaultPaddingRight = convertView.getPaddingRight();
	    int defaultPaddingTop = convertView.getPaddingTop();
	    int defaultPaddingBottom = convertView.getPaddingBottom();
	    convertView.setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom);
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
