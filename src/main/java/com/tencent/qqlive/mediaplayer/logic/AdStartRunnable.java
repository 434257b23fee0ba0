/*
 * Posted by onAdPrepared to start the pre-ad on the handler thread; preAdState is set to PLAYING
 * before startAd is called.
 */
package com.tencent.qqlive.mediaplayer.logic;

class AdStartRunnable implements Runnable{
		final AdEventListener adListener;
		AdStartRunnable(AdEventListener adListener){
			this.adListener = adListener;
		}
		@Override
		public void run() {
			this.adListener.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING; // 可以准备播放广告
			this.adListener.playerManager.preAdBase.startAd(); // 广告准备好了，立即能播放了
		}

	}
