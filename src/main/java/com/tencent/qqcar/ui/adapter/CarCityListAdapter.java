/*
 * Binds a sectioned list of CarCity rows for a PinnedHeaderListView. setDatas supplies the cities
 * and a SectionIndexHelper, and getView and both header methods ask that indexer which section a
 * position falls in. getView shows a section title only on each section's first row.
 * getPinnedHeaderState and configurePinnedHeader answer the list's header calls, and onScroll
 * passes a position based on the first visible row to updatePinnedHeader.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class CarCityListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, 
		AbsListView.OnScrollListener {
	
	private Context mContext;

	private List<CarCity> datas;
	
	private SectionIndexHelper mIndexer;

	public CarCityListAdapter(Context c) {
		mContext = c;
		datas = new ArrayList<CarCity>();
	}

	/**
	 * Stores the caller's list itself, with no copy and no notifyDataSetChanged call. The indexer
	 * must describe this list and be set before any rows are drawn.
	 */
	public void setDatas(List<CarCity> data, SectionIndexHelper indexer) {
		datas = data;
		mIndexer = indexer;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested and the unset indexer is never
		// reached.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public CarCity getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		RelativeLayout layout;
		TextView title;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater inflater = null;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_car_city_item, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.list_car_city_layout);
			holder.title = (TextView) convertView
					.findViewById(R.id.list_car_city_title);
			holder.name = (TextView) convertView
					.findViewById(R.id.list_car_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CarCity item = getItem(position);
		
		// A row shows the title only when it is its section's first position. For example, if
		// section 2 starts at 7, row 7 shows the title and rows 8 onward hide it, which also
		// clears a title left on a recycled view.
		int section = mIndexer.getSectionForPosition(position);

        // 设置分割线内容
        if (mIndexer.getPositionForSection(section) == position) {
        	holder.title.setVisibility(View.VISIBLE);
        	holder.title.setText(mIndexer.getSection(section));
        	holder.title.setBackgroundResource(R.color.app_pinned_bg_color);
        } else {
        	holder.title.setVisibility(View.GONE);
        }

		holder.name.setVisibility(View.VISIBLE);
		holder.name.setText(item.getCityname());

		return convertView;
	}

	/**
	 * Returns 0 for a negative position, 2 for the last row before the next section starts, and 1
	 * otherwise. With sections starting at 0 and 5, position 4 gives 2 and position 3 gives 1. A
	 * next start of -1 is treated as having no next section.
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
        // Casts the section entry to String, so the indexer's sections must be strings and the
        // header must contain list_car_city_title.
        Object item = mIndexer.getSections()[section];
        TextView title = (TextView) header.findViewById(R.id.list_car_city_title);
        title.setText((String) item);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes one less than the first visible index, so with row 0 at the top the list receives
		// -1, which getPinnedHeaderState maps to 0.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem-1);
		}
	}
}
