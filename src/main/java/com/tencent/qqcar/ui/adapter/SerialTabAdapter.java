/*
 * Feeds a ViewPager, through the activity's support FragmentManager, the SerialTabPage fragments
 * given to setPages, in list order. A null list is replaced by an empty one, so getCount returns 0
 * and no page is built.
 */
package com.tencent.qqcar.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.tencent.qqcar.ui.view.SerialTabPage;

import java.util.ArrayList;

/**
 * 车系详情页的分页适配器，页面顺序与 TabHost 的标签顺序一致
 */
public class SerialTabAdapter extends FragmentPagerAdapter {

    private ArrayList<SerialTabPage> pages = new ArrayList<SerialTabPage>();

    public SerialTabAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
    }

    public void setPages(ArrayList<SerialTabPage> pages) {
        // The list is kept by reference, so later changes the caller makes to it reach this
        // adapter without any notify call.
        this.pages = pages != null ? pages : new ArrayList<SerialTabPage>();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
