/*
 * Fills the view fields of a SerialLiveDetailsActivity from a view tree when the binding is built,
 * and clears them again in unbind. The constructor looks up fourteen ids under source. Containers
 * are stored as plain Views, and the rest are stored as typed views where the field needs a
 * specific class. unbind nulls the same fields so the activity stops holding those views. Only one
 * unbind call is allowed per binding; a second call throws.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.CommentListView;
import com.tencent.qqcar.ui.view.LiveActView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.praiseview.PeriscopeLayout;

/**
 * Binds the views of SerialLiveDetailsActivity by id (the 8.8.1 form of its $$ViewBinder). A missing
 * view or one of the wrong type makes the constructor throw.
 */
public class SerialLiveDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the target's fields. It becomes null once unbind has run, which
   * is how a second unbind is detected.
   */
  private SerialLiveDetailsActivity target;

  public SerialLiveDetailsActivity_ViewBinding(SerialLiveDetailsActivity target, View source) {
    this.target = target;

    // findRequiredView is used where the field is a plain View, so no type is checked. The string
    // names the field in the exception message if the id is absent.
    target.mRootView = Utils.findRequiredView(source, R.id.live_detail_root_rl, "field 'mRootView'");
    // findRequiredViewAsType also checks the found view against the given class before the field
    // is assigned.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.live_detail_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.live_detail_video_fl, "field 'mVideoLayout'", FrameLayout.class);
    target.mWatchNumberTv = Utils.findRequiredViewAsType(source, R.id.live_detail_watch_num_tv, "field 'mWatchNumberTv'", TextView.class);
    target.mPraiseNumTv = Utils.findRequiredViewAsType(source, R.id.live_detail_praise_num_tv, "field 'mPraiseNumTv'", TextView.class);
    target.mPraiseView = Utils.findRequiredView(source, R.id.live_detail_praise_rl, "field 'mPraiseView'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.live_detail_empty_tv, "field 'mEmptyView'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.live_detail_cmt_list, "field 'mListView'", CommentListView.class);
    target.mLiveActView = Utils.findRequiredViewAsType(source, R.id.live_act_view, "field 'mLiveActView'", LiveActView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.live_detail_loading, "field 'mLoadingView'", LoadingView.class);
    target.mCommentView = Utils.findRequiredView(source, R.id.live_detail_cmt_rl, "field 'mCommentView'");
    target.mCommentBtn = Utils.findRequiredViewAsType(source, R.id.live_detail_cmt_tv, "field 'mCommentBtn'", TextView.class);
    target.mPraiseButton = Utils.findRequiredViewAsType(source, R.id.live_detail_praise_iv, "field 'mPraiseButton'", ImageView.class);
    target.mPeriscopeView = Utils.findRequiredViewAsType(source, R.id.live_detail_periscope, "field 'mPeriscopeView'", PeriscopeLayout.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled before the target's fields are cleared.
    SerialLiveDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding drops its reference to the activity even while the fields below
    // are still being reset.
    this.target = null;

    // Each field set in the constructor is nulled here. A field added to one list has to be added
    // to the other as well.
    target.mRootView = null;
    target.mTitleBar = null;
    target.mVideoLayout = null;
    target.mWatchNumberTv = null;
    target.mPraiseNumTv = null;
    target.mPraiseView = null;
    target.mEmptyView = null;
    target.mListView = null;
    target.mLiveActView = null;
    target.mLoadingView = null;
    target.mCommentView = null;
    target.mCommentBtn = null;
    target.mPraiseButton = null;
    target.mPeriscopeView = null;
  }
}
