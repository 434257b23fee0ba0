/*
 * Binds LiveDetailsActivity's layout to its fields and routes clicks on six views to its onClick,
 * using ButterKnife helpers. The constructor looks up each view in source, casts it to the field's
 * type and stores it on the activity. The clickable views are also kept here, so unbind can detach
 * their listeners. unbind must run once, after the activity no longer needs the views; it clears
 * the activity's fields and listeners and marks the binding as used.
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
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.SwitchButton;
import com.tencent.qqcar.ui.view.praiseview.PeriscopeLayout;

public class LiveDetailsActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives the views; unbind sets it to null, which marks the bindings as
     * cleared.
     */
    private LiveDetailsActivity target;
    /**
     * These fields keep each clickable view so unbind can remove its listener, including the
     * praise and share views, which have no field on the activity.
     */
    private View view_live_detail_title_back_iv;
    private View view_live_detail_cmt_tv;
    private View view_live_detail_anchor_anttention_iv;
    private View view_live_detail_act_aiv;
    private View view_live_detail_praise_iv;
    private View view_live_detail_share_iv;

    public LiveDetailsActivity_ViewBinding(final LiveDetailsActivity target, View source) {
        this.target = target;
        View view;
        // A required lookup throws if the id is missing from source or the view is not of the
        // given class, and the message names the field, so a layout change fails here at bind time
        // rather than later.
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.live_detail_video_loading_lv, "field 'mLoadingView'", LoadingView.class);
        target.mAnchorLayout = Utils.findRequiredViewAsType(source, R.id.live_detail_anchor_layout, "field 'mAnchorLayout'", View.class);
        target.mBottomCommentLayout = Utils.findRequiredViewAsType(source, R.id.live_detail_bottom_layout, "field 'mBottomCommentLayout'", View.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.comment_listview, "field 'mListView'", CommentListView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.live_detail_empty_view_tv, "field 'mEmptyView'", View.class);
        target.mControllerBar = Utils.findRequiredViewAsType(source, R.id.live_detail_controller_bar, "field 'mControllerBar'", View.class);
        target.mDanmuView = Utils.findRequiredViewAsType(source, R.id.live_detail_danmu_switcher_sb, "field 'mDanmuView'", SwitchButton.class);
        target.mAnchorImage = Utils.findRequiredViewAsType(source, R.id.live_detail_anchor_aiv, "field 'mAnchorImage'", AsyncImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.live_detail_title_tv, "field 'mTitleTv'", TextView.class);
        target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.live_detail_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
        target.mWatchNumberTv = Utils.findRequiredViewAsType(source, R.id.live_detail_watch_number_tv, "field 'mWatchNumberTv'", TextView.class);
        target.mPeriscopeView = Utils.findRequiredViewAsType(source, R.id.live_detail_periscope_layout, "field 'mPeriscopeView'", PeriscopeLayout.class);
        target.mPraiseNumTv = Utils.findRequiredViewAsType(source, R.id.live_detail_praise_num_tv, "field 'mPraiseNumTv'", TextView.class);
        // A view that is both a field and a click target is found once, cast for the field, kept
        // for unbind, and then given its listener.
        view = Utils.findRequiredView(source, R.id.live_detail_title_back_iv, "field 'mTitleBar' and method 'onClick'");
        target.mTitleBar = Utils.castView(view, R.id.live_detail_title_back_iv, "field 'mTitleBar'", View.class);
        view_live_detail_title_back_iv = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // rapid double tap calls onClick once; all six views share that one onClick, which must
        // tell them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_detail_cmt_tv, "field 'mCommentBtn' and method 'onClick'");
        target.mCommentBtn = Utils.castView(view, R.id.live_detail_cmt_tv, "field 'mCommentBtn'", View.class);
        view_live_detail_cmt_tv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_detail_anchor_anttention_iv, "field 'mAttentionView' and method 'onClick'");
        target.mAttentionView = Utils.castView(view, R.id.live_detail_anchor_anttention_iv, "field 'mAttentionView'", ImageView.class);
        view_live_detail_anchor_anttention_iv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_detail_act_aiv, "field 'mLiveActView' and method 'onClick'");
        target.mLiveActView = Utils.castView(view, R.id.live_detail_act_aiv, "field 'mLiveActView'", AsyncImageView.class);
        view_live_detail_act_aiv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The praise view is bound only for its click, with no field on the activity; the share
        // view below is bound the same way.
        view = Utils.findRequiredView(source, R.id.live_detail_praise_iv, "method 'onClick'");
        view_live_detail_praise_iv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.live_detail_share_iv, "method 'onClick'");
        view_live_detail_share_iv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is read and then cleared before anything else, so a second call to unbind
        // throws instead of clearing the views again.
        LiveDetailsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity's view fields keeps it from reaching views after the binding ends.
        target.mTitleBar = null;
        target.mLoadingView = null;
        target.mAnchorLayout = null;
        target.mCommentBtn = null;
        target.mBottomCommentLayout = null;
        target.mListView = null;
        target.mEmptyView = null;
        target.mControllerBar = null;
        target.mDanmuView = null;
        target.mLiveActView = null;
        target.mAttentionView = null;
        target.mAnchorImage = null;
        target.mTitleTv = null;
        target.mAnchorNameTv = null;
        target.mWatchNumberTv = null;
        target.mPeriscopeView = null;
        target.mPraiseNumTv = null;

        // Removing each listener drops the anonymous listener, which references the activity, from
        // the kept views.
        view_live_detail_title_back_iv.setOnClickListener(null);
        view_live_detail_title_back_iv = null;
        view_live_detail_cmt_tv.setOnClickListener(null);
        view_live_detail_cmt_tv = null;
        view_live_detail_anchor_anttention_iv.setOnClickListener(null);
        view_live_detail_anchor_anttention_iv = null;
        view_live_detail_act_aiv.setOnClickListener(null);
        view_live_detail_act_aiv = null;
        view_live_detail_praise_iv.setOnClickListener(null);
        view_live_detail_praise_iv = null;
        view_live_detail_share_iv.setOnClickListener(null);
        view_live_detail_share_iv = null;
    }
}
