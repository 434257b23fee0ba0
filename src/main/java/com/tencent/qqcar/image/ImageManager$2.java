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

  ImageManager$2(ImageManager paramImageManager, ImageListener paramImageListener, Bitmap paramBitmap, CloseableReference paramCloseableReference)
  {
    this.outer = paramImageManager;
    this.listener = paramImageListener;
    this.bitmap = paramBitmap;
    this.closeableImageRef = paramCloseableReference;
  }

  @Override
  public void run()
  {
    this.listener.onSuccess(this.bitmap, this.closeableImageRef);
  }
}
