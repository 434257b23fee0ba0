/*
 * Finds the four clickable views of the navigation bar content by id, each required to exist, and
 * wires them to BBSNavigationBar.onButtonClick through debouncing listeners. Each view is kept in
 * a field so unbind can remove its listener and drop the reference. unbind also clears the target
 * and throws if it runs a second time.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;

public class BBSNavigationBar_ViewBinding implements Unbinder {
  private BBSNavigationBar target;

  private View naviIconView;
  private View naviTextView;
  private View naviContentView;
  private View naviTopIconView;

  public BBSNavigationBar_ViewBinding(final BBSNavigationBar target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.main_tab_bbs_navi_iv, "method 'onButtonClick'");
    naviIconView = view;
    // Debounced so that a rapid double tap triggers onButtonClick once. All four views route to
    // the same handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_bbs_navi_tv, "method 'onButtonClick'");
    naviTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_bbs_navi_content, "method 'onButtonClick'");
    naviContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_bbs_navi_top_iv, "method 'onButtonClick'");
    naviTopIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw rather than touch views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    naviIconView.setOnClickListener(null);
    naviIconView = null;
    naviTextView.setOnClickListener(null);
    naviTextView = null;
    naviContentView.setOnClickListener(null);
    naviContentView = null;
    naviTopIconView.setOnClickListener(null);
    naviTopIconView = null;
  }
}
