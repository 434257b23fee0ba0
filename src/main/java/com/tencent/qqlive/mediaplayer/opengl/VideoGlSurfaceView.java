package com.tencent.qqlive.mediaplayer.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL display of TVK_PlayerVideoView: the own player hands it decoded frames with drawFrame and
 * a YuvRenderer draws them on request.
 */
public class VideoGlSurfaceView extends GLSurfaceView {

    private final YuvRenderer renderer;
    private int videoWidth;
    private int videoHeight;
    // 0 fit inside, 1 fill the view, 2 fill and crop
    private int scaleMode;
    private float scale = 1.0f;

    /**
     * @param notSupportHardware the device cannot take hardware decoding, so frames always come
     *                           here
     * @param supportPix         the device can draw pixel-format frames directly
     */
    public VideoGlSurfaceView(Context context, boolean notSupportHardware, boolean supportPix) {
        super(context);
        setEGLContextClientVersion(2);
        renderer = new YuvRenderer(true);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Shows one I420 frame: y, cb and cr planes with the given strides and pixel aspect ratio.
     */
    public void drawFrame(byte[] y, byte[] cb, byte[] cr, int width, int height, int yStride,
            int uvStride, float ratio, boolean mirror) {
        renderer.setFrame(y, cb, cr, width, height, yStride, uvStride, ratio, mirror, 0, 0, 1.0f,
                1.0f, 0);
        requestRender();
    }

    /**
     * Clears the picture before a new video starts.
     */
    public void prepareRender() {
        renderer.stop();
        requestRender();
    }

    /**
     * Stops drawing; the view is cleared until the next frame.
     */
    public void stopRender() {
        renderer.stop();
        requestRender();
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
        scale = 1.0f;
    }

    /**
     * A positive ratio multiplies the fitted size (and selects fitting); the offsets are not used.
     */
    public void setScale(int offsetX, int offsetY, float ratio) {
        if (ratio > 0) {
            scaleMode = 0;
            scale = ratio;
        }
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /**
     * With a known video size, the view takes that aspect ratio: fitted inside (mode 0) or
     * covering the view (mode 2), times the scale; mode 1 fills the view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && scaleMode != 1) {
            boolean wider = videoWidth * height > width * videoHeight;
            if (scaleMode == 2 ? !wider : wider) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        setMeasuredDimension(width, height);
    }
}
