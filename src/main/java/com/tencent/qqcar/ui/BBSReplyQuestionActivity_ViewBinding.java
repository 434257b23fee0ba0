/*
 * Binds eleven views of the ask/reply screen's layout into the fields of a
 * BBSReplyQuestionActivity and clears them again on unbind. ButterKnife.bind(this), called in that
 * activity's onCreate right after setContentView, is what constructs this binding, so the ids
 * resolve against the inflated layout. Each field set in the constructor is nulled in unbind, and
 * the two lists must change together whenever a bound view is added or removed.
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

/**
 * butterknife 代理类
 */
public class BBSReplyQuestionActivity_ViewBinding implements Unbinder {

    /**
     * Non-null only between construction and unbind; null means the bindings were already cleared.
     */
    private BBSReplyQuestionActivity target;

    public BBSReplyQuestionActivity_ViewBinding(BBSReplyQuestionActivity target, View source) {
        this.target = target;

        // Any missing id, or a view of another class than the one given, throws here with the
        // quoted field name in the message. Changing a view's type in the layout therefore breaks
        // at bind time.
        target.mContentEt = Utils.findRequiredViewAsType(source, R.id.bbs_reply_content_et, "field 'mContentEt'", EditText.class);
        target.mReplyBtn = Utils.findRequiredViewAsType(source, R.id.bbs_reply_btn, "field 'mReplyBtn'", Button.class);
        target.mSpeechIv = Utils.findRequiredViewAsType(source, R.id.bbs_speech_start_iv, "field 'mSpeechIv'", ImageView.class);
        target.mVoiceIv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_iv, "field 'mVoiceIv'", ImageView.class);
        target.mVoiceInputRl = Utils.findRequiredViewAsType(source, R.id.bbs_voice_input_rl, "field 'mVoiceInputRl'", RelativeLayout.class);
        target.mTextInputRl = Utils.findRequiredViewAsType(source, R.id.bbs_text_input_rl, "field 'mTextInputRl'", RelativeLayout.class);
        target.mVoiceDoneTv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_done_tv, "field 'mVoiceDoneTv'", TextView.class);
        target.mVoiceTipTv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_tip, "field 'mVoiceTipTv'", TextView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.bbs_reply_title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mSppechPupopTip = Utils.findRequiredViewAsType(source, R.id.bbs_speech_pupop_tip, "field 'mSppechPupopTip'", TextView.class);
        target.mPanelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mPanelRoot'", KPSwitchPanelLinearLayout.class);
    }

    @Override
    public void unbind() {
        BBSReplyQuestionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Because the reference is cleared before the fields, any later unbind on this binding
        // throws instead of reaching the activity again.
        this.target = null;

        // After these assignments the activity holds no reference to these views, and code that
        // reads them afterwards gets null.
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
