package com.tencent.qqlive.mediaplayer.capture;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Takes a picture of the video at a position: PlayerImageCapture through the own player's
 * decoder, ViewImageCapture from the display view. The picture (or the failure) reaches the
 * CaptureCallback later, under the id the capture call returned.
 */
public interface ImageCapture {

    public interface CaptureCallback {
        /**
         * @param id      the id captureImageWithPosition returned
         * @param timeMs  the position the picture shows
         * @param imgType the kind of picture asked for (the capture flag)
         */
        public void onCaptureSucceed(int id, long timeMs, int width, int height, Bitmap bitmap,
                int imgType);

        public void onCaptureFailed(int id, int errCode);
    }

    /**
     * Starts a capture and returns its id (negative when it could not start).
     */
    public int captureImageWithPosition(CaptureCallback listener, View view, String eventTag,
            int msgId, long captureTime, int captureWidth, int captureHeight, int captureFlag);

    /**
     * Stops a capture under way; -1 when there was none.
     */
    public int stopCapture();
}
