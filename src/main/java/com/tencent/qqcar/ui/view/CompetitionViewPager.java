/*
 * Shows a horizontally paged strip of cars, three per page, with a row of indicator dots beneath
 * it, and opens a car-series screen when a car picture is tapped. setCars rebuilds everything: it
 * splits the list into pages, and when there is more than one page it adds a copy of the last page
 * in front and a copy of the first page behind, so the real pages sit at pager indices 1 to
 * pageCount. onPageSelected works out which real page a landing index stands for, and
 * onPageScrollStateChanged jumps there without animation once scrolling stops. The result is that
 * swiping appears endless, and updateIndicator keeps the dots in step.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.CSDFragmentActivity;
import com.tencent.qqcar.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CompetitionViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout indicatorLayout;
	private ViewPager viewPager;
	
	/**
	 * Index of the dot drawn as current (disabled); dot indices start at 0, one less than the
	 * matching pager index.
	 */
	private int currentIndicator;
	
	private List<View> pageViews = new ArrayList<View>();
	private ViewPagerAdapter adapter;
	/**
	 * Number of real pages, the car count divided by three and rounded up; together with startPage
	 * it bounds the real pager indices.
	 */
	private int pageCount = 1;
	/**
	 * Set when a page is selected and cleared once the scroll goes idle, so the non-animated jump
	 * happens only after the swipe has settled.
	 */
	private boolean scrollPending = false;
	/**
	 * Pager index of the first real page; index 0 holds the leading copy when there are several
	 * pages.
	 */
	private int startPage = 1;
	/**
	 * Real pager index chosen by onPageSelected and applied when scrolling stops.
	 */
	private int targetPage = startPage;
	
	private List<Car> cars;
	private int itemCount;
	
	public CompetitionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	// 添加必要的指示点
	private void addIndicator(int i) {
		// Each call appends one dot; dot 0 starts disabled, the same state updateIndicator uses to
		// mark the current dot, which matches currentIndicator being reset to 0.
		ImageView img = new ImageView(context);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 10, 0);
		img.setLayoutParams(lp);
		img.setBackgroundResource(R.drawable.viewpager_indicator_selector);
		if (i == 0) {
			img.setEnabled(false);
		}
		indicatorLayout.addView(img);
	}
	
	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		inflater.inflate(R.layout.view_competition, this);
		setOrientation(LinearLayout.VERTICAL);
		viewPager = (ViewPager) this.findViewById(R.id.competition_viewPager);
		indicatorLayout = (LinearLayout) this.findViewById(R.id.competition_tiplayout);
		
		AppConfig displayInfo = AppConfig.getInstance();
		// The pager height is a quarter of the screen width plus 72 density-scaled units; for
		// example, a 1080-pixel-wide screen at density 3 gives 270 + 216 = 486 pixels.
		int width = (int) (displayInfo.getScreenWidth() / 4 + 72 * displayInfo.getDensity()); // 横图的高度，动态计算
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, width);
		viewPager.setLayoutParams(params);
	}
	
	// 更新指示点
	private void updateIndicator(int position) {
		position = position - 1; // 适应index
		int count = indicatorLayout.getChildCount();
		
		// Pager index 1 maps to dot 0; the leading and trailing copies map to -1 and pageCount,
		// which fall outside the dots and are ignored.
		if (position < 0 || position > count - 1) {
			return;
		}
		
		// Nothing changes when the stored current dot is out of range or is already the requested
		// one.
		if (currentIndicator < 0 || currentIndicator > count - 1 || currentIndicator == position) {
			return;
		}
		
		View left = indicatorLayout.getChildAt(position);
		View right = indicatorLayout.getChildAt(currentIndicator);
		
		if (left != null && right != null) {
			// The new dot is disabled to mark it current, the old one is re-enabled, and then the
			// new index is remembered.
			left.setEnabled(false);
			right.setEnabled(true);
			currentIndicator = position; // 更新
		}
	}
	
	/**
	 * Builds one page for the cars starting at index position and appends it to pageViews, so
	 * pages must be added in pager order. Each of the three slots shows a car only when its index
	 * is inside the list and the entry is not null; otherwise the slot is made INVISIBLE, which
	 * keeps its space so the row does not shift. For example, with seven cars, position 6 fills
	 * slot one and hides slots two and three.
	 */
	private void addPageView(int position) {
		CompetitionItemHolder hodler = new CompetitionItemHolder(this);
		View v = inflater.inflate(R.layout.view_viewpager_item, null);
		
		hodler.rootLayout1 = v.findViewById(R.id.serial_root_layout1);
		hodler.pic1 = (AsyncImageViewEx) v.findViewById(R.id.serial_pic1);
		hodler.discount1 = (ImageView) v.findViewById(R.id.serial_discount1);
		hodler.advice1 = (ImageView) v.findViewById(R.id.serial_advice1);
		hodler.name1 = (TextView) v.findViewById(R.id.serial_name1);
		hodler.price1 = (TextView) v.findViewById(R.id.serial_price1);
		
		hodler.rootLayout2 = v.findViewById(R.id.serial_root_layout2);
		hodler.pic2 = (AsyncImageViewEx) v.findViewById(R.id.serial_pic2);
		hodler.discount2 = (ImageView) v.findViewById(R.id.serial_discount2);
		hodler.advice2 = (ImageView) v.findViewById(R.id.serial_advice2);
		hodler.name2 = (TextView) v.findViewById(R.id.serial_name2);
		hodler.price2 = (TextView) v.findViewById(R.id.serial_price2);
		
		hodler.rootLayout3 = v.findViewById(R.id.serial_root_layout3);
		hodler.pic3 = (AsyncImageViewEx) v.findViewById(R.id.serial_pic3);
		hodler.discount3 = (ImageView) v.findViewById(R.id.serial_discount3);
		hodler.advice3 = (ImageView) v.findViewById(R.id.serial_advice3);
		hodler.name3 = (TextView) v.findViewById(R.id.serial_name3);
		hodler.price3 = (TextView) v.findViewById(R.id.serial_price3);
		
		if (position < itemCount && cars.get(position) != null) {
			hodler.rootLayout1.setVisibility(View.VISIBLE);
			hodler.pic1.loadImageWithPlaceholder(cars.get(position).getSerialPic(), R.drawable.small_default_car);
			hodler.name1.setText(cars.get(position).getSerialName());
			hodler.price1.setText(cars.get(position).getSerialPrice());
			
			if (TextUtils.isEmpty(cars.get(position).getActivityInfo())) {
				hodler.discount1.setVisibility(View.GONE);
			} else {
				hodler.discount1.setVisibility(View.VISIBLE);
			}
			
			if (cars.get(position).isGold()) {
				hodler.advice1.setVisibility(View.VISIBLE);
			} else {
				hodler.advice1.setVisibility(View.GONE);
			}
			
			// The car is stored as the picture's tag so onClick can read it back; only the
			// picture, not the whole slot, responds to taps.
			hodler.pic1.setTag(cars.get(position));
			hodler.pic1.setOnClickListener(this);
		} else {
			hodler.rootLayout1.setVisibility(View.INVISIBLE);
		}
		
		if (position + 1 < itemCount && cars.get(position + 1) != null) {
			hodler.rootLayout2.setVisibility(View.VISIBLE);
			hodler.pic2.loadImageWithPlaceholder(cars.get(position + 1).getSerialPic(), R.drawable.small_default_car);
			hodler.name2.setText(cars.get(position + 1).getSerialName());
			hodler.price2.setText(cars.get(position + 1).getSerialPrice());
			
			if (TextUtils.isEmpty(cars.get(position + 1).getActivityInfo())) {
				hodler.discount2.setVisibility(View.GONE);
			} else {
				hodler.discount2.setVisibility(View.VISIBLE);
			}
			
			if (cars.get(position + 1).isGold()) {
				hodler.advice2.setVisibility(View.VISIBLE);
			} else {
				hodler.advice2.setVisibility(View.GONE);
			}
			
			hodler.pic2.setTag(cars.get(position + 1));
			hodler.pic2.setOnClickListener(this);
		} else {
			hodler.rootLayout2.setVisibility(View.INVISIBLE);
		}
		
		if (position + 2 < itemCount && cars.get(position + 2) != null) {
			hodler.rootLayout3.setVisibility(View.VISIBLE);
			hodler.pic3.loadImageWithPlaceholder(cars.get(position + 2).getSerialPic(), R.drawable.small_default_car);
			hodler.name3.setText(cars.get(position + 2).getSerialName());
			hodler.price3.setText(cars.get(position + 2).getSerialPrice());
			
			if (TextUtils.isEmpty(cars.get(position + 2).getActivityInfo())) {
				hodler.discount3.setVisibility(View.GONE);
			} else {
				hodler.discount3.setVisibility(View.VISIBLE);
			}
			
			if (cars.get(position + 2).isGold()) {
				hodler.advice3.setVisibility(View.VISIBLE);
			} else {
				hodler.advice3.setVisibility(View.GONE);
			}
			
			hodler.pic3.setTag(cars.get(position + 2));
			hodler.pic3.setOnClickListener(this);
		} else {
			hodler.rootLayout3.setVisibility(View.INVISIBLE);
		}
		
		pageViews.add(v);
	}
	
	/**
	 * Replaces the cars and rebuilds all pages, dots and the adapter; a null or empty list hides
	 * the whole view and leaves the old pages in place.
	 */
	public void setCars(List<Car> cars) {
		this.cars = cars;
		
		if (this.cars != null && this.cars.size() > 0) {
			this.setVisibility(View.VISIBLE);
			pageViews.clear();
			indicatorLayout.removeAllViews();
			itemCount = this.cars.size();
			// Pages are the car count divided by three and rounded up: 6 cars give 2 pages, 7 cars
			// give 3.
			if (itemCount % 3 == 0) {
				pageCount = itemCount / 3;
			} else {
				pageCount = itemCount / 3 + 1;
			}
			
			// Selection state is reset so that the first real page and its dot start as current.
			startPage = 1;
			targetPage = startPage;
			currentIndicator = 0;
			
			if (pageCount > 1) {
				indicatorLayout.setVisibility(View.VISIBLE);
				// The leading copy starts at the first car of the last page: 6 cars give index 3,
				// and 7 cars give index 6 (7 minus 7 % 3).
				if (itemCount % 3 == 0) {
					addPageView(itemCount - 3);// 加多一页，最左边
				} else {
					addPageView(itemCount - itemCount % 3);// 加多一页，最左边
				}
				// Real pages start at car indices 0, 3, 6 and so on, each with one dot, so for 7
				// cars the pager holds indices 0 to 4 and dots 0 to 2.
				for (int i = 0; i < pageCount; i++) {
					addPageView(i * 3);
					addIndicator(i);
				}
				// Repeating the first page last lets a forward swipe from the last real page land
				// on a page that looks like page one.
				addPageView(0);// 加多一页，最右边
			} else {// 只有一页的情况
				// A single page gets no copies, and its dots are hidden with INVISIBLE, so their
				// space is kept.
				addPageView(0);
				indicatorLayout.setVisibility(View.INVISIBLE);
			}
			
			adapter = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(this);
			// Opens on index 1, the first real page.
			viewPager.setCurrentItem(startPage);
		} else {
			this.setVisibility(View.GONE);// 隐藏
		}
	}
	
	@Override
	public void onClick(View v) {
		// In this class only the car pictures set up in addPageView register this listener, so the
		// tag is a Car; a null tag does nothing.
		Car car = (Car) v.getTag();
		// 车系信息
		if (car != null) {
			Intent intent = new Intent(context, CSDFragmentActivity.class);
			intent.putExtra("serial_id", car.getSerialId());
			intent.putExtra("serial_name", car.getSerialName());
			// The extras carry the series id and name plus a fixed source value of 8.
			intent.putExtra("serial_from", 8);
			context.startActivity(intent);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// Once the swipe settles, the pager jumps without animation from a copy page to the real
		// page it mirrors (or stays put on a real page), and then the dots follow.
		if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE && scrollPending) {
			scrollPending = false;
			viewPager.setCurrentItem(targetPage, false);// 切换到true page
			updateIndicator(targetPage);// 更新指示点
		}
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	
	@Override
	public void onPageSelected(int position) {
		// Worked example with 3 real pages (indices 1 to 3): landing on 4, the copy of page one,
		// targets 1; landing on 0, the copy of the last page, targets 3; any other index targets
		// itself.
		scrollPending = true;
		if (position > pageCount) {
			targetPage = startPage;
		} else if (position < startPage) {
			targetPage = pageCount;
		} else {
			targetPage = position;
		}
	}
	
}
