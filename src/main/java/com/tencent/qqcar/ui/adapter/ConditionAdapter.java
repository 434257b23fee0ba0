/*
 * Lists filter condition items grouped into sections, showing a section title above the first item
 * of each section and a divider line above the rest, and coloring the item whose id equals
 * selectedId. setData supplies both the items and the SectionIndexHelper that getView consults for
 * every row, so it must be called before the list draws. The selected color is resolved once from
 * a color resource passed to the constructor.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 筛选条件适配器 
 *
 */
public class ConditionAdapter extends BaseAdapter {

	/**
	 * Starts empty so nothing is selected; getView calls equals on it, so it must stay non-null.
	 */
	private String selectedId = "";
	private List<ConditionItem> conditionItems;
	private Context context;
	private SectionIndexHelper sectionIndexer;
	private int selectedColor;
	private int normalColor;

	public ConditionAdapter(Context context, int selectedColor) {
		this.context = context;
		// The constructor's selectedColor argument is a color resource id, resolved here to a
		// color value once; normalColor is always the common text color.
		this.selectedColor = this.context.getResources().getColor(selectedColor);
		this.normalColor = this.context.getResources().getColor(R.color.common_text_color);
	}

	
	public void setSelectedId(String selectedId) {
		this.selectedId = selectedId;
	}
	
	public void setData(List<ConditionItem> items, SectionIndexHelper indexer) {
		this.conditionItems = items;
		this.sectionIndexer = indexer;
	}
	
	@Override
	public int getCount() {
		return ListUtils.size(conditionItems);
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.get(conditionItems, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConditionViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ConditionViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_ucar_brand_car_item, null);
			viewHolder.lineView = convertView.findViewById(R.id.item_car_line);
			viewHolder.productionText = (TextView) convertView
					.findViewById(R.id.item_car_production_tv);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.serial_item_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ConditionViewHolder) convertView.getTag();
		}
		
		ConditionItem item = (ConditionItem) getItem(position);		

		// Section lookup runs before the null check on the item, so it happens for every row.
		int sectionNum = sectionIndexer.getSectionForPosition(position);
		// A row starts a section when it is that section's first position: e.g. if section 2
		// starts at 7, row 7 shows the section title with no line, and row 8 shows the line with
		// no title.
		if (position == sectionIndexer.getPositionForSection(sectionNum)) {
			viewHolder.productionText.setVisibility(View.VISIBLE);
			viewHolder.lineView.setVisibility(View.GONE);
			viewHolder.productionText.setText(sectionIndexer.getSection(sectionNum));
		} else {
			viewHolder.productionText.setVisibility(View.GONE);
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		
		if (null != item) {
			viewHolder.nameText.setText(item.getName());
			// 设置选中状态
			if (selectedId.equals(item.getId())) {
				viewHolder.nameText.setTextColor(selectedColor);
			} else {
				// Resetting to the normal color matters because a recycled view may still carry
				// the selected color.
				viewHolder.nameText.setTextColor(normalColor);
			}			
		}
		return convertView;
	}

	static class ConditionViewHolder {
		TextView productionText;
		TextView nameText;
		View lineView;
	}
}
