package com.tencent.qqcar.ui.view;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 from the blur task: the blurred bitmap is ready and is shown on the UI thread.
 */
class ImageHandlerCallback implements Handler.Callback {
    final BlurAsyncImageView imageView;

    ImageHandlerCallback(BlurAsyncImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            if (imageView.bitmap != null && !imageView.bitmap.isRecycled()) {
                imageView.setImageBitmap(imageView.bitmap);
            }
            return true;
        }
        return false;
    }
}
