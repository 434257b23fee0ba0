/*
 * Binds a list of Car rows to a PinnedHeaderListView grouped by a SectionIndexHelper. getView
 * draws each car and shows the group title only on a section's first row. getPinnedHeaderState and
 * configurePinnedHeader tell the list what the floating header shows. Scroll events are forwarded
 * to updatePinnedHeader. The indexer arrives through setDatas, not the constructor, and every row,
 * header and state call reads it, so setDatas must run before the list draws.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;

import java.util.List;

public class SerialAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	private Context mContext;
	/**
	 * Maps list positions to sections and back; null until setDatas is called.
	 */
	private SectionIndexHelper mIndexer;
	private List<Car> mList;

	public SerialAdapter(Context ctx, List<Car> list) {
		mContext = ctx;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in a ViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_cars_car_item, null);
			holder.divider = convertView.findViewById(R.id.item_car_line);
			holder.production = (TextView) convertView.findViewById(R.id.item_car_production_tv);
			holder.serialInfo = (RelativeLayout) convertView.findViewById(R.id.item_car_ll);
			holder.pic = (AsyncImageView) convertView.findViewById(R.id.item_car_pic_ig);
			holder.name = (TextView) convertView.findViewById(R.id.item_serial_name_tv);
			holder.level = (TextView) convertView.findViewById(R.id.item_car_type_tv);
			holder.price = (TextView) convertView.findViewById(R.id.item_car_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Car car = mList.get(position);
		int section = mIndexer.getSectionForPosition(position);

		// 分组的第一项显示分组标题
		if (position == mIndexer.getPositionForSection(section)) {
			holder.production.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
			holder.production.setText(mIndexer.getSection(section));
		} else {
			holder.production.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}
		holder.serialInfo.setVisibility(View.VISIBLE);
		holder.name.setText(car.getSerialName());
		holder.level.setText(car.getLevel());
		holder.price.setText(car.getSerialPrice());
		holder.pic.setImageUrl(car.getSerialPic(), R.drawable.small_default_car);
		return convertView;
	}

	private class ViewHolder {
		View divider;
		TextView level;
		TextView name;
		TextView price;
		TextView production;
		AsyncImageView pic;
		RelativeLayout serialInfo;
	}

	public void setDatas(SectionIndexHelper indexer) {
		mIndexer = indexer;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// A negative position returns 0 without touching the indexer.
		if (position < 0) {
			return 0;
		}

		int section = mIndexer.getSectionForPosition(position);
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		// Returns 2 only for the last row before the next section starts; for example, if section
		// 1 starts at 5, row 4 gets 2. A -1 start skips this check, so the row gets 1.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		// The title is cast to String and written into the header's production text view, so the
		// header layout must contain that id.
		String title = (String) mIndexer.getSections()[section];

		((TextView) header.findViewById(R.id.item_car_production_tv)).setText(title);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView)
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
	}
}
