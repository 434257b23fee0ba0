/*
 * Connects LiveRankingByVideoFragment to its inflated layout: the constructor finds the required
 * list frame by id, casts it and stores it in the fragment's field, and it fails if the view is
 * absent. unbind clears that field and the fragment reference, so a second call throws.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;

public class LiveRankingByVideoFragment_ViewBinding implements Unbinder {
    private LiveRankingByVideoFragment target;

    public LiveRankingByVideoFragment_ViewBinding(LiveRankingByVideoFragment target, View source) {
        this.target = target;

        target.mListViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.live_ranking_video_listview, "field 'mListViewFrameLayout'", PushListViewFrameLayout.class);
    }

    @Override
    public void unbind() {
        LiveRankingByVideoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListViewFrameLayout = null;
    }
}
