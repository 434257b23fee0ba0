/*
 * Connects LiveOrderDetailsActivity's annotated fields to views found under the given source view
 * and routes clicks on five views to the activity's onClick. The constructor looks up each id as a
 * required view and casts it to the field's type. The view references kept in fields exist so that
 * unbind can detach the listeners and clear the activity's fields. unbind can run only once; a
 * second call throws.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CommentListView;
import com.tencent.qqcar.ui.view.ScaledAnimalButton;
import com.tencent.qqcar.ui.view.praiseview.PeriscopeLayout;

public class LiveOrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LiveOrderDetailsActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the same holds for the four fields
   * below.
   */
  private View orderBtnView;

  private View shareView;

  private View backView;

  private View praiseView;

  private View commentView;

  public LiveOrderDetailsActivity_ViewBinding(final LiveOrderDetailsActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type; the quoted text names the field
    // in that error.
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.lod_img_aiv, "field 'mBackgroundView'", AsyncImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.lod_title_tv, "field 'mTitleTv'", TextView.class);
    target.mWatchNumberTv = Utils.findRequiredViewAsType(source, R.id.lod_watch_num_tv, "field 'mWatchNumberTv'", TextView.class);
    target.mPraiseNumTv = Utils.findRequiredViewAsType(source, R.id.lod_praise_num_tv, "field 'mPraiseNumTv'", TextView.class);
    // The order button is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.lod_order_btn, "field 'mOrderBtn' and method 'onClick'");
    target.mOrderBtn = Utils.castView(view, R.id.lod_order_btn, "field 'mOrderBtn'", ScaledAnimalButton.class);
    orderBtnView = view;
    // DebouncingOnClickListener drops further debounced clicks until the main thread posts its
    // reset, which stops double taps from sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.lod_date_tv, "field 'mDateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lod_share_iv, "field 'mShareImage' and method 'onClick'");
    target.mShareImage = Utils.castView(view, R.id.lod_share_iv, "field 'mShareImage'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lod_cmt_list, "field 'mListView'", CommentListView.class);
    target.mCommentEmptyView = Utils.findRequiredView(source, R.id.lod_empty_tv, "field 'mCommentEmptyView'");
    target.mPeriscopeView = Utils.findRequiredViewAsType(source, R.id.lod_periscope, "field 'mPeriscopeView'", PeriscopeLayout.class);
    // The back, praise and comment views have no field; they are looked up only to attach click
    // listeners.
    view = Utils.findRequiredView(source, R.id.lod_title_back_iv, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lod_praise_iv, "method 'onClick'");
    praiseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lod_cmt_tv, "method 'onClick'");
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LiveOrderDetailsActivity target = this.target;
    // A second call throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackgroundView = null;
    target.mTitleTv = null;
    target.mWatchNumberTv = null;
    target.mPraiseNumTv = null;
    target.mOrderBtn = null;
    target.mDateTv = null;
    target.mShareImage = null;
    target.mListView = null;
    target.mCommentEmptyView = null;
    target.mPeriscopeView = null;

    // Removing the listeners means the views no longer hold references to the activity.
    orderBtnView.setOnClickListener(null);
    orderBtnView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    backView.setOnClickListener(null);
    backView = null;
    praiseView.setOnClickListener(null);
    praiseView = null;
    commentView.setOnClickListener(null);
    commentView = null;
  }
}
