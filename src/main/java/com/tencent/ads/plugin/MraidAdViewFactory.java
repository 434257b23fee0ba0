package com.tencent.ads.plugin;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.ads.view.AdServiceHandler;

import java.lang.reflect.Constructor;

/**
 * Creates the MRAID ad view by class name through reflection, so this package needs no
 * compile-time reference to that class. The view class is an optional plugin; when it is not in
 * the app, no view is made and the rich media ad is not shown.
 */
public class MraidAdViewFactory {
    private static final String mraidClassName = "com.tencent.ads.mraid.MraidAdView";

    /**
     * Returns null if the class, its constructor or the call fails, so callers must check.
     */
    public static BaseMraidAdView createMraidAdView(Context context, RichMediaAdView richMediaAdView,
            FrameLayout expandContainer, AdServiceHandler adServiceHandler, boolean useSafeInterface,
            boolean showImmediately) {
        BaseMraidAdView view = null;
        try {
            Class<?> mraidAdViewClass = Class.forName(mraidClassName);
            Constructor<?> con = mraidAdViewClass.getConstructor(Context.class, RichMediaAdView.class,
                    FrameLayout.class, AdServiceHandler.class, boolean.class, boolean.class);
            view = (BaseMraidAdView) con.newInstance(context, richMediaAdView, expandContainer,
                    adServiceHandler, useSafeInterface, showImmediately);
        } catch (Exception e) {
        }
        return view;
    }
}
