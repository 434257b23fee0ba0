/*
 * Connects the annotated view fields of NewsCommentCreateActivity to the views of an inflated
 * layout and later clears them. The constructor looks up each id in source and stores the cast
 * view on target. unbind drops the target reference and nulls every field, and it can run only
 * once.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.keybordpanelswitch.KPSwitchPanelLinearLayout;

public class NewsCommentCreateActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private NewsCommentCreateActivity target;

  public NewsCommentCreateActivity_ViewBinding(NewsCommentCreateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted field name is used in that error message.
    target.mContentEt = Utils.findRequiredViewAsType(source, R.id.news_comment_create_content_et, "field 'mContentEt'", EditText.class);
    target.mReplyBtn = Utils.findRequiredViewAsType(source, R.id.news_comment_create_reply_btn, "field 'mReplyBtn'", Button.class);
    target.mSpeechIv = Utils.findRequiredViewAsType(source, R.id.news_comment_create_speech_start_iv, "field 'mSpeechIv'", ImageView.class);
    target.mVoiceIv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_iv, "field 'mVoiceIv'", ImageView.class);
    target.mVoiceInputRl = Utils.findRequiredViewAsType(source, R.id.bbs_voice_input_rl, "field 'mVoiceInputRl'", RelativeLayout.class);
    target.mTextInputRl = Utils.findRequiredViewAsType(source, R.id.news_comment_create_text_input_rl, "field 'mTextInputRl'", RelativeLayout.class);
    target.mVoiceDoneTv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_done_tv, "field 'mVoiceDoneTv'", TextView.class);
    target.mVoiceTipTv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_tip, "field 'mVoiceTipTv'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.news_comment_create_reply_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mSppechPupopTip = Utils.findRequiredViewAsType(source, R.id.news_comment_create_speech_pupop_tip, "field 'mSppechPupopTip'", TextView.class);
    target.mPanelRoot = Utils.findRequiredViewAsType(source, R.id.news_comment_create_panel_root, "field 'mPanelRoot'", KPSwitchPanelLinearLayout.class);
  }

  @Override
  public void unbind() {
    NewsCommentCreateActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity no longer holds these views, and any later use of them inside it
    // sees null.
    target.mContentEt = null;
    target.mReplyBtn = null;
    target.mSpeechIv = null;
    target.mVoiceIv = null;
    target.mVoiceInputRl = null;
    target.mTextInputRl = null;
    target.mVoiceDoneTv = null;
    target.mVoiceTipTv = null;
    target.mTitleBar = null;
    target.mSppechPupopTip = null;
    target.mPanelRoot = null;
  }
}
