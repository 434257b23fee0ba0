/*
 * Binds a list of car models to rows of a sectioned list whose letter header stays pinned at the
 * top. setModelList and setDatas must both be called before the list asks for rows, because
 * getCount, getView and the header callbacks read the list and the section indexer directly. A row
 * shows its letter only when it is the first row of its section. Each row shows the model name,
 * gearbox and price, and has two click targets that log an analytics event and then open either
 * the config details screen or the ask-price screen. onScroll passes the first visible position to
 * the list so the pinned header follows the scroll.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.ui.CarConfigDetailsActivity;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 车型列表Adapter
 *
 */
public class ModelItemAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{

	/**
	 * Rows currently shown: null before setModelList and again after clearAdapterListData.
	 */
	private ArrayList<Model> mShowList;
	private LayoutInflater inflater;
	/**
	 * Kept as an Activity because the click handler starts screens and logs analytics events with
	 * it.
	 */
	private Activity context;
	/**
	 * Maps positions to sections and back; it drives both the letter shown in each row and the
	 * pinned header.
	 */
	private SectionIndexHelper mIndexer;
	
	public ModelItemAdapter(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 设置数据
	 * @param modelList 某个分类下的车型列表
	 */
	public void setModelList(ArrayList<Model> modelList){
		// Stored by reference, so rows always read the caller's current list object.
		this.mShowList = modelList;
	}
	
	/**
	 * 设置排序字母
	 * @param indexer
	 */
	public void setDatas(SectionIndexHelper indexer) {
		this.mIndexer = indexer;
	}
	
	/**
	 * 释放列表数据
	 */
	public void clearAdapterListData() {
		// The list is the caller's own object, so clear() empties it for the caller too. The
		// reference is then dropped, and getCount needs a new list before it is called again.
		if (mShowList != null) {
			mShowList.clear();
			mShowList = null;
		}
	}
	
	public int getCount() {
		// Requires setModelList to have been called with a non-null list.
		return mShowList.size();
	}

	public Object getItem(int position) {
		return mShowList.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// A new row view looks up its child views once and caches them in a holder kept in the
		// view's tag. Recycled views read the holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_car_model_item, null);
			viewHolder.carConfigLayout = (RelativeLayout) convertView.findViewById(R.id.layout_car_config);
			viewHolder.modelKey = (TextView) convertView.findViewById(R.id.txt_model_key);
			viewHolder.modelLine = (TextView) convertView.findViewById(R.id.line_model_item);
			viewHolder.modelName = (TextView) convertView.findViewById(R.id.txt_model_name);
			viewHolder.priceHigh = (TextView) convertView.findViewById(R.id.txt_model_price_high);
			viewHolder.priceLow = (TextView) convertView.findViewById(R.id.txt_model_price_low);
			viewHolder.gearboxTip = (TextView)convertView.findViewById(R.id.model_gearbox_tip);
			viewHolder.gearbox = (TextView)convertView.findViewById(R.id.txt_model_gearbox);
			viewHolder.enquiryLayout = (LinearLayout)convertView.findViewById(R.id.model_enquiry);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Model item = mShowList.get(position);
		
		// Example: section A covers positions 0 to 2 and section B starts at 3. For position 3,
		// the section is B and its first position is 3, so the row shows "B" and hides the divider
		// line. Position 4 shows the line instead.
		int section = mIndexer.getSectionForPosition(position);
		
		int valid = mIndexer.getPositionForSection(section);

		if (position == valid) {//当前位置等于该分类首字母的Char位置 ，则认为此position为该分类下第一个item
			viewHolder.modelKey.setVisibility(View.VISIBLE);
			viewHolder.modelLine.setVisibility(View.GONE);
			viewHolder.modelKey.setText(mIndexer.getSection(section));
		} else {
			viewHolder.modelKey.setVisibility(View.GONE);
			viewHolder.modelLine.setVisibility(View.VISIBLE);
		}
		
		// Set on every bind so a recycled row always shows its info block.
		viewHolder.carConfigLayout.setVisibility(View.VISIBLE);
		
		if (item != null) {
			
			//车型名称
			viewHolder.modelName.setText(item.getModelName());
			
			 //判断档位是否为空
			 if(TextUtils.isEmpty(item.getGearbox())){
				// INVISIBLE rather than GONE keeps the gearbox space, so the row layout does not
				// shift.
				viewHolder.gearboxTip.setVisibility(View.INVISIBLE);
			    viewHolder.gearbox.setVisibility(View.INVISIBLE);	
			 }else{	 
				 viewHolder.gearboxTip.setVisibility(View.VISIBLE);
				 viewHolder.gearbox.setVisibility(View.VISIBLE);
				 //变速器类型名称
				 viewHolder.gearbox.setText(item.getGearbox());
			 } 
			
			//有价格区间时显示最低价和划线的最高价
			if(item.getPriceLow() > 0 && item.getPriceHigh() > 0 && item.getPriceLow() < item.getPriceHigh()){
				
				//最低价
				viewHolder.priceLow.setVisibility(View.VISIBLE);
				// Example: low 10.5 and high 15.2 meet the condition, so the row shows "10.5万" in
				// bold next to a struck-through "15.2万".
				viewHolder.priceLow.setText(item.getPriceLow()+"万");
				// Fake bold is applied on the paint, and it stays on that paint for later binds of
				// this row.
				viewHolder.priceLow.getPaint().setFakeBoldText(true);
				
				//最高指导价
				viewHolder.priceHigh.setText(item.getPriceHigh()+"万");
				// The strike-through flag is added to the existing paint flags of this text.
				viewHolder.priceHigh.setPaintFlags(viewHolder.priceHigh.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				// Without a valid range, the low price is hidden and any strike-through left by a
				// recycled row is removed. Example: low 0 and high 12 give a plain "12万"; a high
				// of 0 or less shows the priceZero string.
				viewHolder.priceLow.setVisibility(View.GONE);
				viewHolder.priceHigh.setPaintFlags(viewHolder.priceHigh.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				if (item.getPriceHigh()>0) {
					viewHolder.priceHigh.setText(item.getPriceHigh()+"万");	
				}else{
					viewHolder.priceHigh.setText(R.string.priceZero);
				}
				
			}
		}
		
		// A new listener is made on each bind, so a recycled row's clicks use the position it now
		// shows.
		viewHolder.carConfigLayout.setOnClickListener(new myClick(position));
		viewHolder.enquiryLayout.setOnClickListener(new myClick(position));
		int defaultPaddingLeft = convertView.getPaddingLeft();
	    int defaultPaddingRight = convertView.getPaddingRight();
	    int defaultPaddingTop = convertView.getPaddingTop();
	    int defaultPaddingBottom = convertView.getPaddingBottom();
	    convertView.setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom);
		return convertView;
	}

	private class ViewHolder {
		/** 车信息ll **/
		RelativeLayout carConfigLayout;
		/** ABC...YZ# */
		TextView modelKey;
		/** 横线 */
		TextView modelLine;
		/** 车型名称  */
		TextView modelName;
		/** 最高指导价格  */
		TextView priceHigh;
		/** 最低价格  */
		TextView priceLow;
		/** 档位提示 */
		TextView gearboxTip;
		/** 档位类型 */
		TextView gearbox;
		/** 询价 */
		LinearLayout enquiryLayout;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a header to move; other list types are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0：隐藏，1：显示，2：被下一分类标题顶起
		if (position < 0) {
			return 0;
		}
		
		int section = mIndexer.getSectionForPosition(position);
		
		// Finds where the following section begins, so the last row of this section can be
		// detected.
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);

		// Example: if section B starts at 5, position 4 returns 2 and the header is pushed up by
		// the next title. A result of -1 means there is no next section, so the header just stays
		// shown.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		
		// The section objects are expected to be Strings; any other type makes this cast throw.
		String title = (String) mIndexer.getSections()[section];
		((TextView) header.findViewById(R.id.txt_model_key)).setText(title);
	}
	
	private class myClick implements View.OnClickListener {

		private int pos = 0;
		public myClick(int pos) {
			this.pos = pos;
		}
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			Properties prop = new Properties();
			// One listener class serves both click targets and picks the action from the clicked
			// view's id.
			switch(view.getId()) {
				case R.id.layout_car_config:
					prop.clear();
					prop.put("modelname", mShowList.get(pos).getModelName());
					// Logs the model name under the details event, then opens the details screen
					// with the model id as "car_type_id".
					StatService.trackCustomKVEvent(context, "qqcar_carserial_modeldetail", prop);
					intent.setClass(context, CarConfigDetailsActivity.class);
					intent.putExtra("car_type_id",mShowList.get(pos).getModelId());
					context.startActivity(intent);
					break;
				case R.id.model_enquiry:
					prop.clear();
					prop.put("modelname", mShowList.get(pos).getModelName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_modellist_askprice", prop);
					// The ask-price screen gets its model and series values as String extras in a
					// Bundle.
					Bundle bundle = new Bundle();
					bundle.putString("model_name",mShowList.get(pos).getModelName());
					bundle.putString("model_id",mShowList.get(pos).getModelId());
					bundle.putString("serial_id",mShowList.get(pos).getSerialId());
					bundle.putString("brand_id",mShowList.get(pos).getBrandName());
					
					intent.setClass(context, AskPriceActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
					break;
			}
		}
		
	}
}
