package com.tencent.qqlive.mediaplayer.danmu.core;

import android.content.Context;

/**
 * Builds the bullet comment overlay for a video view: type 1 over TVK_PlayerVideoView, type 2
 * over the scrolling TVK_PlayerVideoView_Scroll. Both use the same overlay.
 */
public class DanmuViewFactory {

    public static DanmuManager create(Context context, int type) {
        return new DanmuManager(context);
    }
}
