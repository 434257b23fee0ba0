/*
 * Shows a horizontally scrolling row of used-car cards. setData rebuilds the row from a list of
 * cars. Each card carries its UsedCar as a view tag, and the shared onClick reads that tag to
 * report a stat event and open the detail activity with the car's id under "ucar_id".
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.UsedCar;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.UCarDetailActivity;
import com.tencent.qqcar.utils.StringUtils;

import java.util.List;

/**
 * 超值二手车
 */
public class UCValuableView extends HorizontalScrollView implements
		OnClickListener {

	private Context context;
	private LinearLayout container;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams itemLayoutParams;
	/**
	 * Same width and left margin as the other cards, plus a right margin so the row ends with the
	 * same gap it starts with.
	 */
	private LinearLayout.LayoutParams lastItemLayoutParams;

	public UCValuableView(Context context) {
		super(context);
		init(context);
	}

	public UCValuableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		container = new LinearLayout(this.context);
		// 设置水平布局
		container.setOrientation(LinearLayout.HORIZONTAL);
		// A HorizontalScrollView hosts one direct child, so every card goes into this container.
		// WRAP_CONTENT lets it grow wider than the screen and scroll.
		addView(container, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
		// 禁用了边缘反馈颜色
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		// Dimension values are cast to int pixels, dropping any fraction. One params object is
		// shared by every card except the last.
		int width = (int) this.context.getResources().getDimension(R.dimen.px_300);
		int margin = (int) this.context.getResources().getDimension(R.dimen.px_24);
		
		itemLayoutParams = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.leftMargin = margin;

		lastItemLayoutParams = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lastItemLayoutParams.leftMargin = margin;
		lastItemLayoutParams.rightMargin = margin;
	}

	/**
	 * v is a card's root layout, whose tag setData set to its UsedCar; a view without that tag
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		// 进入对应的二手车详情页面
		UsedCar data = (UsedCar) v.getTag();
		if (data != null) {
			if (context != null) {
				StatReporter.trackEvent(CarApplication.getInstance(),
						"qqcar_usedCar_home_today_rcmd_car");
				Intent intent = new Intent(context, UCarDetailActivity.class);
				intent.putExtra("ucar_id", data.getId());
				context.startActivity(intent);
			}
		}
	}
	
	public void setData(List<UsedCar> data){
		// A null or empty list only hides the view; old children stay. A later non-empty call makes
		// it visible again.
		if(data == null || data.size() <= 0){
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			/* 设置新数据 */
			container.removeAllViews();
			// The last-card check uses the list index, and null entries are skipped but still
			// counted. With three entries and a null last one, both cards get itemLayoutParams and
			// none gets the right margin.
			int count = data.size();
			for (int i = 0; i < count; i++) {
				UsedCar item = data.get(i);
				if(item == null)
					continue;
				/* 设置item的holder */
				UsedCarViewHolder holder = new UsedCarViewHolder();
				// Inflated without a parent; layout params are supplied when the card is added to
				// the container.
				View mView = inflater.inflate(R.layout.view_valuable_item, null);
				holder.itemView = mView.findViewById(R.id.viewpager_root_layout);
				holder.picView = (AsyncImageView) mView.findViewById(
						R.id.viewpager_serial_pic);
				holder.nameTv = (TextView) mView.findViewById(
						R.id.viewpager_serial_name);
				holder.dateMileageTv = (TextView) mView.findViewById(
						R.id.viewpager_serial_date_mileage);
				holder.priceTv = (TextView) mView
						.findViewById(R.id.viewpager_serial_price);
				/* 设置每一项的内容 */
				holder.picView.setImageUrl(item.getPic(), R.drawable.small_default_car);
				holder.nameTv.setText(item.getName());
				holder.dateMileageTv.setText(context.getString(R.string.uchome_recmd_date_mileage, 
						item.getLicensedDate(), item.getMileage()));
				// The price is first put into the string resource, then formatPriceText is applied
				// to the whole string with the argument 12.
				String price = context.getString(R.string.uchome_prcie, item.getPrice());
				holder.priceTv.setText(StringUtils.formatPriceText(price, 12));
				/* 绑定点击监听 */
				holder.itemView.setTag(item);
				holder.itemView.setOnClickListener(this);
				/* 添加到布局 */
				if (i == count - 1) {
					container.addView(mView, lastItemLayoutParams);
				} else {
					container.addView(mView, itemLayoutParams);
				}
			}
		}
	}

	/**
	 * Filled for one card inside the loop; no reference to it is kept afterwards.
	 */
	static class UsedCarViewHolder {

		View itemView;
		AsyncImageView picView;
		TextView nameTv;
		TextView dateMileageTv;
		TextView priceTv;

	}

}
