/*
 * Receives a loaded bitmap with its Fresco reference, or a bare failure signal.
 */
package com.tencent.qqcar.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

public interface ImageLoadListener {

    void onSuccess(Bitmap bitmap, CloseableReference result);

    void onFailure();
}
