/*
 * Holds a listener so that its onFailure call can run later, on whichever thread executes this
 * Runnable.
 */
package com.tencent.qqcar.image;

class ImageManager$3
  implements Runnable
{
  final ImageManager outer;
  final ImageListener listener;

  ImageManager$3(ImageManager outer, ImageListener listener)
  {
    this.outer = outer;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    this.listener.onFailure();
  }
}
