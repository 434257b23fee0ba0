/*
 * Posted by AdEventListener.onAdViewReady; it tells the app's event listener, on the handler
 * thread, that the pre-ad is preparing, and does nothing without a listener.
 */
package com.tencent.qqlive.mediaplayer.logic;

class AdReadyRunnable implements Runnable{
		final AdEventListener adListener;
		AdReadyRunnable(AdEventListener adListener){
			this.adListener = adListener;
		}
		@Override
		public void run() {
			if(this.adListener.playerManager.eventListener != null){
				this.adListener.playerManager.eventListener.notifyPreAdPreparing(this.adListener.playerManager);
			}
		}

	}
