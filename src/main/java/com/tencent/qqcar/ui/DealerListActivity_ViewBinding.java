/*
 * Fills the seven view fields of DealerListActivity from a root view by their ids, each cast to
 * its declared type, and clears them again on unbind. unbind may run only once, since it forgets
 * the target afterwards.
 */
package com.tencent.qqcar.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.CarBrandFilterView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

public class DealerListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private DealerListActivity target;

  /**
   * Each lookup is required, so a missing id or a view of another type fails here rather than
   * leaving a field null.
   */
  public DealerListActivity_ViewBinding(DealerListActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.dealer_list_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.dealer_list_slide_view, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.dealer_list_loadingview, "field 'mLoadingView'", LoadingView.class);
    target.mResultListView = Utils.findRequiredViewAsType(source, R.id.dealer_list_listview, "field 'mResultListView'", PullRefreshListView.class);
    target.mFilterView = Utils.findRequiredViewAsType(source, R.id.dealer_list_brand_filer_view, "field 'mFilterView'", CarBrandFilterView.class);
    target.mSwitchMapBtn = Utils.findRequiredViewAsType(source, R.id.dealer_list_switch_map_iv, "field 'mSwitchMapBtn'", ImageView.class);
    target.mLocationText = Utils.findRequiredViewAsType(source, R.id.dealer_list_address_tv, "field 'mLocationText'", TextView.class);
  }

  @Override
  public void unbind() {
    DealerListActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding views after unbinding.
    target.mTitleBar = null;
    target.mDrawerLayout = null;
    target.mLoadingView = null;
    target.mResultListView = null;
    target.mFilterView = null;
    target.mSwitchMapBtn = null;
    target.mLocationText = null;
  }
}
