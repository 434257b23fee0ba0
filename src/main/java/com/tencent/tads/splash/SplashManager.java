/*
 * Hands out a splash ad view at most once per fetch. needShowSplash() pulls the ad from TadManager
 * into a static field, and getAndShowAdView() builds a view from that cached ad, so it must be
 * called afterwards.
 */
package com.tencent.tads.splash;

import android.content.Context;
import android.view.View;

import com.tencent.tads.data.SplashAd;
import com.tencent.tads.manager.TadManager;

public final class SplashManager {
    private static SplashAd splashAd = null;

    private SplashManager() {
    }

    public static boolean needShowSplash() {
        splashAd = TadManager.getInstance().getSplashAd();
        return splashAd != null && splashAd.getOrder() != null;
    }

    public static View getAndShowAdView(
            final Context context,
            final String jumpTarget,
            final OnSplashAdShowListener onSplashAdShowListener
    ) {
        View splashView = null;
        if (splashAd != null && splashAd.getOrder() != null) {
            if (splashAd.isImageSplash() || splashAd.isVideo() || splashAd.isH5()) {
                splashView = new SplashAdView(context, splashAd, jumpTarget, onSplashAdShowListener);
                // Clearing the cache means a second call returns null until needShowSplash()
                // fetches again; other ad types stay cached and give null.
                splashAd = null;
            }
        }
        return splashView;
    }

    public interface OnSplashAdShowListener {
        void onEnd();

        void onJump();
    }
}
