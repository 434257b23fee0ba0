/*
 * Subclasses receive episode results through onSuccess or onError; isCanceled decides whether
 * results are delivered.
 */
package com.tencent.qqlive.mediaplayer.episode;

public abstract class EpisodeCallback {

	private boolean canceled = false;
	
	protected boolean isCanceled() {
		return canceled;
	}
	
	public abstract void onSuccess(EpisodeInfo item);
	public abstract void onError(EpisodeInfo item);
}
