/*
 * Connects LiveAttentionFragment's bound fields and login button to an inflated layout, and undoes
 * this on unbind. The constructor fills each field by id and routes login button clicks to the
 * fragment's onClick. unbind clears those fields and the listener, and may run only once.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AttentionRecommendView;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;

public class LiveAttentionFragment_ViewBinding implements Unbinder {
  private LiveAttentionFragment target;

  private View loginBtnView;

  public LiveAttentionFragment_ViewBinding(final LiveAttentionFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an error naming the field if the id is missing or the view has the wrong
    // type.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.live_attention_loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.live_attention_list_view, "field 'mListView'", ListViewEx.class);
    target.mNoLoginView = Utils.findRequiredView(source, R.id.live_attention_nologin_rl, "field 'mNoLoginView'");
    target.mRecommandView = Utils.findRequiredViewAsType(source, R.id.live_attention_no_arv, "field 'mRecommandView'", AttentionRecommendView.class);
    view = Utils.findRequiredView(source, R.id.live_attention_login_btn, "method 'onClick'");
    loginBtnView = view;
    // Debouncing drops rapid repeat taps, so one burst of taps does not start the login screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LiveAttentionFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mListView = null;
    target.mNoLoginView = null;
    target.mRecommandView = null;

    // Removing the listener releases the fragment reference that the anonymous listener captured.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}
