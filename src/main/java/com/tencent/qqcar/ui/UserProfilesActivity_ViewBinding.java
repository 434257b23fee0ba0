/*
 * Binds the activity's title bar, pull-refresh list and full-page loader from the inflated layout
 * by id, and clears them again on unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

public class UserProfilesActivity_ViewBinding implements Unbinder {
  private UserProfilesActivity target;

  public UserProfilesActivity_ViewBinding(UserProfilesActivity target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type, or it throws an error naming the field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.user_profiles_title_tb, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.user_profiles_list_prl, "field 'mListView'", PullRefreshListView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.user_profiles_loading_lv, "field 'mLoadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    UserProfilesActivity target = this.target;
    // A second unbind throws, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
    target.mLoadingView = null;
  }
}
