/*
 * Pager adapter with two pages of BBSMineFragment for BBSMineActivity. Page 0 shows the posted
 * questions and page 1 the same fragment in reply mode, chosen by a bundle flag. A sparse array
 * tracks which fragment lives at each position, so the activity can reach the page on screen
 * through getFragment.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.fragment.BBSMineFragment;

/**
 * Two pages of BBSMineActivity: the questions the user posted, then the ones the user answered
 * (BBSMineFragment in reply mode).
 */
class BBSMinePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Used as the Context for building fragments and reading the tab titles.
     */
    private final BBSMineActivity activity;

    /**
     * Only the fragments currently alive: instantiateItem adds them and destroyItem removes them.
     */
    private final SparseArray<BBSMineFragment> fragments = new SparseArray<BBSMineFragment>();

    BBSMinePagerAdapter(BBSMineActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * Returns null for a position whose fragment has not been created yet or has been destroyed.
     */
    public BBSMineFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Only position 1 gets true; position 0, and any other position, is the non-reply page.
        args.putBoolean("param_is_reply", position == 1);
        BBSMineFragment fragment = (BBSMineFragment) Fragment.instantiate(activity, BBSMineFragment.class.getName(), args);
        // Recorded here too, although instantiateItem also stores whatever super returns.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        // Also needed when super returns a fragment restored from saved state without calling
        // getItem, so the map still covers that page.
        fragments.put(position, (BBSMineFragment) object);
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super so getFragment no longer hands out a fragment that is being torn
        // down.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Title and page order match getItem: position 1 is the reply page, position 0 the
        // published page.
        return activity.getString(position == 1 ? R.string.bbs_mine_reply : R.string.bbs_mine_publish);
    }
}
