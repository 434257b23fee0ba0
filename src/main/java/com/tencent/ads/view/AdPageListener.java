/*
 * Landing-page callbacks: before and after showing, close press, before and after closing.
 */
package com.tencent.ads.view;

/**
 * 落地页的打开与关闭。
 */
public interface AdPageListener {
    void onLandingViewWillPresent();

    void onLandingViewPresented();

    void onCloseButtonClicked();

    void onLandingViewWillClose();

    void onLandingViewClosed();
}
