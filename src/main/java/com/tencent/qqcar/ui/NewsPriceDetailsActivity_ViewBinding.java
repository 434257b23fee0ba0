/*
 * Binds the four view fields of NewsPriceDetailsActivity to views found under a source view, and
 * clears them again in unbind. The constructor looks up each id and casts it to the field's type,
 * so a missing or wrongly typed view fails at bind time. unbind may be called only once, because a
 * second call finds target already null and throws.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.NewsWebView;
import com.tencent.qqcar.ui.view.TitleBar;

public class NewsPriceDetailsActivity_ViewBinding implements Unbinder {
    private NewsPriceDetailsActivity target;

    public NewsPriceDetailsActivity_ViewBinding(NewsPriceDetailsActivity target, View source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.news_price_detail_title_bar, "field \'mTitleBar\'", TitleBar.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.news_price_details_webview, "field \'mWebView\'", NewsWebView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.news_price_details_loading_view, "field \'mLoadingView\'", LoadingView.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.news_details_layout, "field \'mLayout\'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        NewsPriceDetailsActivity target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared before the fields, so any later unbind call fails the null check above
        // instead of clearing twice.
        this.target = null;
        target.mTitleBar = null;
        target.mWebView = null;
        target.mLoadingView = null;
        target.mLayout = null;
    }
}
