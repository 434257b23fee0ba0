/*
 * Shows a car's configuration as key and value rows in a ListView, where an item carrying a title
 * also draws a group heading with separator lines. setConfigItems copies the given list into an
 * owned one and notifies the view. getView reuses rows through a holder and turns value strings
 * containing "legend_" into status icons instead of text.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConfigItem;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ConfigAdapter extends BaseAdapter {
	/**
	 * Owned list, created in the constructor and only cleared and refilled afterwards.
	 */
	private List<ConfigItem> configItems;
	private Context context;

	public ConfigAdapter(Context context) {
		this.context = context;
		configItems = new ArrayList<ConfigItem>();
	}
	
	public ConfigItem getConfigItem(int position) {
		return ListUtils.getItem(configItems, position);
	}
	
    public void setConfigItems(List<ConfigItem> configItems) {
		this.configItems.clear();
		// Null or empty input leaves the list empty but still notifies.
		if (configItems != null && configItems.size() > 0) 
			this.configItems.addAll(configItems);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ListUtils.size(configItems);
	}

	@Override
	public Object getItem(int position) {
		return getConfigItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConfigViewHolder holder = null;
		if (convertView == null) {
			holder = new ConfigViewHolder();
			// Inflated with a null parent, so layout attributes on the item's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_car_config_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.car_conifg_item_title);
			holder.topLine = convertView.findViewById(R.id.car_conifg_item_tline);
			holder.keyText = (TextView) convertView.findViewById(R.id.car_conifg_item_key);
			holder.valueText = (TextView) convertView.findViewById(R.id.car_conifg_item_value);
			holder.bottomLine = convertView.findViewById(R.id.car_conifg_item_hline);
			convertView.setTag(holder);
		} else {
			holder = (ConfigViewHolder) convertView.getTag();
		}

		ConfigItem item = getConfigItem(position);
		if(item != null) {
			// A non-empty title starts a new group, showing the heading and bottom line, and the
			// top line everywhere except position 0 so the list does not open with a separator.
			// Rows without a title hide all three, which clears a heading left on a recycled view.
			if(!TextUtils.isEmpty(item.getTitle())) {
				holder.titleText.setVisibility(View.VISIBLE);

                holder.topLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

				holder.titleText.setText(item.getTitle());

                holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.titleText.setVisibility(View.GONE);
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
			}
			
			holder.keyText.setText(item.getKey());
			
			String value = item.getValue();
			// getValue must not be null here. Matching runs in order: a value containing
			// "legend_status_0" gets the "no" icon, then "legend_status_1" the standard icon, and
			// any other legend value the option icon; the text is emptied in every legend case.
			if(value.contains("legend_")) {
				holder.valueText.setText("");
				if(value.contains("legend_status_0")) {
					holder.valueText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_config_status_no, 0, 0, 0);
				} else if(value.contains("legend_status_1")) {
					holder.valueText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_config_status_standard, 0, 0, 0);
				} else {
					holder.valueText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.car_config_status_option, 0, 0, 0);
				}
			} else {
				// Clears any icon left by a recycled legend row before showing plain text.
				holder.valueText.setCompoundDrawables(null, null, null, null);
				holder.valueText.setText(value);
			}
		}
		return convertView;
	}

	static class ConfigViewHolder {
		TextView titleText;
        View topLine;
		TextView keyText;
		TextView valueText;
		View bottomLine;
	}
}
