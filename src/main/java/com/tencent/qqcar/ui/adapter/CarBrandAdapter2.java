/*
 * Shows an alphabetised brand list with inline letter titles and drives a pinned section header
 * for an enclosing PinnedHeaderListView. setBrands flags the first brand of each letter so getView
 * can show its title, and stores the SectionIndexHelper that the pinned-header methods
 * dereference, so it must be called before the list scrolls or draws its header. As the list's
 * scroll listener, the adapter pushes the first visible position to the list on each scroll and
 * hides the OpenCarView when a touch scroll starts.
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
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.OpenCarView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.ListUtils;

import java.util.HashMap;
import java.util.List;

public class CarBrandAdapter2 extends BaseAdapter implements AbsListView.OnScrollListener,PinnedHeaderListView.PinnedHeaderAdapter {

	private List<Brand> brands = null;
	/**
	 * When true, position 0 counts as a header row for which no pinned title is shown.
	 */
	private boolean hasHeader = true;
	private SectionIndexHelper sectionIndexer;
	private Context context;
	private OpenCarView openCarView;

	public CarBrandAdapter2(Context context, OpenCarView openCarView) {
		this.context = context;
		this.openCarView = openCarView;
	}

	/**
	 * Flags the first brand for each first letter in list order, e.g. letters A, A, B flag
	 * positions 0 and 2; a letter that reappears later gets no second title. Null entries are
	 * skipped, flags are only set and never cleared, and the same list object is returned.
	 */
	private List<Brand> markFirstLetters(List<Brand> brands) {
		if (null != brands) {
			HashMap<String, String> map = new HashMap<String, String>();
			int size = brands.size();
			for (int i = 0; i < size; ++i) {
				Brand brand = brands.get(i);
				if (brand != null && !map.containsKey(brand.getFirstLetter())) {
					brand.setFirstAppear(true);
					map.put(brand.getFirstLetter(), brand.getFirstLetter());
				}
			}
		}
		return brands;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 头部区域不显示悬停标题
		if (position < (hasHeader ? 1 : 0)) {
			return 0;
		}

		int section = sectionIndexer.getSectionForPosition(position);
		// 获取下一个 section 第一个元素的位置
		int nextSectionPosition = sectionIndexer
				.getPositionForSection(section + 1);
		// Example with a header and the next section starting at 5: position 0 returns 0, position
		// 4, the last row before that section, returns 2, and positions 1 to 3 return 1. When the
		// helper answers -1 for the next section, no row returns 2.
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	public Brand getBrand(int position) {
		return  ListUtils.get(brands, position);
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = sectionIndexer.getSectionForPosition(position);
		// A negative section leaves the header's text unchanged.
		if (section >= 0) {
			String title = (String) sectionIndexer.getSections()[section];
			((TextView) header.findViewById(R.id.item_title_tv))
					.setText(title);
		}
	}

	public void setBrands(List<Brand> brands, SectionIndexHelper sectionIndexer) {
		// Flags are written onto the caller's brand objects, so they stay on those objects after
		// the call.
		this.brands = markFirstLetters(brands);
		this.sectionIndexer = sectionIndexer;
	}

	public void setHeaderEnabled(boolean enabled) {
		this.hasHeader = enabled;
	}

	@Override
	public int getCount() {
		return ListUtils.size(brands);
	}

	@Override
	public Object getItem(int position) {
		return getBrand(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new BrandViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_carbrand_brand_item, null);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.item_title_tv);
			viewHolder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_brand_ll);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.item_car_name_tv);
			viewHolder.logoView = (AsyncImageView) convertView
					.findViewById(R.id.item_brand_logo_ig);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (BrandViewHolder) convertView.getTag();
		}

		Brand brand = getBrand(position);
		if (null != brand) {
			// Both branches set the title's visibility, so a recycled row never keeps another
			// brand's letter title.
			if (brand.isFirstAppear()) {
				viewHolder.titleText.setVisibility(View.VISIBLE);
				viewHolder.titleText.setText(brand.getFirstLetter());
			} else {
				viewHolder.titleText.setVisibility(View.GONE);
			}

			viewHolder.itemLayout.setVisibility(View.VISIBLE);
			viewHolder.nameText.setText(brand.getName());
			String url = brand.getPic();
			viewHolder.logoView.setImageUrl(url, R.drawable.small_default_brand);
		}

		return convertView;
	}

	static final class BrandViewHolder {
		TextView titleText;
		RelativeLayout itemLayout;
		TextView nameText;
		AsyncImageView logoView;
	}

	/**
	 * 滚动状态改变时调用
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == arg1) {//触摸滚动
			// Only the touch-scroll state hides the panel; flings and returning to idle leave it
			// as it is.
			if (openCarView.shown) {
				openCarView.hide();
			}
		}
	}
	
	/**
	 * 滚动时调用
	 * firstVisibleItem 第一个可见item的position
	 * visibleItemCount 一个屏幕内的可见item个数
	 * totalItemCount   列表中item总数
	 */
	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a header to update; any other list is ignored here.
		if (arg0 instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) arg0).updatePinnedHeader(firstVisibleItem);
		}
	}
}
