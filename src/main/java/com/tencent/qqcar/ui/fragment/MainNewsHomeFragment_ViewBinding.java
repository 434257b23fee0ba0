/*
 * Binds a MainNewsHomeFragment's loading view from its layout by id and clears that field again on
 * unbind; the fragment binds before its setListeners uses the field.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;

/**
 * Fragment视图绑定
 */
public class MainNewsHomeFragment_ViewBinding implements Unbinder {
    private MainNewsHomeFragment target;

    public MainNewsHomeFragment_ViewBinding(MainNewsHomeFragment target, View source) {
        this.target = target;

        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.news_list_loading_view, "field 'mLoadingView'", LoadingView.class);
    }

    @Override
    public void unbind() {
        MainNewsHomeFragment target = this.target;
        // Unbinding twice throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingView = null;
    }
}
