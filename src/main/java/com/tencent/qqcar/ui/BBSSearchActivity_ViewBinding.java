/*
 * Connects the activity's annotated view fields to the inflated layout and releases them again.
 * The constructor looks up each id in source and assigns the view to the matching field, failing
 * with that field's name if a view is missing or has the wrong type. unbind nulls all the fields
 * and can run only once.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

public class BBSSearchActivity_ViewBinding implements Unbinder {
  private BBSSearchActivity target;

  /**
   * Every field is looked up in source. Views declared as plain View use findRequiredView, which
   * does no type check.
   */
  public BBSSearchActivity_ViewBinding(BBSSearchActivity target, View source) {
    this.target = target;

    target.mEditInputEdit = Utils.findRequiredViewAsType(source, R.id.bbs_search_keyword_edit, "field 'mEditInputEdit'", ClearEditText.class);
    target.mCancleButton = Utils.findRequiredViewAsType(source, R.id.bbs_search_car_cancel_btn, "field 'mCancleButton'", Button.class);
    target.mFocusButton = Utils.findRequiredViewAsType(source, R.id.bbs_search_focus_btn, "field 'mFocusButton'", Button.class);
    target.mDefaultHotLayout = Utils.findRequiredView(source, R.id.bbs_search_default_layout_ll, "field 'mDefaultHotLayout'");
    target.mHistoryTitleLayout = Utils.findRequiredViewAsType(source, R.id.search_car_history_tip, "field 'mHistoryTitleLayout'", RelativeLayout.class);
    target.mClearHistoryBtn = Utils.findRequiredViewAsType(source, R.id.search_car_history_clearbtn, "field 'mClearHistoryBtn'", ImageView.class);
    target.mHistoryHotText = Utils.findRequiredViewAsType(source, R.id.search_car_hot_tip, "field 'mHistoryHotText'", TextView.class);
    target.mHistoryListLayout = Utils.findRequiredViewAsType(source, R.id.history_grid_layout, "field 'mHistoryListLayout'", AverageGridLayout.class);
    target.mHotTagListView = Utils.findRequiredViewAsType(source, R.id.bbs_search_list_lv, "field 'mHotTagListView'", ListViewEx.class);
    target.mResultLayout = Utils.findRequiredView(source, R.id.bbs_search_result_layout_rl, "field 'mResultLayout'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.bbs_search_result_loading_view, "field 'mLoadingView'", LoadingView.class);
    target.mResultHeaderText = Utils.findRequiredViewAsType(source, R.id.bbs_search_result_header_tv, "field 'mResultHeaderText'", TextView.class);
    target.mResultListView = Utils.findRequiredViewAsType(source, R.id.bbs_search_result_list_pl, "field 'mResultListView'", PullRefreshListView.class);
  }

  @Override
  public void unbind() {
    BBSSearchActivity target = this.target;
    // A second call throws because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first ensures any later unbind call fails immediately.
    this.target = null;

    target.mEditInputEdit = null;
    target.mCancleButton = null;
    target.mFocusButton = null;
    target.mDefaultHotLayout = null;
    target.mHistoryTitleLayout = null;
    target.mClearHistoryBtn = null;
    target.mHistoryHotText = null;
    target.mHistoryListLayout = null;
    target.mHotTagListView = null;
    target.mResultLayout = null;
    target.mLoadingView = null;
    target.mResultHeaderText = null;
    target.mResultListView = null;
  }
}
