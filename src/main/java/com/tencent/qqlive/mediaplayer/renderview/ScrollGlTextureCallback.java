/*
 * Passes GL TextureView events of TVK_PlayerVideoView_Scroll to its glView and tells the scroll
 * view when the surface appears or goes away. glReady joins primaryReady and secondaryReady, set
 * by the other texture listeners, in gating the created notice.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class ScrollGlTextureCallback implements TextureView.SurfaceTextureListener {
  final TVK_PlayerVideoView_Scroll scrollView;
  
  ScrollGlTextureCallback(TVK_PlayerVideoView_Scroll scroll) {
    this.scrollView = scroll;
  }
  
  public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    this.scrollView.glReady = true;
    Logger.log("TVK_PlayerVideoView_Scroll.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "GLTextureView surfaceCreated, dispView: " + this.scrollView.displayId + ", NO: " + this.scrollView.serialNo);
    this.scrollView.glView.onSurfaceTextureAvailable(texture, width, height);
    // Notifies when auto display is on and all three are ready, or whenever display 6 is active;
    // with autoDisplay off and displayId 4 it returns.
    if((!this.scrollView.autoDisplay || !this.scrollView.primaryReady || !this.scrollView.secondaryReady || !this.scrollView.glReady) && this.scrollView.displayId != 6)
        return;
    this.scrollView.notifySurfaceCreated(null);
  }
  
  public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    this.scrollView.glReady = false;
    Logger.log("TVK_PlayerVideoView_Scroll.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "GLTextureView surfaceDestoryed, dispView: " + this.scrollView.displayId + ", NO: " + this.scrollView.serialNo);
    // Only for display 6 is the owner told and true returned, letting the TextureView release the
    // SurfaceTexture; otherwise false is returned.
    if(this.scrollView.displayId != 6)
        this.scrollView.glView.onSurfaceTextureDestroyed(texture);
    else {
        this.scrollView.notifySurfaceDestroyed(null);
        this.scrollView.glView.onSurfaceTextureDestroyed(texture);
        return true;
    }

    return false;
  }
  
  public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    this.scrollView.glView.onSurfaceTextureSizeChanged(texture, width, height);
  }
  
  public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
}
