/*
 * Fills the view fields of a BBSCreateQuestionActivity from an inflated view tree, and clears them
 * again on unbind. The constructor looks up each required view by id and casts it to the field's
 * type. unbind nulls the same fields so the activity no longer holds its views, and it may run
 * only once.
 */
package com.tencent.qqcar.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.BBSTopicListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.keybordpanelswitch.KPSwitchPanelLinearLayout;

public class BBSCreateQuestionActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind and null afterwards, which is how a second unbind is detected.
     */
    private BBSCreateQuestionActivity target;

    /**
     * Every lookup is required: ButterKnife's findRequiredViewAsType fails with an exception
     * naming the field when the id is absent from source. The layout must therefore contain all
     * eleven views with the expected types.
     */
    public BBSCreateQuestionActivity_ViewBinding(BBSCreateQuestionActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.bbs_create_title_tb, "field 'mTitleBar'", TitleBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bbs_create_list_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mBBSTopListView = Utils.findRequiredViewAsType(source, R.id.bbs_create_tag_btlv, "field 'mBBSTopListView'", BBSTopicListView.class);
        target.mAlbumImage = Utils.findRequiredViewAsType(source, R.id.bbs_create_album_iv, "field 'mAlbumImage'", ImageView.class);
        target.mCameraImage = Utils.findRequiredViewAsType(source, R.id.bbs_create_camera_iv, "field 'mCameraImage'", ImageView.class);
        target.mTagImage = Utils.findRequiredViewAsType(source, R.id.bbs_create_tag_iv, "field 'mTagImage'", ImageView.class);
        target.mSpeechIv = Utils.findRequiredViewAsType(source, R.id.bbs_create_audio_iv, "field 'mSpeechIv'", ImageView.class);
        target.mVoiceDoneTv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_done_tv, "field 'mVoiceDoneTv'", TextView.class);
        target.mVoiceTipTv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_tip, "field 'mVoiceTipTv'", TextView.class);
        target.mVoiceIv = Utils.findRequiredViewAsType(source, R.id.bbs_voice_iv, "field 'mVoiceIv'", ImageView.class);
        target.mPanelRoot = Utils.findRequiredViewAsType(source, R.id.panel_root, "field 'mPanelRoot'", KPSwitchPanelLinearLayout.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local and nulled before the views are cleared, so a repeated
        // call throws instead of clearing the fields a second time.
        BBSCreateQuestionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mRecyclerView = null;
        target.mBBSTopListView = null;
        target.mAlbumImage = null;
        target.mCameraImage = null;
        target.mTagImage = null;
        target.mSpeechIv = null;
        target.mVoiceDoneTv = null;
        target.mVoiceTipTv = null;
        target.mVoiceIv = null;
        target.mPanelRoot = null;
    }
}
