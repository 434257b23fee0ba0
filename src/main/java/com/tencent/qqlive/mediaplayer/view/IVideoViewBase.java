package com.tencent.qqlive.mediaplayer.view;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * The view a player renders into. TVK_PlayerVideoView and TVK_PlayerVideoView_Scroll implement
 * it; the player registers an IVideoViewCallBack to learn when the surface can be drawn on.
 */
public interface IVideoViewBase {

    /**
     * Surface life-cycle events of the view, delivered to every registered callback.
     */
    public interface IVideoViewCallBack {

        public void onSurfaceCreated(SurfaceHolder holder);

        public void onSurfaceChanged(SurfaceHolder holder);

        public void onSurfaceDestory(SurfaceHolder holder);
    }

    public void addViewCallBack(IVideoViewCallBack callBack);

    public void removeViewCallBack(IVideoViewCallBack callBack);

    public void chooseDisplayView(int displayType) throws Exception;

    public void drawFrame(byte[] bufY, byte[] bufCb, byte[] bufCr, int width, int height,
            int yStride, int uvStride, float ratio, boolean mirror);

    public View getCurrentDisplayView();

    public String getSeriableNO();

    public Surface getSurface();

    public SurfaceHolder getSurfaceHolder();

    public int getViewGroupHeith();

    public int getViewGroupWidth();

    public int getViewHeight();

    public int getViewWidth();

    public boolean isSurfaceReady();

    public void onPaused();

    public void onResume();

    public void prepareRender();

    public void resetView();

    public void setFixedSize(int width, int height);

    public void setScaleParam(int offsetX, int offsetY, float destZoom);

    public void setSubtitleString(String text);

    public void setXYaxis(int rotation);

    public void stopRender();
}
