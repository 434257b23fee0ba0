/*
 * Horizontal strip of three tabs inflated from view_serial_single_layout; each tab is a TabHolder
 * of container, name and underline views. A tap reaches onClick through the container's tag, which
 * holds the tab's list position. setCurrentTab then moves the selected flag to the new tab and
 * notifies the TabSelectListener. Tab 0 is selected during construction without any notification,
 * and setTabCounts writes capped counts into the three name labels.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.TabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图控件，系列详情的Tab类。
 */
public class SerialSingleLayout extends LinearLayout implements View.OnClickListener {
    /**
     * tabIndex equals the holder's position in tabs, and setCurrentTab compares against it to skip
     * repeat taps.
     */
    static class TabHolder {
        int tabIndex;
        LinearLayout layout;
        TextView nameView;
        TextView lineView;

        /**
         * Tabs missing any of their three views get no click listener, no selected styling and no
         * count label.
         */
        public boolean isComplete() {
            if (layout != null && nameView != null && lineView != null) {
                return true;
            }
            return false;
        }
    }

    private Context context;
    // 当前选中的tab
    private TabHolder currentTab;
    private List<TabHolder> tabs = new ArrayList<TabHolder>();
    private TabSelectListener tabChangedListener;

    public SerialSingleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTabs();
    }

    public SerialSingleLayout(Context context) {
        super(context);
        this.context = context;
        initTabs();
    }

    private String formatCount(int count) {
        // Counts of 100 or more show as "99+"; 99 and below, including negatives, are printed as
        // they are.
        if (count >= 100) {
            return "99+";
        }
        return count + "";
    }

    /**
     * 添加tab
     */
    private void initTabs() {
        LayoutInflater.from(context).inflate(R.layout.view_serial_single_layout, this);
        setOrientation(LinearLayout.HORIZONTAL);
        // Clears first, so the list holds exactly these three holders in order 0, 1, 2.
        tabs.clear();
        TabHolder serialTab = new TabHolder();
        serialTab.tabIndex = 0;
        serialTab.layout = (LinearLayout) this.findViewById(R.id.search_serial_layout);
        serialTab.nameView = (TextView) this.findViewById(R.id.search_serial_name_tv);
        serialTab.lineView = (TextView) this.findViewById(R.id.search_serial_line_tv);
        tabs.add(serialTab);
        TabHolder promoTab = new TabHolder();
        promoTab.tabIndex = 1;
        promoTab.layout = (LinearLayout) this.findViewById(R.id.search_discount_layout);
        promoTab.nameView = (TextView) this.findViewById(R.id.search_discount_name_tv);
        promoTab.lineView = (TextView) this.findViewById(R.id.search_discount_line_tv);
        tabs.add(promoTab);
        TabHolder newsTab = new TabHolder();
        newsTab.tabIndex = 2;
        newsTab.layout = (LinearLayout) this.findViewById(R.id.search_news_layout);
        newsTab.nameView = (TextView) this.findViewById(R.id.search_news_name_tv);
        newsTab.lineView = (TextView) this.findViewById(R.id.search_news_line_tv);
        tabs.add(newsTab);
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) != null && tabs.get(i).isComplete()) {
                // The tag is the list position i, which matches tabIndex because the holders were
                // added in that order; onClick unboxes it.
                tabs.get(i).layout.setTag(Integer.valueOf(i));
                tabs.get(i).layout.setOnClickListener(this);
            }
        }
        // Selects tab 0 directly, so currentTab is set after construction and no listener is
        // called.
        setSelected(0);
    }

    private void setTabSelected(TabHolder holder, boolean isSelected) {
        if (holder != null && holder.isComplete()) {
            holder.layout.setSelected(isSelected);
            holder.nameView.setSelected(isSelected);
            holder.lineView.setSelected(isSelected);
        }
    }

    /**
     * 设置当前选中tab
     *
     * @param index position
     */
    private void setSelected(int index) {
        // Clears every tab first, so exactly one tab appears selected afterwards.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        for (TabHolder holder : tabs) {
            setTabSelected(holder, false);
        }
        currentTab = tabs.get(index);
        setTabSelected(currentTab, true);
    }

    /**
     * 设置tab名字的数量
     *
     * @param serialCount 车系数
     * @param promoCount  降价信息数
     * @param newsCount   新闻数
     */
    public void setTabCounts(int serialCount, int promoCount, int newsCount) {
        // All three tabs must be complete; otherwise no label is changed at all.
        if (tabs.size() != 3) {
            return;
        }
        if (tabs.get(0) == null || !tabs.get(0).isComplete()) {
            return;
        }
        if (tabs.get(1) == null || !tabs.get(1).isComplete()) {
            return;
        }
        if (tabs.get(2) == null || !tabs.get(2).isComplete()) {
            return;
        }

        // Each string resource is formatted with the capped count; for example, 150 becomes "99+".
        tabs.get(0).nameView.setText(context.getString(R.string.tab_serial, formatCount(serialCount)));
        tabs.get(1).nameView.setText(context.getString(R.string.tab_discount, formatCount(promoCount)));
        tabs.get(2).nameView.setText(context.getString(R.string.tab_news, formatCount(newsCount)));
    }

    @Override
    public void onClick(View v) {
        setCurrentTab((Integer) (v.getTag()));
    }

    /**
     * 设置当前tab
     *
     * @param index tab索引
     */
    public void setCurrentTab(int index) {
        // Out-of-range indexes and taps on the already selected tab are ignored, so the listener
        // fires only on a real change.
        if (index < 0 || index >= tabs.size() || currentTab == null || index == currentTab.tabIndex) {
            return;
        }
        if (tabs.get(index) == null) {
            return;
        }
        // Unlike setSelected, this clears only the previous tab, which is the single one shown as
        // selected.
        setTabSelected(currentTab, false);
        currentTab = tabs.get(index);
        setTabSelected(currentTab, true);

        if (tabChangedListener != null) {
            tabChangedListener.onTabSelected(index);
        }
    }

    /**
     * Tab点击响应。
     */
    public void setOnTabChangedListener(TabSelectListener listener) {
        tabChangedListener = listener;
    }
}
