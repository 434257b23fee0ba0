/*
 * Shows a vertical list with one tappable row per valid BrandShop, and opens that shop's URL in a
 * web page when a row is tapped. setData inflates a row for each shop, stores the shop as the
 * row's tag and registers this view as the row's click listener. onClick then reads the shop back
 * from the tag.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.BrandShop;

import java.util.List;

/**
 * 品牌4S店
 *
 */

public class BrandShopView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LayoutParams layoutParams;

	public BrandShopView(Context context) {
		super(context);
		init(context);
	}

	public BrandShopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BrandShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.list_none);
		// One LayoutParams instance is reused for every row added in setData, so each row is full
		// width and as tall as the px_120 dimension.
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,(int)getResources().getDimension(R.dimen.px_120));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null && v.getTag() instanceof BrandShop) {
			BrandShop brandShop = (BrandShop)v.getTag();
			// The shop is checked with isValid again at click time before its URL is opened.
			if (brandShop != null && brandShop.isValid()) {
				NavigationHelper.openWebPage(context, brandShop.getUrl());
			}
		}
	}

	/**
	 * 设置4S店数据
	 *
	 * @param brandShops
	 */
	public void setData(List<BrandShop> brandShops) {
		// Null or empty input changes nothing, and the old rows and visibility stay. Otherwise old
		// rows are cleared first, so repeated calls do not stack duplicates.
		if (brandShops != null && brandShops.size() > 0) {
			setVisibility(View.VISIBLE);
			removeAllViews();

			LayoutInflater inflater = LayoutInflater.from(context);
			int size = brandShops.size();
			for (int i = 0; i < size; i++) {
				BrandShop brandShop = brandShops.get(i);
				// Null or invalid shops are skipped, so the view can be visible with no rows if no
				// entry is valid.
				if (brandShop != null && brandShop.isValid()) {
					View view = inflater.inflate(R.layout.list_brand_shop_item, null);
					AsyncImageView aImg = (AsyncImageView)view.findViewById(R.id.shop_brand_logo_aiv);
					TextView text = (TextView)view.findViewById(R.id.shop_brand_name_tv);
					aImg.setImageUrl(brandShop.getBrandPic(), R.drawable.small_default_brand);
					text.setText(brandShop.getBrandName());
					view.setTag(brandShop);
					view.setOnClickListener(this);
					addView(view, layoutParams);
				}
			}
		}
	}

}
