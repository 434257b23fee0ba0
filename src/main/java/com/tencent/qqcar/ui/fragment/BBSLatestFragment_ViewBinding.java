/*
 * Binds the seven view fields of a BBSLatestFragment from its inflated root view and sets them
 * back to null on unbind.
 */
package com.tencent.qqcar.ui.fragment;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

public class BBSLatestFragment_ViewBinding implements Unbinder {
    private BBSLatestFragment target;

    public BBSLatestFragment_ViewBinding(final BBSLatestFragment target, View view) {
        super();
        this.target = target;
        // findRequiredViewAsType throws if a view with that id is missing or is not of the given
        // type, naming the field in its message.
        target.mSerialsTv = Utils.findRequiredViewAsType(view, R.id.main_bbs_latest_serials_tv, "field \'mSerialsTv\'", TextView.class);
        target.mTagTv = Utils.findRequiredViewAsType(view, R.id.main_bbs_latest_tag_tv, "field \'mTagTv\'", TextView.class);
        target.mStateTv = Utils.findRequiredViewAsType(view, R.id.main_bbs_latest_state_tv, "field \'mStateTv\'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(view, R.id.main_bbs_latest_list, "field \'mListView\'", PullRefreshListView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(view, R.id.main_bbs_latest_loading_view, "field \'mLoadingView\'", LoadingView.class);
        target.mFilterLayout = Utils.findRequiredViewAsType(view, R.id.main_bbs_latest_filer_view, "field \'mFilterLayout\'", FrameLayout.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(view, R.id.discount_slide_view, "field \'mDrawerLayout\'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        BBSLatestFragment target = this.target;
        // A second unbind finds target already null and throws.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared before the fields, so any later unbind call fails the check above.
        this.target = null;
        target.mSerialsTv = null;
        target.mTagTv = null;
        target.mStateTv = null;
        target.mListView = null;
        target.mLoadingView = null;
        target.mFilterLayout = null;
        target.mDrawerLayout = null;
    }
}
