/*
 * Runs a five-tab bottom bar in which a tab's index is both its position in tabs and the Integer
 * tag on its view. A tap or a call to setSelectedStatus resets every tab to a transparent gray
 * icon and label, then lights the chosen tab fully blue and records it in selectedIndex.
 * onPageScrolled instead cross-fades two tabs by a progress value without changing selectedIndex.
 * The listener hears only about taps.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;

import java.util.ArrayList;

public class NavigationBar extends LinearLayout implements View.OnClickListener{

	/**
	 * Filled once in initView in the order home, find, bbs, video, mine; the tags set there must
	 * match these positions.
	 */
	private ArrayList<TabHolder> tabs = new ArrayList<TabHolder>();
	private OnNavigationListener listener;
	
	/**
	 * Index into tabs of the highlighted tab.
	 */
	private int selectedIndex = 0; // default home

	public NavigationBar(Context context) {
		super(context);
		initView(context);
	}
	
	public NavigationBar(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}
	
	// blends from gray (0x33) towards blue (0x00, 0x57, 0xff) by scale
	private int blendColor(float scale) {
		// Each channel moves linearly away from 0x33. At scale 0.5, s is 25.5, so the result is
		// (25, 69, 153).
		float s = 0x33 * (1.0f - scale);
		int r = (int) ( 0x00 * scale + s );
		int g = (int) ( 0x57 * scale + s );
		int b = (int) ( s + scale * 0xff );
		
		return Color.rgb(r, g, b);
	}

	private void initView(Context context) {
		this.setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.layout_navigation_bar, this, true);
		TabHolder holder = new TabHolder();

		holder.view = findViewById(R.id.navigation_btn_home);
		holder.label = (TextView) findViewById(R.id.navigation_home_txt);
		holder.icon = (ImageView) findViewById(R.id.navigation_home_img);
		holder.view.setTag(0);
		
		tabs.add(holder);
		
		holder = new TabHolder();
		holder.view = findViewById(R.id.navigation_btn_find);
		holder.label = (TextView) findViewById(R.id.navigation_find_txt);
		holder.icon = (ImageView) findViewById(R.id.navigation_find_img);
		holder.view.setTag(1);
		tabs.add(holder);
		
		holder = new TabHolder();
		holder.view = findViewById(R.id.navigation_btn_bbs);
		holder.label = (TextView) findViewById(R.id.navigation_bbs_txt);
		holder.icon = (ImageView) findViewById(R.id.navigation_bbs_img);
		holder.view.setTag(2);
		tabs.add(holder);
		
		holder = new TabHolder();
		holder.view = findViewById(R.id.navigation_btn_video);
		holder.label = (TextView) findViewById(R.id.navigation_video_txt);
		holder.icon = (ImageView) findViewById(R.id.navigation_video_img);
		holder.view.setTag(3);
		tabs.add(holder);

		holder = new TabHolder();
		holder.view = findViewById(R.id.navigation_btn_mine);
		holder.label = (TextView) findViewById(R.id.navigation_mine_txt);
		holder.icon = (ImageView) findViewById(R.id.navigation_mine_img);
		holder.redDot = (ImageView) findViewById(R.id.navigation_mine_red_dot);
		holder.view.setTag(4);
		tabs.add(holder);
		
		// Selection is set before click listeners are attached, so startup notifies no listener.
		setSelectedStatus(0);

		tabs.get(0).view.setOnClickListener(this);
		tabs.get(1).view.setOnClickListener(this);
		tabs.get(2).view.setOnClickListener(this);
		tabs.get(3).view.setOnClickListener(this);
		tabs.get(4).view.setOnClickListener(this);
		
		setBackgroundResource(R.drawable.main_tab_bg);
	}
	
	/**
	 * progress moves the highlight from the from tab to the to tab: at 0.25 the from icon gets
	 * alpha 191 and the to icon 63. Indices out of range are skipped, so -1 leaves that side
	 * untouched.
	 */
	public void onPageScrolled(float progress, int from, int to){
			
		if(from >= 0  &&  from < tabs.size() ){
			tabs.get(from).icon.setSelected(true);
			tabs.get(from).icon.setAlpha( (int) ((1.0f - progress) * 0xff) );
			tabs.get(from).label.setTextColor(blendColor( (1.0f-progress) ) );
		}
		
		if(to >= 0  &&  to < tabs.size() ){
			tabs.get(to).icon.setSelected(true);
			tabs.get(to).icon.setAlpha( (int) ((progress) * 0xff) );
			tabs.get(to).label.setTextColor(blendColor(progress) );
		}
	}

	/**
	 * The bar's own enabled state; its tabs keep taking taps.
	 */
	public void setNavigationEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public void setMineRedDotVisible(boolean visible){
		// Only the mine tab has a redDot, found in initView.
		if( tabs.get(4) != null && tabs.get(4).redDot != null) tabs.get(4).redDot.setVisibility(visible ? View.VISIBLE:View.GONE);
	}
	
	public int getSelected(){
		return selectedIndex;
	}
	
	@Override
	public void onClick(View view) {
		
		if (view != null) {
			
			if (view.getTag() != null) {
				// Tags are the Integers 0 to 4 set in initView. Tapping the tab that is already
				// selected still notifies the listener.
				setSelectedStatus((Integer) view.getTag());
				if (listener != null) {
					listener.onTabSelected(selectedIndex);
				}
			}
		}

	}
	
	public void setOnNavigationListener(OnNavigationListener listener){
		this.listener = listener;
	}
	
	public void setSelectedStatus(int selectIndex) {
		// An out-of-range index is ignored and the previous selection stays.
		if (selectIndex >= 0 && selectIndex < tabs.size()) {
			for (TabHolder tab : tabs) {
				tab.icon.setSelected(false);
				tab.icon.setAlpha( 0);
				tab.label.setTextColor(blendColor(0.0f) );
			}
			selectedIndex = selectIndex;
			
			TabHolder tab = tabs.get(selectedIndex);
			tab.icon.setSelected(true);
			tab.icon.setAlpha( 255);
			tab.label.setTextColor(blendColor(1.0f) );
		}
	}

	public static interface OnNavigationListener{
		void onTabSelected(int selected);
	}
	
	static class TabHolder{
		View view;
		ImageView icon;
		TextView label;
		ImageView redDot;
	}
}
