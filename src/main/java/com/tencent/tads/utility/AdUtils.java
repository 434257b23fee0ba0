/*
 * Keeps the screen density and width read from Utils by initialize, and forwards asset, link,
 * interception and toast helpers to Utils.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.ads.utility.Utils;

/**
 * 落地页用的屏幕参数和资源、链接工具；initialize后density、screenWidth可用。
 */
public class AdUtils {
    /**
     * Stays 1.0 until initialize sees a positive density, so toPixels still works before init.
     */
    public static float density = 1.0f;
    /**
     * Zero until initialize copies Utils.sWidth.
     */
    public static int screenWidth = 0;

    public static void initialize(Context context) {
        Utils.initParams(context);
        if (Utils.sDensity > 0) {
            density = Utils.sDensity;
        }
        screenWidth = Utils.sWidth;
    }

    public static boolean isNumeric(String str) {
        return Utils.isNumeric(str);
    }

    public static Bitmap loadBitmap(Context context, String assetPath) {
        return Utils.bitmapFromAssets(context, assetPath);
    }

    public static Drawable loadDrawable(String assetPath, float scale) {
        return Utils.drawableFromAssets(assetPath, scale);
    }

    public static String getUrlParam(String url, String key) {
        return Utils.getValueFromLink(url, key);
    }

    public static boolean shouldIntercept(String url) {
        return Utils.isIntercepted(url);
    }

    public static void showToast(String msg) {
        Utils.shortToast(msg);
    }

    /**
     * dp换算成像素。
     */
    public static int toPixels(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.0 gives 20.5, truncated to 20;
        // 3dp at 1.5 gives 5.0, so 5.
        return (int) (dp * density + 0.5f);
    }
}
