/*
 * Declares the operations a media player implementation exposes. These cover loading a source with
 * a start position, preparing, starting, looping, muting and releasing. They also cover querying
 * position, duration, video size, buffering, and audio or subtitle tracks. Callers must handle the
 * checked exceptions declared by reset, setProperty, start and prepare.
 */
package com.tencent.qqlive.mediaplayer.player;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public interface PlayerController {

	public abstract void reset() throws IllegalAccessException;

	/**
	 * Unlike reset and start, this declares no checked exception and returns a boolean instead.
	 */
	public abstract boolean setDataSource(String url, final String extraInfo, int startPosition);

	/** 对媒体播放参数的设置
	 * @param key
	 * @param value
	 */
	public void setProperty(int key, int value) throws IllegalAccessException;
	
	public abstract void prepare() throws Exception;

	public abstract void setVideoView(IVideoViewBase videoView);

	public abstract void setLooping(boolean looping);

	public abstract void start() throws IllegalAccessException;

	public abstract void release();

	public abstract void setMute(boolean mute);

	public abstract long getCurrentPosition();

	public abstract long getDuration();

	public abstract boolean setAudioTrack(int index);

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract boolean selectTrack(int index);

	public abstract int getSelectedTrack();

	public abstract boolean isPlaying();

	public abstract int getAudioTrackCount();

	public abstract boolean isPrepared();

	public abstract int getBufferPercent();

	public abstract long getBufferedPosition();

	public abstract String[] getAudioTracks();

	public abstract String[] getSubtitleTracks();
	
	public abstract String getPlayerVersion();
	
	/**
	 * Callback for raw data chunks, each given with a type, its bytes, a start position and a
	 * size.
	 */
	public interface DataCallback {

		public abstract void onDataReceived(int dataType, byte[] data,
				long startPostion, long dataSize);
	}
	
}
