/*
 * Binds the tab strip, pager and back image of LiveMyReservationLiveActivity from the root view,
 * and unbind clears all three fields.
 */
package com.tencent.qqcar.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.SlidingTabLayout;

public class LiveMyReservationLiveActivity_ViewBinding implements Unbinder {
  private LiveMyReservationLiveActivity target;

  public LiveMyReservationLiveActivity_ViewBinding(LiveMyReservationLiveActivity target,
      View source) {
    this.target = target;

    // Each lookup fails at bind time if its id is absent or the view is not the expected type.
    target.mNavigation = Utils.findRequiredViewAsType(source, R.id.my_reservation_live_navigation, "field 'mNavigation'", SlidingTabLayout.class);
    target.mViewPaper = Utils.findRequiredViewAsType(source, R.id.my_reservation_live_viewpager, "field 'mViewPaper'", ViewPager.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.my_reservation_live_navigation_back_iv, "field 'mBackIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveMyReservationLiveActivity target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigation = null;
    target.mViewPaper = null;
    target.mBackIV = null;
  }
}
