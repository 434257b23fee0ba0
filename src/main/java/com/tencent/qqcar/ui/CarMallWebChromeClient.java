package com.tencent.qqcar.ui;

import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 汽车商城页WebChromeClient：未指定标题时用网页标题
 */
class CarMallWebChromeClient extends WebChromeClient {
    /**
     * Sets the title bar when the web view reports a page title. A title given to the activity
     * always wins, and the page's own title is used only when none was given. An empty page title
     * with no given title leaves the bar unchanged.
     */
    private final CarMallRelatedActivity activity;
    private final CarMallRelatedActivity$LoginJavaScriptInterface jsInterface;

    CarMallWebChromeClient(CarMallRelatedActivity activity, CarMallRelatedActivity$LoginJavaScriptInterface jsInterface) {
        this.activity = activity;
        this.jsInterface = jsInterface;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (TextUtils.isEmpty(activity.title) && !TextUtils.isEmpty(title)) {
            activity.titleText.setText(title);
        } else if (!TextUtils.isEmpty(activity.title)) {
            activity.titleText.setText(activity.title);
        }
    }
}
