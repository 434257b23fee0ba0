/*
 * Relays SurfaceHolder events for the GL surface view to the owning TVK_PlayerVideoView, which
 * treats display view 3 as this surface. Each callback first records readiness in surface3Ready
 * whatever view is active, then forwards created, changed and destroyed events only while
 * displayViewId is 3.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.view.SurfaceHolder;
import android.view.View;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class GlSurfaceCallback implements SurfaceHolder.Callback {
  final TVK_PlayerVideoView videoView;
  
  GlSurfaceCallback(TVK_PlayerVideoView view) {
    this.videoView = view;
  }
  
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // Size and format changes are dropped unless this surface is the active display.
    if(this.videoView.displayViewId != 3)
        return;
    TVK_PlayerVideoView.notifySurfaceChanged(this.videoView, holder);
  }
  
  public void surfaceCreated(SurfaceHolder holder) {
    // Set before any check, so the flag is true even when default display hides the view.
    this.videoView.surface3Ready = true;
    Logger.log("TVK_PlayerVideoView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "GLSurfaceView surfaceCreated, dispView: " + this.videoView.displayViewId + ", NO: " + this.videoView.seriableId);
    // With default display set, the GL view is hidden and creation is not
    // forwarded, even if view 3 is active.
    if(this.videoView.defaultDisplay) {
        this.videoView.playerSurfaceView.setVisibility(View.GONE);
        return;
    }
    if(this.videoView.displayViewId != 3)
        return;
    TVK_PlayerVideoView.notifySurfaceCreated(this.videoView, holder);
  }
  
  public void surfaceDestroyed(SurfaceHolder holder) {
    this.videoView.surface3Ready = false;
    Logger.log("TVK_PlayerVideoView.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "GLSurfaceView surfaceDestroyed, dispView: " + this.videoView.displayViewId + ", NO: " + this.videoView.seriableId);
    if(this.videoView.displayViewId != 3)
        return;
    TVK_PlayerVideoView.notifySurfaceDestroyed(this.videoView, holder);
    // The GL view itself hears of the destruction only after the owner has been told.
    if(this.videoView.playerSurfaceView != null)
      this.videoView.playerSurfaceView.surfaceDestroyed(holder);
  }
}
