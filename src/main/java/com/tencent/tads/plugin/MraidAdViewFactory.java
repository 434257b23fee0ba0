/*
 * Creates a rich media ad view by loading a class by name at run time and calling its (Context,
 * RichMediaAdView, boolean) constructor.
 */
package com.tencent.tads.plugin;

import android.content.Context;

import java.lang.reflect.Constructor;

public class MraidAdViewFactory {
    private static final String mraidClassName = "com.tencent.tads.mraid.MraidAdView";

    public static BaseMraidAdView createMraidAdView(Context context, RichMediaAdView baseAdView, boolean showImediately) {
        BaseMraidAdView view = null;

        try {
            Class<?> MraidAdViewClass = Class.forName(mraidClassName);
            Constructor<?> con = MraidAdViewClass.getConstructor(Context.class, RichMediaAdView.class, boolean.class);
            view = (BaseMraidAdView) con.newInstance(context, baseAdView, showImediately);
        } catch (Exception e) {
        }

        // Null when the class, the constructor, the call or the cast fails, since every exception
        // is swallowed; callers must check for null.
        return view;
    }
}
