/*
 * Wires MainBBSFragment's annotated fields and click handler to views in its inflated layout. The
 * constructor finds each required view, casts it to the field's type and assigns it. It also sets
 * debounced click listeners on the avatar and search views, both of which call onTopViewClick.
 * unbind reverses all of this by nulling the fields and removing the listeners. It works once; a
 * second call throws IllegalStateException.
 */
package com.tencent.qqcar.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.SlidingTabLayout;

public class MainBBSFragment_ViewBinding implements Unbinder {
  private MainBBSFragment target;

  /**
   * Kept, together with viewSearch, so unbind can remove the click listeners it set.
   */
  private View viewHeader;

  private View viewSearch;

  public MainBBSFragment_ViewBinding(final MainBBSFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time when the id is missing from the layout or has
    // another type, so a layout mismatch surfaces immediately rather than later.
    target.mNavigation = Utils.findRequiredViewAsType(source, R.id.home_bbs_navigation, "field 'mNavigation'", SlidingTabLayout.class);
    target.mViewPaper = Utils.findRequiredViewAsType(source, R.id.home_bbs_viewpager, "field 'mViewPaper'", ViewPager.class);
    // A single lookup serves both the field and the click handler for this id, which is why the
    // error text names both.
    view = Utils.findRequiredView(source, R.id.home_bbs_navigation_mine_aiv, "field 'mHeaderView' and method 'onTopViewClick'");
    target.mHeaderView = Utils.castView(view, R.id.home_bbs_navigation_mine_aiv, "field 'mHeaderView'", AsyncImageView.class);
    viewHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bbs_navigation_search_aiv, "field 'mSearchAiv' and method 'onTopViewClick'");
    target.mSearchAiv = Utils.castView(view, R.id.home_bbs_navigation_search_aiv, "field 'mSearchAiv'", ImageView.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainBBSFragment target = this.target;
    // The target is cleared first, so any later call takes this branch.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigation = null;
    target.mViewPaper = null;
    target.mHeaderView = null;
    target.mSearchAiv = null;

    viewHeader.setOnClickListener(null);
    viewHeader = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
