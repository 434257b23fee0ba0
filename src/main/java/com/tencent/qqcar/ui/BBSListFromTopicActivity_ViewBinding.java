/*
 * Wires the topic-based BBS list screen to its layout. The constructor finds nine views in the
 * given root by id and stores each one in the matching field of the target activity. unbind
 * reverses this by nulling those same fields. The constructor needs a source that already holds
 * the inflated layout, and unbind works only once per binding.
 */
package com.tencent.qqcar.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * butterknife 代理类
 */
public class BBSListFromTopicActivity_ViewBinding implements Unbinder{

    /**
     * Set only between construction and unbind; a null value marks the binding as already cleared.
     */
    private BBSListFromTopicActivity target;

    public BBSListFromTopicActivity_ViewBinding(BBSListFromTopicActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception that names the field if the id is missing from source or
        // the view is of another class. A layout edit that drops or retypes one of these ids
        // therefore fails at bind time, not when the field is first used.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.bbs_special_list_title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.bbs_special_loading_view, "field 'mLoadingView'", LoadingView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.bbs_special_list, "field 'mListView'", PullRefreshListView.class);
        target.mSerialsTv = Utils.findRequiredViewAsType(source, R.id.bbs_special_serials_tv, "field 'mSerialsTv'", TextView.class);
        target.mTagTv = Utils.findRequiredViewAsType(source, R.id.bbs_special_tag_tv, "field 'mTagTv'", TextView.class);
        target.mStateTv = Utils.findRequiredViewAsType(source, R.id.bbs_special_state_tv, "field 'mStateTv'", TextView.class);
        target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.bbs_special_filer_view, "field 'mFilterLayout'", FrameLayout.class);
        target.mCreateAskIV = Utils.findRequiredViewAsType(source, R.id.bbs_special_create_ask, "field 'mCreateAskIV'", ImageView.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.bbs_special_slide_view, "field 'mDrawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        BBSListFromTopicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Because the reference is cleared before the fields, a second unbind on this binding
        // throws instead of touching the activity again.
        this.target = null;

        // After these assignments the activity holds no reference to any of the nine bound views,
        // so code that reads them later gets null.
        target.mTitleBar = null;
        target.mLoadingView = null;
        target.mListView = null;
        target.mSerialsTv = null;
        target.mTagTv = null;
        target.mStateTv = null;
        target.mFilterLayout = null;
        target.mCreateAskIV = null;
        target.mDrawerLayout = null;

    }
}
