package com.tencent.qqcar.image;

class ImageManager$3
  implements Runnable
{
  final ImageManager outer;
  final ImageListener listener;

  ImageManager$3(ImageManager paramImageManager, ImageListener paramImageListener)
  {
    this.outer = paramImageManager;
    this.listener = paramImageListener;
  }

  @Override
  public void run()
  {
    this.listener.onFailure();
  }
}
