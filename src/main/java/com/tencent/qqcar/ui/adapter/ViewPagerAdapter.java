/*
 * Pages through a fixed list of ready-made views. The constructor copies them. instantiateItem
 * adds the view for a position to the pager's container and returns that view itself as the page
 * key, and destroyItem removes it again.
 */
package com.tencent.qqcar.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<View>();

    /**
     * 构造方法
     */
    public ViewPagerAdapter(List<View> views) {
        if (views != null && views.size() > 0) {
            // Copied so later changes to the caller's list do not change the page count.
            this.views.addAll(views);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = ListUtils.get(views, position);

        // If ListUtils.get gives null for the position, nothing is added and null is returned as
        // the key.
        if (view != null) {
            container.addView(view);
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as its key.
        return view == object;
    }
}
