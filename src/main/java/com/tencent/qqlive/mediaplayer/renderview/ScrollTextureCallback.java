/*
 * Tracks the plain TextureView of TVK_PlayerVideoView_Scroll through primaryReady and tells the
 * scroll view when its surface appears or goes away, with the same gating as the other two scroll
 * listeners.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class ScrollTextureCallback implements TextureView.SurfaceTextureListener {
  final TVK_PlayerVideoView_Scroll scrollView;
  
  ScrollTextureCallback(TVK_PlayerVideoView_Scroll scroll) {
    this.scrollView = scroll;
  }
  
  public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    this.scrollView.primaryReady = true;
    Logger.log("TVK_PlayerVideoView_Scroll.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "TextureView surfaceCreate, dispView: " + this.scrollView.displayId + ", NO: " + this.scrollView.serialNo);
    // Display 4 notifies at once; otherwise autoDisplay and all three flags must hold, so the last
    // texture to arrive is what triggers the notice.
    if((!this.scrollView.autoDisplay || !this.scrollView.primaryReady || !this.scrollView.secondaryReady || !this.scrollView.glReady) && this.scrollView.displayId != 4)
        return;
    this.scrollView.notifySurfaceCreated(null);
  }
  
  public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    this.scrollView.primaryReady = false;
    Logger.log("TVK_PlayerVideoView_Scroll.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "TextureView surfaceDestoryed, dispView: " + this.scrollView.displayId + ", NO: " + this.scrollView.serialNo);
    // Only display 4 hears of the loss; false keeps release of the SurfaceTexture out of the
    // TextureView's hands.
    if(this.scrollView.displayId != 4)
        return false;
    this.scrollView.notifySurfaceDestroyed(null);
    return false;
  }
  
  public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {}
  
  public void onSurfaceTextureUpdated(SurfaceTexture texture) {}
}
