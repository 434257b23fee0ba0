/*
 * Connects LiveMyAttentionAnchorFragment's list, loading view, empty layout and recommend button
 * to an inflated layout, and undoes this on unbind. The recommend button is stored in the fragment
 * field and also gets a click listener that calls onRecommandClick. unbind clears the fields and
 * that listener, and may run only once.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

public class LiveMyAttentionAnchorFragment_ViewBinding implements Unbinder {
  private LiveMyAttentionAnchorFragment target;

  private View recommendBtnView;

  public LiveMyAttentionAnchorFragment_ViewBinding(final LiveMyAttentionAnchorFragment target,
      View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.live_my_attion_listview, "field 'mListView'", PullRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.live_my_attion_loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.live_my_attion_empty_layout, "field 'mEmptyView'");
    // One lookup serves both the field and the click method; castView then checks that the view is
    // a TextView before assigning it.
    view = Utils.findRequiredView(source, R.id.live_my_attion_recmd_tv, "field 'mRecommadnBtn' and method 'onRecommandClick'");
    target.mRecommadnBtn = Utils.castView(view, R.id.live_my_attion_recmd_tv, "field 'mRecommadnBtn'", TextView.class);
    recommendBtnView = view;
    // Debouncing drops rapid repeat taps, so the ranking page does not open twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecommandClick();
      }
    });
  }

  @Override
  public void unbind() {
    LiveMyAttentionAnchorFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mLoadingView = null;
    target.mEmptyView = null;
    target.mRecommadnBtn = null;

    // Removing the listener releases the fragment reference that the anonymous listener captured.
    recommendBtnView.setOnClickListener(null);
    recommendBtnView = null;
  }
}
