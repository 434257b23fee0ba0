/*
 * Holds a listener, a decoded Bitmap and its CloseableReference so that the listener's onSuccess
 * call can run later, on whichever thread executes this Runnable.
 */
package com.tencent.qqcar.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

class ImageManager$2
  implements Runnable
{
  final ImageManager outer;
  final ImageListener listener;
  final Bitmap bitmap;
  final CloseableReference closeableImageRef;

  ImageManager$2(ImageManager outer, ImageListener listener, Bitmap bitmap, CloseableReference closeableImageRef)
  {
    this.outer = outer;
    this.listener = listener;
    this.bitmap = bitmap;
    this.closeableImageRef = closeableImageRef;
  }

  @Override
  public void run()
  {
    // The reference is passed on as it is, and this task never closes it.
    this.listener.onSuccess(this.bitmap, this.closeableImageRef);
  }
}
