/*
 * Support-library LruCache used below Ice Cream Sandwich. It weighs each bitmap as row bytes times
 * height, so its capacity is counted in bytes.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class LegacyBitmapCache extends LruCache<String, Bitmap> {
    final BitmapCache owner;

    LegacyBitmapCache(BitmapCache bitmapcache, int i) {
        super(i);
        owner = bitmapcache;
    }

    @Override
    protected int sizeOf(String s, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
