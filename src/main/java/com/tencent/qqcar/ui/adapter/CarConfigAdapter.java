/*
 * Shows a car's configuration as key/value rows grouped into titled sections, with a pinned
 * section header above them. setDatas hands over the ConfigItem list and a ConfigSectionIndexer.
 * getView uses the indexer to decide whether a row shows its section title and whether its bottom
 * line is drawn. A value holding a "legend_" marker is shown as one of three status icons instead
 * of text. The header methods reuse the row layout's ids on the header view, showing only the
 * title, and onScroll passes the first visible index to the list.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConfigItem;
import com.tencent.qqcar.ui.view.ConfigSectionIndexer;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CarConfigAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
	AbsListView.OnScrollListener {

	private Context mContext;
	
	/**
	 * Title and status icons are loaded once and reused by every row.
	 */
	private Drawable drawableTitle;
	
	private Drawable drawable0;
	private Drawable drawable1;
	private Drawable drawable2;
	
	private List<ConfigItem> datas;
	
	private ConfigSectionIndexer mIndexer;
	
	public CarConfigAdapter(Context c) {
		mContext = c;
		
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon's bounds
		// are set here to its minimum size.
		drawableTitle = mContext.getResources().getDrawable(R.drawable.car_config_status_icon);
		drawableTitle.setBounds(0, 0, drawableTitle.getMinimumWidth(),
				drawableTitle.getMinimumHeight());
		
		drawable1 = mContext.getResources().getDrawable(R.drawable.car_config_status_standard);
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		
		drawable0 = mContext.getResources().getDrawable(R.drawable.car_config_status_no);
		drawable0.setBounds(0, 0, drawable0.getMinimumWidth(),
				drawable0.getMinimumHeight());
		
		drawable2 = mContext.getResources().getDrawable(R.drawable.car_config_status_option);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		
		datas = new ArrayList<ConfigItem>();
	}

	/**
	 * Empties the list from the previous call, unless the same list is passed again, before taking
	 * the new one, so a caller still holding
	 * that earlier list sees it emptied. Does not notify.
	 */
	public void setDatas(List<ConfigItem> data, ConfigSectionIndexer indexer) {
		// When data is a different list, the earlier list is cleared. On the first call, that is
		// the empty list built in the constructor.
		if (datas != data) {
			datas.clear();
		}
		datas = data;
		mIndexer = indexer;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public ConfigItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the row's views in its tag so a recycled row skips the findViewById lookups.
	 * configurePinnedHeader also fills one for the header view.
	 */
	private class ViewHolder {
		RelativeLayout layout;
		LinearLayout itemLayout;
		TextView title;
		TextView key;
		TextView value;
		ImageView vline;
		ImageView hline;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater inflater = null;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_car_config_item, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.car_conifg_layout);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.car_conifg_item_layout);
			holder.title = (TextView) convertView
					.findViewById(R.id.car_conifg_item_title);
			holder.key = (TextView) convertView
					.findViewById(R.id.car_conifg_item_key);
			holder.value = (TextView) convertView
					.findViewById(R.id.car_conifg_item_value);
			holder.vline = (ImageView) convertView
					.findViewById(R.id.car_conifg_item_vline);
			holder.hline = (ImageView) convertView
					.findViewById(R.id.car_conifg_item_hline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ConfigItem item = getItem(position);

		// The section decides two things: the title appears only on the section's first row, and
		// the bottom line is hidden on its last row.
		int section = mIndexer.getSectionForPosition(position);

        // 设置分割线内容
        if (mIndexer.getPositionForSection(section) == position) {
        	holder.title.setVisibility(View.VISIBLE);
        	holder.title.setText(mIndexer.getSection(section).getTitle());
        	holder.title.setCompoundDrawables(null, null, drawableTitle, null);
        } else {
        	holder.title.setVisibility(View.GONE);
        }
        
        // Reset every time because a recycled row may have had its line or item area hidden.
        holder.hline.setVisibility(View.VISIBLE);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.key.setText(item.getKey());
		
        String str = item.getValue();
	    // A null or empty value becomes "" so the contains checks below cannot fail on null.
	    if (TextUtils.isEmpty(str)) {
	    	str = "";
	    }
	    // A legend value shows no text and only an icon. legend_status_0 uses
	    // car_config_status_no, legend_status_1 uses car_config_status_standard, and any other
	    // legend_ value uses car_config_status_option.
	    if (str.contains("legend_")) {
	    	holder.value.setText("");
	    	if (str.contains("legend_status_0")) {
		        holder.value.setCompoundDrawables(drawable0, null, null, null);
	    	} else if (str.contains("legend_status_1")) {
		        holder.value.setCompoundDrawables(drawable1, null, null, null);
	    	} else {
		        holder.value.setCompoundDrawables(drawable2, null, null, null);
	    	}
	    } else {
	        // Plain text values clear the icon so a recycled row does not keep an earlier legend
	        // icon.
	        holder.value.setCompoundDrawables(null, null, null, null);
	        holder.value.setText(str);

	    }
	    // If position 4 is in section 0 and position 5 is in section 1, row 4 hides its line. The
	    // last row has no next row, so its line stays visible.
	    if (position + 1 < datas.size()) {
		    int section1 = mIndexer.getSectionForPosition(position+1);
		    if (section != section1) {
		    	holder.hline.setVisibility(View.GONE);
		    }
	    }
	    
		return convertView;
	}

	/**
	 * Returns 0 for a negative position, and 2 when the position is one before the next section's
	 * first row. For example, with the next section at 9, position 8 gives 2. A next start of -1
	 * is treated as no next section, so every other position gives 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
        if (position < 0) {
            return 0;
        }
        
        int realPosition = position;
        int section = mIndexer.getSectionForPosition(realPosition);
        int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
        int realPosition = position;
        int section = mIndexer.getSectionForPosition(realPosition);
        String title = mIndexer.getSection(section).getTitle();
        
        // The header must contain the row layout's ids. Only the title is made visible, and the
        // item area and line are hidden.
        ViewHolder holder = new ViewHolder();
        holder.layout = (RelativeLayout) header.findViewById(R.id.car_conifg_layout);
        holder.itemLayout = (LinearLayout) header.findViewById(R.id.car_conifg_item_layout);
        holder.title = (TextView) header.findViewById(R.id.car_conifg_item_title);
        holder.hline = (ImageView) header.findViewById(R.id.car_conifg_item_hline);
        holder.title.setVisibility(View.VISIBLE);
        holder.hline.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.title.setText(title);
        holder.title.setCompoundDrawables(null, null, drawableTitle, null);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The first visible index is passed on unchanged.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}
}
