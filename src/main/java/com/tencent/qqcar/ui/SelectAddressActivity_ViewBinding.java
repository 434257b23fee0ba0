/*
 * Connects SelectAddressActivity's view fields to their ids in the given source view. Clicks on
 * the city label, keyword button and location button are all routed to onBtnClick. The three
 * clickable views are kept so unbind can detach their listeners. unbind clears the fields and
 * listeners, and a second call throws.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

public class SelectAddressActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here means the bindings are already cleared.
   */
  private SelectAddressActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View cityView;

  private View keywordBtnView;

  private View locationBtnView;

  public SelectAddressActivity_ViewBinding(SelectAddressActivity target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, with the quoted field name in the
    // message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.select_address_titlebar, "field 'mTitleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.select_address_city_tv, "field 'mCityTv' and method 'onBtnClick'");
    target.mCityTv = Utils.castView(view, R.id.select_address_city_tv, "field 'mCityTv'", TextView.class);
    cityView = view;
    // The debouncing listener in ButterKnife drops clicks that come too close after one already
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_address_keyword_btn, "field 'mKeywordBtn' and method 'onBtnClick'");
    target.mKeywordBtn = Utils.castView(view, R.id.select_address_keyword_btn, "field 'mKeywordBtn'", DrawableCenterTextView.class);
    keywordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    target.mKeywordEdit = Utils.findRequiredViewAsType(source, R.id.select_address_keyword_edit, "field 'mKeywordEdit'", ClearEditText.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.select_address_listview, "field 'mListView'", PullRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.select_address_location, "field 'mLocationBtn' and method 'onBtnClick'");
    target.mLocationBtn = Utils.castView(view, R.id.select_address_location, "field 'mLocationBtn'", DrawableCenterTextView.class);
    locationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectAddressActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mCityTv = null;
    target.mKeywordBtn = null;
    target.mKeywordEdit = null;
    target.mListView = null;
    target.mLocationBtn = null;

    // Detaches the click listeners so the views no longer call into the activity.
    cityView.setOnClickListener(null);
    cityView = null;
    keywordBtnView.setOnClickListener(null);
    keywordBtnView = null;
    locationBtnView.setOnClickListener(null);
    locationBtnView = null;
  }
}
