/*
 * Fills FilterItemActivity's title bar and list fields from a root view, failing if either id is
 * missing or has the wrong type, and sets them to null again on unbind.
 */
package com.tencent.qqcar.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.TitleBar;

public class FilterItemActivity_ViewBinding implements Unbinder {
  private FilterItemActivity target;

  public FilterItemActivity_ViewBinding(FilterItemActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.filter_item_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.filter_item_listview, "field 'mListView'", ListViewEx.class);
  }

  @Override
  public void unbind() {
    FilterItemActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
  }
}
