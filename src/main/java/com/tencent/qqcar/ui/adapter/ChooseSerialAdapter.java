/*
 * Backs a list of car serials grouped under section headers. The caller passes the car list to the
 * constructor, must set a section indexer before any row is drawn, and may mark one serial id as
 * selected. For each row, getView asks the indexer which section the position belongs to and shows
 * the header label and line only at that section's first position. The serial name is drawn in the
 * app's main colour when its id matches the selected id, and in the normal text colour otherwise.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

public class ChooseSerialAdapter extends BaseAdapter{

	private Context context;
	private List<Car> carList;
	private SectionIndexHelper sectionIndexer;
	private int selectedColor;
	private int normalColor;
	private String selectedSerialId;

	public ChooseSerialAdapter(Context ctx, List<Car> list) {
		this.context = ctx;
		this.carList = list;
		// Both colours are resolved once here, so each bind only sets an int.
		this.selectedColor = context.getResources().getColor(R.color.common_app_main_color);
		this.normalColor = context.getResources().getColor(R.color.common_text_color);
	}
	
	/**
	 * Must be called before the first getView, because getView calls the indexer without a null
	 * check.
	 */
	public void setSectionIndexer(SectionIndexHelper indexer) {
		sectionIndexer = indexer;
	}
	
	/**
	 * Null means no row is highlighted; matching uses equals on the serial id, so every row with
	 * that id is highlighted.
	 */
	public void setSelectedSerialId(String id){
		selectedSerialId = id;
	}

	@Override
	public int getCount() {
		return ListUtils.size(carList);
	}

	@Override
	public Object getItem(int position) {
		return ListUtils.get(carList, position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ChooseSerialViewHolder holder = null;
		if (convertView == null) {
			holder = new ChooseSerialViewHolder();
			rowView = LayoutInflater.from(context).inflate(R.layout.list_choose_serials_item, null);
			holder.lineView = rowView.findViewById(R.id.item_choose_serial_line_tv);
			holder.labelView = (TextView)rowView.findViewById(R.id.item_choose_serial_label_tv);
			holder.nameView = (TextView)rowView.findViewById(R.id.item_choose_serial_name_tv);
			rowView.setTag(holder);
		} else {
			holder = (ChooseSerialViewHolder)convertView.getTag();
		}
		
		Car car = (Car)getItem(position);
		
		int section = sectionIndexer.getSectionForPosition(position);  
		
		// A row heads its section when the indexer maps that section back to this very position.
		// For example, if section B starts at 5, row 5 shows label B and the later rows of B hide
		// it. Both branches set visibility because a recycled row may carry the other state.
		if (position == sectionIndexer.getPositionForSection(section)) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(sectionIndexer.getSection(section));
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.GONE);
        }
		
		if (car != null) {
			if(selectedSerialId != null && selectedSerialId.equals(car.getSerialId())){
				holder.nameView.setTextColor(selectedColor);
			} else {
				holder.nameView.setTextColor(normalColor);
			}
			
			holder.nameView.setText(car.getSerialName());
		}
		
		return rowView;
	}
	
	private static class ChooseSerialViewHolder{
		View lineView;
		TextView nameView;
		TextView labelView;
	}

}
