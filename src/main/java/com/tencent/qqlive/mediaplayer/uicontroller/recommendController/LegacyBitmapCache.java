package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.graphics.Bitmap;

class LegacyBitmapCache extends LegacyLruCacheBase<String, Bitmap> {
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
