/*
 * Abstract frame layout for a rich-media ad view. Subclasses load an ad URL, inject script and
 * react to host-player events: video duration, video or landing-page close, app activation
 * changes, and touches.
 */
package com.tencent.ads.plugin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseMraidAdView extends FrameLayout {
    protected RichMediaAdView mRichMediaAdView;

    /**
     * Leaves the rich-media view null until setRichMediaAdView is called.
     */
    public BaseMraidAdView(Context context) {
        this(context, null);
    }

    public BaseMraidAdView(Context context, RichMediaAdView view) {
        super(context);
        mRichMediaAdView = view;
    }

    public void setRichMediaAdView(RichMediaAdView view) {
        mRichMediaAdView = view;
    }

    public abstract void loadRichAdUrl(String url);

    public abstract void destroy();

    public abstract void injectJavaScript(String str);

    public abstract void onVideoDurationChanged(int duration);

    public abstract void onVideoClosed();

    public abstract void onLandingPageClosed();

    public abstract void onApplicationBecomeActive(Enum<ActiveType> activeType);

    public abstract void onApplicationResignActive(Enum<ActiveType> activeType);

    public abstract boolean onTouchEvent(View view, MotionEvent motionEvent);

    /**
     * Empty by default, so subclasses override it only when they react to network status.
     */
    public void onNetworkStatusChange(int status) {
    }

    public enum ActiveType {
        BACKGROUND,
        SCREEN_LOCK,
        SCREEN_LIGTH,
        LANDING_PAGE
    }
}
