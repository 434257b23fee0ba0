/*
 * Plays 16-bit PCM audio through an AudioTrack on its own HandlerThread. writeAudio copies each
 * buffer into a fixed-size ring of reusable frames and posts message 30000. The handler thread
 * takes one frame per message, builds or rebuilds the track whenever the sample rate or channel
 * config changes, and writes the bytes. The ring indices are touched only inside synchronized
 * methods, while the track is created, written and released only on the handler thread. release
 * posts message 30001, which tears down the track and ends the thread.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

public class AudioRender {
    /**
     * This is the ring length. One slot always stays empty so a full ring can be told from an
     * empty one, which means at most queueSize - 1 frames can wait at once.
     */
    private static final int queueSize = MediaPlayerConfig.PlayerConfig.audio_render_queue_size;
    protected AudioTrack audioTrack = null;
    /**
     * This field is compared with the value passed to
     * AudioTrack as the channel config.
     */
    protected int channelLayout = AudioFormat.CHANNEL_OUT_STEREO;
    /**
     * Created on the first valid enqueue. Each slot and its byte buffer are kept and reused, and a
     * buffer only ever grows.
     */
    private AudioFrame[] frames;
    private AudioHandler handler = null;
    /**
     * head is the slot last consumed and tail the slot last filled. The ring is empty when the two
     * are equal.
     */
    private int head = 0;
    /**
     * Checked on the handler thread when a frame is taken. While it is true, frames are still
     * dequeued but thrown away, not played or held back.
     */
    private boolean muted = false;
    private HandlerThread playThread = null;
    protected int sampleRate = 0;
    /**
     * Once set, writeAudio ignores all further input. This class never clears it, and setting it
     * does not stop the track.
     */
    private boolean stopped = false;
    private int tail = 0;

    /**
     * Starts the render thread at construction, so each instance owns a live thread until
     * release() has been handled.
     */
    public AudioRender() {
        this.playThread = new HandlerThread("TXAudioRenderThread");
        this.playThread.start();
        this.handler = new AudioHandler(this.playThread.getLooper());
    }

    /**
     * Advances head before reading, because head points at the slot already consumed. Example with
     * queueSize 4: head 1 and tail 3 returns frames[2] and leaves head at 2. Returns null when the
     * ring is empty, which the handler treats as nothing to play.
     */
    private synchronized AudioFrame dequeueFrame() {
        AudioFrame localAudioFrame;
        if (this.tail == this.head) {
            Logger.log("AudioRender.java", 0, Logger.LEVEL_ERROR,
                    "MediaPlayerMgr", "outputQueue, head equal tail, head: " + this.head + ", tail: " + this.tail);
            localAudioFrame = null;
        } else if (this.frames == null) {
            Logger.log("AudioRender.java", 0, Logger.LEVEL_ERROR,
                    "MediaPlayerMgr", "outputQueue, queue is null, head: " + this.head + ", tail: " + this.tail);
            localAudioFrame = null;
        } else {
            this.head = ((1 + this.head) % queueSize);
            localAudioFrame = this.frames[this.head];
        }
        return localAudioFrame;
    }

    /**
     * Rejects null, empty or too-short data. When the ring is full the new frame is dropped, so
     * unread audio is never overwritten. Example with queueSize 4: head 0 and tail 3 give next 0,
     * which equals head, so the frame is dropped.
     */
    private synchronized void enqueueFrame(byte[] data, int length, int sampleRate, int channelConfig) {
        if ((data == null) || (data.length < length) || (length <= 0) || (data.length <= 0)) {
            Logger.log("AudioRender.java", 0, Logger.LEVEL_ERROR,
                    "MediaPlayerMgr", "inputQueue, length is error, size: " + length + ", length: " + (data == null ? 0 : data.length));
            return;
        }
        if (this.frames == null) {
            this.frames = new AudioFrame[queueSize];
        }
        int next = (1 + this.tail) % queueSize;
        if (next == this.head) {
            Logger.log("AudioRender.java", 0, Logger.LEVEL_ERROR,
                    "MediaPlayerMgr", "inputQueue, audio queue filled full, head: " + this.head + ", tail: " + this.tail);
            return;
        }
        // A slot is allocated on first use, and its buffer is replaced only when too small. So
        // data.length may exceed length, and readers must use the stored length.
        if (this.frames[next] == null) {
            this.frames[next] = new AudioFrame();
            this.frames[next].data = new byte[length];
        }
        if (this.frames[next].data.length < length) {
            this.frames[next].data = new byte[length];
        }
        System.arraycopy(data, 0, this.frames[next].data, 0, length);
        this.frames[next].length = length;
        // The frame's channelLayout field carries the sample rate and its timestamp field carries
        // the channel config. The handler reads them back the same way.
        this.frames[next].channelLayout = sampleRate;
        this.frames[next].timestamp = channelConfig;
        this.tail = next;
    }

    /**
     * Acts on the track directly from the caller's thread, not through the handler. With no track
     * yet it does nothing, and any error is logged rather than thrown.
     */
    public void pause() {
        if (this.audioTrack != null)
            try {
                this.audioTrack.pause();
            } catch (Throwable localThrowable) {
                Logger.logException("MediaPlayerMgr", localThrowable);
            }
    }

    /**
     * The release message queues behind any render messages already posted, so pending frames are
     * handled before the track is released and the thread quits.
     */
    public void release() {
        this.handler.sendEmptyMessage(30001);
    }

    public void resume() {
        if (this.audioTrack != null)
            try {
                this.audioTrack.play();
            } catch (Throwable localThrowable) {
                Logger.logException("MediaPlayerMgr", localThrowable);
            }
    }

    public void setOutputMute(boolean mute) {
        Logger.log("AudioRender.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "setOutputMute: " + mute);
        this.muted = mute;
    }

    public void stop() {
        this.stopped = true;
    }

    /**
     * Each accepted call posts one render message, even when enqueueFrame drops the frame. Such a
     * message then plays an older queued frame or finds the ring empty.
     */
    public void writeAudio(byte[] data, int length, int sampleRate, int channelConfig) {
        if (this.stopped)
            return;
        if (this.stopped)
            return;
        enqueueFrame(data, length, sampleRate, channelConfig);
        this.handler.sendEmptyMessage(30000);
    }

    private class AudioHandler extends Handler {
        public AudioHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            switch (paramMessage.what) {
                // render the next queued frame
                case 30000: {
                    // Takes one frame per message, matching the one message writeAudio posts per
                    // call.
                    AudioFrame localAudioFrame = AudioRender.this.dequeueFrame();
                    if (localAudioFrame == null)
                        break;
                    byte[] data = localAudioFrame.data;
                    int length = localAudioFrame.length;
                    int sampleRate = localAudioFrame.channelLayout;
                    int channelConfig = localAudioFrame.timestamp;
                    if (AudioRender.this.muted)
                        break;
                    if ((data == null) || (data.length < length) || (length <= 0) || (data.length <= 0)) {
                        Logger.log("AudioRender.java", 0, Logger.LEVEL_ERROR,
                                "MediaPlayerMgr", "dealAudioRender, length is error, size: " + length + ", length: " + (data == null ? 0 : data.length));
                        break;
                    }
                    try {
                        // A non-positive rate clears the track reference and the stored rate
                        // without building a new track, so this frame is not written.
                        if (sampleRate <= 0) {
                            Logger.log("AudioRender.java", 0, Logger.LEVEL_ERROR,
                                    "MediaPlayerMgr", "createAudioTrack error, sample-rate=" + sampleRate);
                            AudioRender.this.sampleRate = 0;
                            AudioRender.this.audioTrack = null;
                        } else if ((AudioRender.this.audioTrack == null) || (AudioRender.this.sampleRate != sampleRate) || (AudioRender.this.channelLayout != channelConfig)) {
                            AudioRender.this.channelLayout = channelConfig;
                            if (sampleRate > 0) {
                                AudioRender.this.sampleRate = sampleRate;
                                try {
                                    // The old track is flushed, stopped and released before a new
                                    // one is built, which drops any audio it still held.
                                    if (AudioRender.this.audioTrack != null) {
                                        AudioRender.this.audioTrack.flush();
                                        AudioRender.this.audioTrack.stop();
                                        AudioRender.this.audioTrack.release();
                                        AudioRender.this.audioTrack = null;
                                    }
                                    // If getMinBufferSize or the constructor fails, the exception
                                    // is logged and audioTrack stays null, so this frame is
                                    // skipped. The next frame tries again, because a null track
                                    // triggers a rebuild.
                                    int minBufferSize = AudioTrack.getMinBufferSize(AudioRender.this.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                                    if ((AudioTrack.ERROR_BAD_VALUE == minBufferSize) || (AudioTrack.ERROR == minBufferSize) || (minBufferSize <= 0))
                                        throw new Exception("Failed to AudioTrack.getMinBufferSize()!!");
                                    // The track streams with the
                                    // minimum buffer size. play() is called right away so later
                                    // write() calls are heard.
                                    AudioRender.this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRender.this.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
                                    Logger.log("AudioRender.java", 0, Logger.LEVEL_DEBUG,
                                            "MediaPlayerMgr", "Successfully create AudioTrack!! sample-rate=" + AudioRender.this.sampleRate + ", channel-layout=" + channelConfig);
                                    AudioRender.this.audioTrack.play();
                                } catch (IllegalArgumentException localIllegalArgumentException) {
                                    Logger.logException("MediaPlayerMgr", localIllegalArgumentException);
                                } catch (Throwable localThrowable) {
                                    Logger.logException("MediaPlayerMgr", localThrowable);
                                }
                            } else {
                                Logger.log("AudioRender.java", 0, Logger.LEVEL_ERROR,
                                        "MediaPlayerMgr", "Audio sample rate equal to zero");
                            }
                        }
                        // The lock is the track object itself, the same lock the release branch
                        // takes before tearing it down.
                        if (AudioRender.this.audioTrack != null) {
                            synchronized (AudioRender.this.audioTrack) {
                                if (AudioRender.this.audioTrack != null)
                                    AudioRender.this.audioTrack.write(data, 0, length);
                            }
                        }
                    } catch (Throwable localThrowable1) {
                        Logger.logException("MediaPlayerMgr", localThrowable1);
                    }
                    break;
                }
                // release the track and stop the render thread
                case 30001:
                    try {
                        // Errors during teardown are ignored, so the thread is still quit below.
                        if (AudioRender.this.audioTrack != null) {
                            synchronized (AudioRender.this.audioTrack) {
                                AudioRender.this.audioTrack.flush();
                                AudioRender.this.audioTrack.stop();
                                AudioRender.this.audioTrack.release();
                                AudioRender.this.audioTrack = null;
                            }
                        }
                    } catch (Throwable localThrowable2) {
                    }
                    // Quitting the looper ends this handler, and messages posted after that are
                    // not handled.
                    if (AudioRender.this.playThread != null) {
                        AudioRender.this.playThread.quit();
                        AudioRender.this.playThread = null;
                    }
                    break;
                default:
                    Logger.log("AudioRender.java", 0, Logger.LEVEL_WARN,
                            "MediaPlayerMgr", "msg coming: unknown=" + paramMessage.what);
                    break;
            }
        }
    }

    private class AudioFrame {
        public int channelLayout;
        public byte[] data;
        public int length;
        public int timestamp;

        public AudioFrame() {
        }
    }
}
