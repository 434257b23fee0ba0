/*
 * Wires a MediaPlayerView to ten child views found in a source view, one field per view id, and
 * clears those fields again on unbind. The constructor does all the lookups at once. unbind may
 * run only once per binding, and after it the binding holds no reference to the target.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class MediaPlayerView_ViewBinding implements Unbinder {
    private MediaPlayerView target;

    /**
     * Each lookup fails at once if source has no view with that id, or, for the typed lookups, if
     * the view is not of the given class. The string names the field in that failure message.
     */
    public MediaPlayerView_ViewBinding(MediaPlayerView target, View source) {
        this.target = target;

        target.mScrollPlayerView = Utils.findRequiredViewAsType(source, R.id.video_tvk_scroll_v, "field 'mScrollPlayerView'", IVideoViewBase.class);
        target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.video_background_iv, "field 'mBackgroundImage'", AsyncImageView.class);
        target.mUserLayout = Utils.findRequiredViewAsType(source, R.id.video_user_fl, "field 'mUserLayout'", FrameLayout.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.video_loading_bar, "field 'mLoadingView'", ProgressBar.class);
        target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.video_play_iv, "field 'mPlayButton'", ImageView.class);
        // Untyped lookup, so a view of any class with this id is accepted for this field.
        target.mSeekBarLayout = Utils.findRequiredView(source, R.id.video_seekbar_rl, "field 'mSeekBarLayout'");
        target.mProgressSeekBar = Utils.findRequiredViewAsType(source, R.id.video_progress_sb, "field 'mProgressSeekBar'", SeekBar.class);
        target.mCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.video_currtime_tv, "field 'mCurrentTimeTv'", TextView.class);
        target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.video_endtime_tv, "field 'mEndTimeTv'", TextView.class);
        target.mDefinitionTv = Utils.findRequiredViewAsType(source, R.id.video_definition_tv, "field 'mDefinitionTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field is nulled before the target's fields are
        // cleared. A second unbind call therefore hits the null check and throws instead of
        // clearing twice.
        MediaPlayerView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mScrollPlayerView = null;
        target.mBackgroundImage = null;
        target.mUserLayout = null;
        target.mLoadingView = null;
        target.mPlayButton = null;
        target.mSeekBarLayout = null;
        target.mProgressSeekBar = null;
        target.mCurrentTimeTv = null;
        target.mEndTimeTv = null;
        target.mDefinitionTv = null;
    }
}
