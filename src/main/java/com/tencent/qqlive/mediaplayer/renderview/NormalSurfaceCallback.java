/*
 * Relays SurfaceHolder events for the plain surface view to the owning TVK_PlayerVideoView, where
 * display view 1 is this surface. surface1Ready follows create and destroy whatever view is
 * active, while created, changed and destroyed are forwarded only when displayViewId is 1.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class NormalSurfaceCallback implements SurfaceHolder.Callback {
  final TVK_PlayerVideoView videoView;
  
  NormalSurfaceCallback(TVK_PlayerVideoView view) {
    this.videoView = view;
  }
  
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Other display views ignore this surface's size changes.
    if(this.videoView.displayViewId != 1)
        return;
    TVK_PlayerVideoView.notifySurfaceChanged(this.videoView, holder);
  }
  
  public void surfaceCreated(SurfaceHolder holder) {
    this.videoView.surface1Ready = true;
    Logger.log("TVK_PlayerVideoView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "surfaceView onsurfaceCreated, dispView: " + this.videoView.displayViewId + ", NO: " + this.videoView.seriableId);
    if(this.videoView.displayViewId != 1)
        return;
    TVK_PlayerVideoView.notifySurfaceCreated(this.videoView, holder);
  }
  
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Cleared even when another view is active, so the flag mirrors the surface's real state.
    this.videoView.surface1Ready = false;
    Logger.log("TVK_PlayerVideoView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "surfaceView surfaceDestroyed, dispView: " + this.videoView.displayViewId + ", NO: " + this.videoView.seriableId);
    if(this.videoView.displayViewId != 1)
        return;
    TVK_PlayerVideoView.notifySurfaceDestroyed(this.videoView, holder);
  }
}
