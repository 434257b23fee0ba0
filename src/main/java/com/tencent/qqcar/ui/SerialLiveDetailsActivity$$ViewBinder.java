/*
 * Fills the view fields of the live details screen from a source object through a ButterKnife
 * Finder. bind creates the unbinder first, then looks up each view by its resource id and assigns
 * it straight to the target's field, so those fields cannot be private. It returns the unbinder,
 * which the caller keeps to undo the binding, and createUnbinder is the one place that decides
 * which unbinder type is made.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.CommentListView;
import com.tencent.qqcar.ui.view.LiveActView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.praiseview.PeriscopeLayout;

public class SerialLiveDetailsActivity$$ViewBinder<T extends SerialLiveDetailsActivity> implements ViewBinder<T> {
  /**
   * Lookups run in field order. A view missing from the layout makes findRequiredView throw, and
   * the quoted field text names the field in that error, so a renamed layout id shows up here at
   * bind time.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    SerialLiveDetailsUnbinder<T> unbinder = createUnbinder(target);
    // Fields declared as plain View skip castView, because findRequiredView already returns a
    // View.
    target.mRootView = (View) finder.findRequiredView(source, R.id.live_detail_root_rl, "field 'mRootView'");
    // castView checks the found view against the field's type and fails with the same id and field
    // text if the view is of another class.
    target.mTitleBar = (TitleBar) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_title_bar, "field 'mTitleBar'"), R.id.live_detail_title_bar, "field 'mTitleBar'");
    target.mVideoLayout = (FrameLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_video_fl, "field 'mVideoLayout'"), R.id.live_detail_video_fl, "field 'mVideoLayout'");
    target.mWatchNumberTv = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_watch_num_tv, "field 'mWatchNumberTv'"), R.id.live_detail_watch_num_tv, "field 'mWatchNumberTv'");
    target.mPraiseNumTv = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_praise_num_tv, "field 'mPraiseNumTv'"), R.id.live_detail_praise_num_tv, "field 'mPraiseNumTv'");
    target.mPraiseView = (View) finder.findRequiredView(source, R.id.live_detail_praise_rl, "field 'mPraiseView'");
    target.mEmptyView = (View) finder.findRequiredView(source, R.id.live_detail_empty_tv, "field 'mEmptyView'");
    target.mListView = (CommentListView) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_cmt_list, "field 'mListView'"), R.id.live_detail_cmt_list, "field 'mListView'");
    target.mLiveActView = (LiveActView) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_act_view, "field 'mLiveActView'"), R.id.live_act_view, "field 'mLiveActView'");
    target.mLoadingView = (LoadingView) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_loading, "field 'mLoadingView'"), R.id.live_detail_loading, "field 'mLoadingView'");
    target.mCommentView = (View) finder.findRequiredView(source, R.id.live_detail_cmt_rl, "field 'mCommentView'");
    target.mCommentBtn = (TextView) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_cmt_tv, "field 'mCommentBtn'"), R.id.live_detail_cmt_tv, "field 'mCommentBtn'");
    target.mPraiseButton = (ImageView) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_praise_iv, "field 'mPraiseButton'"), R.id.live_detail_praise_iv, "field 'mPraiseButton'");
    target.mPeriscopeView = (PeriscopeLayout) finder.castView(
        (View) finder.findRequiredView(source, R.id.live_detail_periscope, "field 'mPeriscopeView'"), R.id.live_detail_periscope, "field 'mPeriscopeView'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can hand back its own unbinder; bind calls it before any field
   * is set.
   */
  protected SerialLiveDetailsUnbinder<T> createUnbinder(T target) {
    return new SerialLiveDetailsUnbinder<T>(target);
  }
}
