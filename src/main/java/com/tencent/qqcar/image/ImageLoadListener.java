package com.tencent.qqcar.image;

import android.graphics.Bitmap;

/**
 * Callbacks for ImageLoader.loadImage. onSuccess can carry a null bitmap together with a non-null
 * result.
 */
public interface ImageLoadListener {

    void onSuccess(Bitmap bitmap, com.facebook.common.references.a result);

    void onFailure();
}
