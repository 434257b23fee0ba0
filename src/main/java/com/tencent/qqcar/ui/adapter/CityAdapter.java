/*
 * Lists cities in a ListView divided into sections, drawing an inline section title on the first
 * city of each section and driving a pinned header that stays at the top while scrolling. All
 * section layout comes from the SectionIndexHelper passed to setCities together with the list.
 * getView, getPinnedHeaderState and configurePinnedHeader use the helper without a null check, so
 * setCities must run before any of them. The adapter also acts as the scroll listener and asks a
 * PinnedHeaderListView to refresh its header on every scroll.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CityAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {
	/**
	 * Owned list: setCities clears and refills it instead of keeping the caller's list.
	 */
	private List<CarCity> cities;
	private Context context;
	/**
	 * Null until setCities runs.
	 */
	private SectionIndexHelper sectionIndexer = null;
	
	public CityAdapter(Context context) {
		this.context = context;
		cities = new ArrayList<CarCity>();
	}
	
	/**
     * 返回顶部分隔条的状态：0 隐藏，1 显示，2 被推上
     */
    @Override
    public int getPinnedHeaderState(int position) {
        // Negative positions return state 0, hiding the header.
        if (position < 0) {
            return 0;
        }

        int section = sectionIndexer.getSectionForPosition(position);
        // Example: if the next section starts at position 12, position 11 is the last row of the
        // current section and returns 2; every other row returns 1. A result of -1 skips the
        // push-up case.
        int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }
	
	public CarCity getCity(int position) {
		return ListUtils.getItem(cities, position);
	}
	
	/**
	 * 填充顶部分隔条，设置内容
	 */
	@Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = sectionIndexer.getSectionForPosition(position);
        // The header text is the entry at this section's index in the array from getSections().
        String title = (String) sectionIndexer.getSections()[section];
        ((TextView) header.findViewById(R.id.list_car_city_title)).setText(title);
    }
	
    public void setCities(List<CarCity> cities, SectionIndexHelper helper) {
    	// The helper is set before the notify below so the redraw uses matching sections; the
    	// helper and the list must describe the same positions.
    	sectionIndexer = helper;
		this.cities.clear();
		// Null or empty input leaves the adapter empty but still notifies.
		if (cities != null && cities.size() > 0) 
			this.cities.addAll(cities);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ListUtils.size(cities);
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder = null;
		if (convertView == null) {
			holder = new CityViewHolder();
			// Inflated with a null parent, so layout attributes on the item's root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_car_city_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.list_car_city_title);
			holder.nameText = (TextView) convertView.findViewById(R.id.list_car_city_name);
            holder.divider = convertView.findViewById(R.id.list_car_city_line);
            // The divider is hidden once at creation and never shown again here.
            holder.divider.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}
		
		int section = sectionIndexer.getSectionForPosition(position);
		// The title row appears only where its section begins; if a section starts at position 7,
		// only row 7 shows that title.
		if (sectionIndexer.getPositionForSection(section) == position) {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.titleText.setText(sectionIndexer.getSection(section));
		} else{
			holder.titleText.setVisibility(View.GONE);
		}
		
		CarCity city = getCity(position);
		if(city != null){
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(city.getCityname());
		}
		
		return convertView;
	}
	
	
	static class CityViewHolder {
		TextView titleText;
		TextView nameText;
		View divider;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        // Passes the position just above the first visible row, which is -1 when the list is at
        // the top.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem - 1);
        }	
    }
	
}
