/*
 * Pages through a fixed list of ready-made views and loops them when there are two or more. Each
 * position maps to a view by modulo. Because destroyItem leaves views in place, instantiateItem
 * detaches a view from any current parent before adding it to the pager.
 */
package com.tencent.qqcar.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {


    private List<View> views = new ArrayList<View>();


    /**
     * A start position of count times 1000, or 0 when there is nothing to loop: 4 views give 4000,
     * which maps to index 0.
     */
    public int getLoopCount() {
        if (views.size() > 1) {
            return views.size() * 1000;
        } else return 0;
    }

    public int getRealPosition(int position) {
        if (views.size() > 0) {
            return position % views.size();
        }
        return 0;
    }

    public void clearViews(ViewPager contaienr) {
        views.clear();

    }

    public void setViews(List<View> vs) {
        // A null or empty list is ignored and the current views are kept; clearViews is the way to
        // empty the list.
        if (vs != null && vs.size() > 0) {
            views.clear();
            views.addAll(vs);
        }
    }

    /**
     * Removes nothing from the container; a page is detached only when instantiateItem shows it
     * again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {

        if (views.size() > 1) {
            return Integer.MAX_VALUE;
        } else {
            return views.size();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (views.size() > 0) {

            int realPosition = position % views.size();
            if (realPosition < 0) {
                realPosition += views.size();
            }
            View v = views.get(realPosition);
            // A View can have only one parent, and addView throws IllegalStateException if it
            // already has one.
            if (v != null && v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
