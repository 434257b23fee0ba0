/*
 * Runnable that parses subtitles for a TVK_PlayerVideoView, serializing runs on this runnable's
 * own lock.
 */
package com.tencent.qqlive.mediaplayer.renderview;

class VideoViewRunnable implements Runnable {
  final TVK_PlayerVideoView videoView;
  
  VideoViewRunnable(TVK_PlayerVideoView view) {
    this.videoView = view;
  }
  
  public void run() {
    synchronized(this) {
      TVK_PlayerVideoView.parseSubtitle(this.videoView);
    } 
  }
}
