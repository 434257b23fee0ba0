/*
 * Base FrameLayout for an MRAID ad. It keeps a RichMediaAdView reference and defines lifecycle,
 * loading, script, video and landing-page callbacks. Each callback does nothing here, so a
 * subclass overrides only the ones it needs.
 */
package com.tencent.tads.plugin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * MRAID 广告视图基类，以下回调默认不做任何处理
 */
public class BaseMraidAdView extends FrameLayout {

    /**
     * Passed to onApplicationBecomeActive and onApplicationResignActive to say which kind of
     * switch happened.
     */
    public static enum ActiveType {
        BACKGROUND,
        SCREEN_LOCK,
        SCREEN_LIGTH,
        LANDING_PAGE

    }

    public RichMediaAdView mRichMediaAdView;

    public BaseMraidAdView(Context context) {
        // Leaves mRichMediaAdView null; setRichMediaAdView can fill it in later.
        this(context, null);
    }

    public BaseMraidAdView(Context context, RichMediaAdView richMediaAdView) {
        super(context);
        mRichMediaAdView = richMediaAdView;
    }

    public void setRichMediaAdView(RichMediaAdView richMediaAdView) {
        this.mRichMediaAdView = richMediaAdView;
    }

    /**
     * 返回false
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    public void onApplicationBecomeActive(Enum<ActiveType> activeType) {

    }

    public void onApplicationResignActive(Enum<ActiveType> activeType) {

    }

    public void loadRichAdUrl(String url) {

    }

    public void injectJavaScript(String javascript) {

    }

    public void destroy() {

    }

    public void onLandingPageClosed() {

    }

    public void onVideoClosed() {

    }

    public void onVideoDurationChanged(int duration) {

    }

}
