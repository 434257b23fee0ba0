/*
 * Binds the comparison screen's layout views to the activity's fields and routes clicks on the
 * function button to onClick. findRequiredView fails with the quoted field description when an id
 * is absent from the layout, so a layout change shows up at bind time. unbind nulls every field
 * and detaches the listener.
 */
package com.tencent.qqcar.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;

public class CompareDetailActivity_ViewBinding implements Unbinder {
  private CompareDetailActivity target;

  private View funBtnView;

  public CompareDetailActivity_ViewBinding(final CompareDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.cmp_detail_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.cmp_detail_loadingview, "field 'mLoadingView'", LoadingView.class);
    view = Utils.findRequiredView(source, R.id.cmp_detail_top_func_btn, "field 'mFunBtn' and method 'onClick'");
    target.mFunBtn = Utils.castView(view, R.id.cmp_detail_top_func_btn, "field 'mFunBtn'", TextView.class);
    funBtnView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a rapid double
    // tap does not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTopRecyclerView = Utils.findRequiredViewAsType(source, R.id.cmp_detail_top_recyclerview, "field 'mTopRecyclerView'", RecyclerView.class);
    target.mStickyRecyclerView = Utils.findRequiredViewAsType(source, R.id.cmp_detail_recyclerview, "field 'mStickyRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CompareDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLoadingView = null;
    target.mFunBtn = null;
    target.mTopRecyclerView = null;
    target.mStickyRecyclerView = null;

    funBtnView.setOnClickListener(null);
    funBtnView = null;
  }
}
