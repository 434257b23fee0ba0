/*
 * A horizontal strip of text tabs with one ColorTrackView per ConditionItem; it tracks one
 * selected index and reports taps to a TabSelectListener. setItems rebuilds every child and then
 * selects the first tab without notifying the listener. A tap runs through onClick into
 * setSelectedStatus and then reaches the listener. setScrollProgress lets a caller drive the color
 * change between two neighbouring tabs while the scroll is part way through.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.listener.TabSelectListener;

import java.util.ArrayList;

public class TabScrollBar extends LinearLayout implements OnClickListener {

	//右边筛选条件
	private ArrayList<ColorTrackView> colorTrackViews = new ArrayList<>();

	private Context context;

	private TabSelectListener tabListener;
	private int selectedIndex = 0;
    
	//筛选条件的宽度
	private int itemWidth = 160;

	//textTabView的颜色
	private int textOriginColor = 0xff444444;  //默认状态的颜色
	private int textChangeColor = 0xffff0000;  //作用颜色

	public TabScrollBar(Context context) {
		super(context);
		init(context);
	}

	public TabScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both colors are read from resources here, so the literal defaults on the fields are always
	 * replaced before any tab is built.
	 */
	private void init(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.context = context;
		textOriginColor = context.getResources().getColor(R.color.common_text_gray_color);
		textChangeColor = context.getResources().getColor(R.color.common_app_main_color);
	}

    /**
     * Each index is range-checked on its own, so one out-of-range side is skipped while the other
     * is still updated. The two tabs get opposite directions and complementary progress; for
     * example, progress 0.3 gives the left tab 0.7 and the right tab 0.3.
     */
    public void setScrollProgress(float progress, int left, int right){ /* 滑动进度 */
    	if(left >= 0 && left < colorTrackViews.size()) {
    		colorTrackViews.get(left).setDirection(1);
    		colorTrackViews.get(left).setProgress(1 - progress);
    	}
    	
    	if(right >= 0 && right < colorTrackViews.size()) {
    		colorTrackViews.get(right).setDirection(0);
    		colorTrackViews.get(right).setProgress(progress);
    	}
    }

    /**
     * 设置选中监听器
     * @param tabListener
     */
    public void setTabListener(TabSelectListener tabListener){
    	this.tabListener = tabListener;
    }

	/**
	 * 设置筛选条件项目
	 * @param items
	 */
	public void setItems(ArrayList<ConditionItem> items) {
		removeAllViews();
		colorTrackViews.clear();
		if (items != null && items.size() > 0) {
			// itemWidth is read only here, so setItemWidth affects only tabs built by a later
			// setItems call. A single LayoutParams instance is shared by every tab.
			LayoutParams tabParams = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
			tabParams.gravity = Gravity.CENTER;
			for (int i=0;i<items.size();i++) {
				ColorTrackView item = new ColorTrackView(context);
				item.setTextOriginColor(textOriginColor);
				item.setTextChangeColor(textChangeColor);
				item.setTextSize(14);
				if (items.get(i) != null) {
					item.setText(items.get(i).getName());
				}
				// The tag holds the tab's position, and onClick casts it back to Integer to select
				// that tab.
				item.setTag(i);
				item.setOnClickListener(this);
				colorTrackViews.add(item);
				addView(item, tabParams);
			}
			// The first tab is selected here without calling tabListener, so listeners hear only
			// about taps.
			setSelectedStatus(0);
		}
	}
	
	/**
	 * 设置选中项标示为true，未选中为false
	 * @param index
	 */
	public void setSelectedStatus(int index) {
		// An out-of-range index, including any index when there are no tabs, leaves the checked
		// states and selectedIndex unchanged.
		if (index >= 0 && index < colorTrackViews.size()) {
			for (ColorTrackView itemView:colorTrackViews) {
				itemView.setChecked(false);
			}
			selectedIndex = index;
			colorTrackViews.get(index).setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null && v.getTag() != null) {
			// The listener receives selectedIndex after the update, and it fires even when the
			// tapped tab was already selected.
			setSelectedStatus((Integer)v.getTag());
			if (tabListener != null) {
				tabListener.onTabSelected(selectedIndex);
			}
		}
	}

	/**
	 * 设置筛选条件的宽度
	 * @param itemWidth
	 */
	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}
	
}
