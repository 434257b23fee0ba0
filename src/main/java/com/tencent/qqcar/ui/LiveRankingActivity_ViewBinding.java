/*
 * Butter Knife view binding for LiveRankingActivity: the constructor looks up the back image, the
 * sliding tab bar and the view pager by id in the given view and assigns them to the activity's
 * fields, failing if a view is missing or has another type. unbind clears target and all three
 * fields; calling it a second time throws IllegalStateException because target is already null.
 */
package com.tencent.qqcar.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.SlidingTabLayout;

public class LiveRankingActivity_ViewBinding implements Unbinder {
    private LiveRankingActivity target;

    public LiveRankingActivity_ViewBinding(LiveRankingActivity liveRankingActivity, View view) {
        this.target = liveRankingActivity;
        liveRankingActivity.mBackIv = Utils.findRequiredViewAsType(view, R.id.live_ranking_back_iv, "field 'mBackIv'", ImageView.class);
        liveRankingActivity.mSlidingTabLayout = Utils.findRequiredViewAsType(view, R.id.live_ranking_navigation, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        liveRankingActivity.mViewPager = Utils.findRequiredViewAsType(view, R.id.live_ranking_viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        LiveRankingActivity liveRankingActivity = this.target;
        if (liveRankingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        liveRankingActivity.mBackIv = null;
        liveRankingActivity.mSlidingTabLayout = null;
        liveRankingActivity.mViewPager = null;
    }
}
