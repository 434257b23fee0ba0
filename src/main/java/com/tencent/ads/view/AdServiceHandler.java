/*
 * Declares the services the ad views ask the host app for: a login status lookup, a login panel,
 * login status listeners, a share panel and two direct share calls. Each UI call takes the
 * Activity to show on, and share results come back through the AdServiceListener passed in.
 */
package com.tencent.ads.view;

import android.app.Activity;

/**
 * 由接入广告的应用实现的服务：登录状态与登录面板、分享面板和微信分享。
 * 结果通过AdServiceListener回调给落地页。
 */
public interface AdServiceHandler {
    /**
     * @return 当前登录信息（JSON文本），未登录时为null
     */
    String getLoginStatus();

    void showLoginPanel(Activity activity, String params, String callback);

    void registerLoginStatusListener(AdServiceListener listener);

    void unregisterLoginStatusListener(AdServiceListener listener);

    void showSharePanel(Activity activity, String title, String content, String url, String imageUrl,
            boolean needRefresh, AdServiceListener listener);

    void shareToWXFriend(Activity activity, String title, String content, String url, String imageUrl,
            AdServiceListener listener);

    void shareToWXTimeLine(Activity activity, String title, String content, String url, String imageUrl,
            AdServiceListener listener);
}
