package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tencent.qqcar.model.LiveChannel;
import com.tencent.qqcar.ui.view.LiveListFragment;
import com.tencent.qqcar.utils.ListUtils;

/**
 * Pages of LiveShowListActivity: one LiveListFragment per live channel, titled with the channel
 * name. The fragments alive at a time are kept by position, so the activity can reach the current
 * one.
 */
class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private final LiveShowListActivity activity;

    /**
     * Only the fragments currently alive: instantiateItem adds them and destroyItem removes them.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    ChannelPagerAdapter(LiveShowListActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        LiveChannel channel = ListUtils.getItem(activity.channels, position);
        Bundle args = new Bundle();
        if (channel != null) {
            args.putString(LiveListFragment.PARAM_CATEGORY_ID, channel.getCategoryId());
        }
        Fragment fragment = Fragment.instantiate(activity, LiveListFragment.class.getName(), args);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        fragments.put(position, (Fragment) object);
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed first, so getFragment never hands out a fragment that is being destroyed.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return ListUtils.size(activity.channels);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        LiveChannel channel = ListUtils.getItem(activity.channels, position);
        return channel != null ? channel.getCategoryName() : "";
    }
}
