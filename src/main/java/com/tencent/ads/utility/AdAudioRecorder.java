/*
 * Records microphone audio through a MediaRecorder, optionally into an AAC file, and can poll the
 * recorder's peak amplitude every 100 ms on a Timer thread for an observer. startRecord must run
 * before polling starts, because the timer task reads the recorder field. stopRecord cancels the
 * timer first, then stops and releases the recorder and clears the field, so a later startRecord
 * passes its already-started check.
 */
package com.tencent.ads.utility;

import android.media.MediaRecorder;

import java.util.Timer;
import java.util.TimerTask;

public class AdAudioRecorder {
	private MediaRecorder recorder = null;
	private String recordPath;
	private Timer timer;
	
	public AdAudioRecorder(String path) {
		this.recordPath = path;
	}

	public void startRecord(AudioVolumeObserver audioVolumeObserver) throws Exception {
		if (recorder != null) {
			throw new Exception("recorder is already started");
		}
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// Format, encoder and output file are set only for a non-empty path; with null or "" no
		// output is configured before prepare.
		if (this.recordPath != null && this.recordPath.length() > 0) {
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(this.recordPath);
		}
		
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// If prepare or start fails, the recorder is released and the field cleared, so a
			// retry does not hit the already-started exception.
			recorder.release();
			recorder = null;
			throw e;
		}
		
		if(audioVolumeObserver != null) {
			startVolumeObserver(audioVolumeObserver);
		}
	}
	
	public void startVolumeObserver(final AudioVolumeObserver volumeObserver) {
		timer = new Timer();
		TimerTask timerTask = new TimerTask(){

			@Override
			public void run() {
				int volume = recorder.getMaxAmplitude();
				volumeObserver.audioVolumeUpdate(volume);
			}
			
		};
		timer.schedule(timerTask, 100, 100);
	}

	public void stopRecord() {
		stoptVolumeObserver();
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} finally {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}

	public void stoptVolumeObserver() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public static interface AudioVolumeObserver {
		public void audioVolumeUpdate(int volume);
	}
}
