/*
 * When constructed, it assigns the RecyclerView found under the source view to the target's field;
 * unbind clears that field and the target, and throws if called a second time.
 */
package com.tencent.qqcar.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class HomeNavigationView_ViewBinding implements Unbinder {
  private HomeNavigationView target;

  public HomeNavigationView_ViewBinding(HomeNavigationView target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.home_navigation_recycle_view, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeNavigationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
