/*
 * Binds a ranking list of car series to rows showing the series name, its level, an optional price
 * and a picture loaded asynchronously, with a small default logo shown meanwhile. setRankList must
 * be called before the list asks for rows. clearAdapterListData empties the caller's list and then
 * sets it back to null. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.AsyncImageView;

import java.util.ArrayList;

/**
 * 车系排行榜list适配器
 *
 */
public class RankListAdapter extends BaseAdapter {

	/**
	 * Null before setRankList and after clearAdapterListData; getCount and getView need it set.
	 */
	private ArrayList<Car> rankList;
	private LayoutInflater inflater;
	private Context context;
	
	public RankListAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * 设置数据
	 * @param rankList 排行榜车系列表
	 */
	public void setRankList(ArrayList<Car> rankList){
		this.rankList = rankList;
	}
	
	/**
	 * 释放列表数据
	 */
	public void clearAdapterListData() {
		// The list is the caller's object, so clearing it empties it for the caller as well.
		if (rankList != null) {
			rankList.clear();
			rankList = null;
		}
	}
	
	public int getCount() {
		return rankList.size();
	}

	public Object getItem(int position) {
		return rankList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// Child views are looked up only when a row is first inflated; recycled rows take them
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_car_rank_item, null);
			viewHolder.carName = (TextView) convertView.findViewById(R.id.txt_car_name);
			viewHolder.carLevel = (TextView) convertView.findViewById(R.id.txt_car_level);
			viewHolder.carPrice = (TextView) convertView.findViewById(R.id.txt_car_price);
			viewHolder.viewCarPicLayout = convertView.findViewById(R.id.view_car_pic);
			viewHolder.imgCarPic = (AsyncImageView) convertView.findViewById(R.id.img_car_pic);
			viewHolder.imgPicTemplate = (ImageView) convertView.findViewById(R.id.img_pic_template);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Car car = rankList.get(position);
		if (car != null) {
			
			viewHolder.carName.setText(car.getSerialName());
			viewHolder.carLevel.setText(car.getLevel());
			String price = car.getSerialPrice();
			// An empty price hides the price view, and a later non-empty price on the same
			// recycled row shows it again.
			if (!TextUtils.isEmpty(price)) {
				viewHolder.carPrice.setVisibility(View.VISIBLE);
				viewHolder.carPrice.setText(price);
			} else {
				viewHolder.carPrice.setVisibility(View.GONE);
			}
			// Made visible on every bind so a recycled row always shows its picture block.
			viewHolder.viewCarPicLayout.setVisibility(View.VISIBLE);
			// The default logo resource goes along with the URL so the row has a picture before
			// the real one arrives.
			viewHolder.imgCarPic.setImageUrl(car.getSerialPic(), R.drawable.default_small_logo);
			
		}
		
		int defaultPaddingLeft = convertView.getPaddingLeft();
	    int defaultPaddingRight = convertView.getPaddingRight();
	    int defaultPaddingTop = convertView.getPaddingTop();
	    int defaultPaddingBottom = convertView.getPaddingBottom();
	    convertView.setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom);
		return convertView;
	}

	private class ViewHolder {
		/** 车系区域**/
		View viewCarPicLayout;
		/** 车系图片  */
		AsyncImageView imgCarPic;
		/** 车系图片水印  */
		ImageView imgPicTemplate;
		/** 车系名称  */
		TextView carName;
		/** 车系等级  */
		TextView carLevel;
		/** 车系价格  */
		TextView carPrice;
	}
	
}
