/*
 * Scales the two pages on either side of the pager's scroll position between 1.0 and 1.1 as the
 * user swipes. The constructor registers this object as a page-change listener. Each
 * onPageScrolled call fetches the two page views from the adapter and scales them. Scroll
 * direction is found by comparing the new offset with the offset kept from the previous call. The
 * PageTransformer and other listener methods have empty bodies, so all scaling happens in
 * onPageScrolled.
 */
package com.tencent.qqcar.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.qqcar.ui.adapter.CarIdentifyPagerAdapter;

/**
 * ViewPager页面缩放监听器，翻页时根据滑动进度缩放相邻的两个页面。
 */
public class PageScaleListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    //缩放的View所在的ViewPager
    private ViewPager viewPager;
    //ViewPager的适配器
    private CarIdentifyPagerAdapter adapter;
    //上次翻页时的进度
    private float lastOffset;

    public PageScaleListener(ViewPager viewPager, CarIdentifyPagerAdapter adapter){
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);
        this.adapter = adapter;
    }

    @Override
    public void transformPage(View page, float position) {

    }

    /**
     *翻页状态改变
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     *页面滚动
     */

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        View left;
        View right;
        float r;
        int leftPosition;
        int rightPosition = position;

        // A falling offset counts as moving left, which swaps the roles of the pages and reverses
        // the progress. Example, moving left: position 2, last offset 0.6, new offset 0.4 gives
        // left 3, right 2 and r 0.6, so the left page is scaled to 1.04 and the right page to
        // 1.06. Example, moving right: offset 0.3 gives left 2, right 3, so the left page is
        // scaled to 1.07 and the right page to 1.03.
        boolean isLeft = lastOffset > offset ? true : false;
        if(isLeft){
            leftPosition = position + 1;
            //进度反转
            r = 1 - offset;
        }else{
            r = offset;
            leftPosition = position;
            rightPosition = position + 1;
        }

        // Returning here skips the update of lastOffset at the end, so the next call still
        // compares against the older offset.
        if(rightPosition > adapter.getCount() - 1 || leftPosition > adapter.getCount() - 1){
            //到达了最后一页，不变化
            return;
        }


        //根据进度对左侧缩放
        left = adapter.getViewAt(leftPosition);
        if(left != null){
            float leftScale = (float)((1 - r) * 0.1 + 1.0);
            left.setScaleX(leftScale);
            left.setScaleY(leftScale);
        }

        //根据进度对右侧缩放
        right = adapter.getViewAt(rightPosition);
        if(right != null){
            float rightScale = (float)(r * 0.1 + 1.0);
            right.setScaleX(rightScale);
            right.setScaleY(rightScale);
        }
        lastOffset = offset;
    }

    /**
     *某页被选中
     */
    @Override
    public void onPageSelected(int position) {

    }
}
