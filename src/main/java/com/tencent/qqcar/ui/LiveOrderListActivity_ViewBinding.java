/*
 * Butter Knife view binding for LiveOrderListActivity: the constructor finds the title bar and the
 * push list frame layout by id in the given view and stores them in the activity's fields, failing
 * if either is missing or has another type. unbind clears target and both fields; a second call
 * throws IllegalStateException because target is already null.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;

public class LiveOrderListActivity_ViewBinding implements Unbinder {
    private LiveOrderListActivity target;

    public LiveOrderListActivity_ViewBinding(LiveOrderListActivity liveOrderListActivity, View view) {
        this.target = liveOrderListActivity;
        liveOrderListActivity.mTitleBar = Utils.findRequiredViewAsType(view, R.id.live_order_tb, "field 'mTitleBar'", TitleBar.class);
        liveOrderListActivity.mFrameLayout = Utils.findRequiredViewAsType(view, R.id.live_order_pfl, "field 'mFrameLayout'", PushListViewFrameLayout.class);
    }

    @Override
    public void unbind() {
        LiveOrderListActivity liveOrderListActivity = this.target;
        if (liveOrderListActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        liveOrderListActivity.mTitleBar = null;
        liveOrderListActivity.mFrameLayout = null;
    }
}
