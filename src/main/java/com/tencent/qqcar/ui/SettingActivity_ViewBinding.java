/*
 * Binds the settings screen's views to SettingActivity's fields by id, casting each to its field's
 * type. It also attaches a debounced click handler to the comment row that calls gotoComment.
 * unbind reverses this by nulling every field and removing that handler. It throws if called a
 * second time, because the first call clears the target.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Kept only so unbind can detach the click handler from the comment row.
   */
  private View commentView;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type fails at bind time instead of
    // leaving a null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.setting_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.cacheLayout = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache_layout, "field 'cacheLayout'", RelativeLayout.class);
    target.cacheTv = Utils.findRequiredViewAsType(source, R.id.setting_cache_size_tv, "field 'cacheTv'", TextView.class);
    target.mAboutTv = Utils.findRequiredViewAsType(source, R.id.setting_about_tv, "field 'mAboutTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.setting_goto_comment, "field 'mCommentTv' and method 'gotoComment'");
    target.mCommentTv = Utils.castView(view, R.id.setting_goto_comment, "field 'mCommentTv'", TextView.class);
    commentView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens the store page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoComment();
      }
    });
    target.mCommentLine = Utils.findRequiredViewAsType(source, R.id.setting_goto_comment_line, "field 'mCommentLine'", ImageView.class);
    target.exitAccountTv = Utils.findRequiredViewAsType(source, R.id.setting_exit_tv, "field 'exitAccountTv'", TextView.class);
    target.exitLine2 = Utils.findRequiredViewAsType(source, R.id.exit_line2, "field 'exitLine2'", ImageView.class);
    target.mCheckUpdate = Utils.findRequiredViewAsType(source, R.id.setting_check_update_tv, "field 'mCheckUpdate'", TextView.class);
    target.mPushSettingTv = Utils.findRequiredViewAsType(source, R.id.setting_push_setting_tv, "field 'mPushSettingTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.cacheLayout = null;
    target.cacheTv = null;
    target.mAboutTv = null;
    target.mCommentTv = null;
    target.mCommentLine = null;
    target.exitAccountTv = null;
    target.exitLine2 = null;
    target.mCheckUpdate = null;
    target.mPushSettingTv = null;

    commentView.setOnClickListener(null);
    commentView = null;
  }
}
