/*
 * Posted by onReceivedAd when the ad player is inactive. With no pre-ad listeners it marks the ad
 * as playing and starts it; otherwise it hands the decision to the app as a skip click.
 */
package com.tencent.qqlive.mediaplayer.logic;

class AdResumeRunnable implements Runnable{
		final AdEventListener adListener;
		AdResumeRunnable(AdEventListener adListener){
			this.adListener = adListener;
		}
		@Override
		public void run() {
			if(this.adListener.playerManager.eventListener == null || !this.adListener.playerManager.eventListener.hasPreAdListeners()){
				this.adListener.playerManager.preAdState = MediaPlayerManager.VideoAdState.AD_STATE_PLAYING; // 可以准备播放广告
				this.adListener.playerManager.preAdBase.startAd(); // 广告准备好了，立即能播放了
			}else{
				if(this.adListener.playerManager.eventListener != null){
					// isWarnerVideo is read from preAdBase when the runnable runs, not when it was
					// posted.
					this.adListener.playerManager.eventListener.notifyAdSkipClick(this.adListener.playerManager, this.adListener.playerManager.preAdBase.isWarnerVideo());
				}
			}
		}

	}
