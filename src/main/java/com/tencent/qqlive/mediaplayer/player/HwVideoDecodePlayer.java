/*
 * Drives hardware video decoding with Android MediaCodec on behalf of a native player. Compressed
 * frames arrive through onVideoStreamDataV2, which waits out any view change and hands them to
 * decodeVideoData; that method queues each frame into the codec, drains decoded output, reports
 * each output timestamp to the native side and sleeps as it asks before rendering to the view's
 * Surface. getBufferPercent sets up the surface, codec and native decoder mode, and setVideoView
 * swaps the surface so the next key frame rebuilds the codec. Decoder failures latch decodeError
 * and post a message to a private HandlerThread, which stops playback and reports to the listener.
 * onEvent turns native player events into state changes, teardown and listener callbacks.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlive.mediaplayer.wrapper.AuthManager;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class HwVideoDecodePlayer extends SelfMediaPlayerBase {

    /**
     * Static, so one count is shared by every instance in the process. Only the input and output
     * timeout failures (message arg2 8 or 9) raise it, each completed playback lowers it, and both
     * steps keep it within 0..3. Once it reaches 3, getBufferPercent refuses hardware setup with
     * -9.
     */
    public static int errorCount = 0;

    /**
     * Bound to decodeThread's looper, so posted error and release messages run off the thread that
     * feeds frames.
     */
    private Handler handler = null;
    private MediaCodec codec = null;
    /**
     * Cached from getInputBuffers after each successful configureDecoder and indexed by the values
     * dequeueInputBuffer returns. A rebuilt codec must refresh it before the next queue.
     */
    private ByteBuffer[] inputBuffers = null;
    /**
     * True until the first frame is queued, and no method sets it back. While true, a 0x10 resync
     * flag does not flush, failed input waits do not drain output, and a zero output timestamp is
     * not replaced.
     */
    private Boolean firstInput = true;
    /**
     * Set by each successful configureDecoder and cleared once a key frame has been queued into
     * the new codec.
     */
    private Boolean expectingKeyFrame = true;
    /**
     * Timestamps of frames handed over but not yet reported, kept in ascending order and guarded
     * by its own monitor. Each decoded output frame and each deliverFrame call consumes the
     * smallest entry.
     */
    private ArrayList<Long> pendingPts = new ArrayList<Long>();
    private Surface surface = null;
    /**
     * Latched by any decode failure so that later frames return -5 at once. Only stopInternal and
     * reset clear it.
     */
    private Boolean decodeError = false;
    /**
     * Set by setVideoView. decodeVideoData then either closes the codec, when there is no surface,
     * or waits for a key frame and rebuilds the codec on the new surface.
     */
    private Boolean needChangeView = false;
    private HandlerThread decodeThread = null;
	
    /**
     * MediaCodec dequeue timeouts are in microseconds, so 10000 is 10 ms. Each timeout rises to
     * 200 ms after enough consecutive misses.
     */
    private long inputTimeoutUs2 = 10000;
    private long outputTimeoutUs2 = 10000;
    /**
     * Consecutive dequeue misses. They are reset when a buffer is obtained, when the codec is
     * rebuilt or flushed, and on a 0x10 or 0x20 flag.
     */
    private int inputTimeoutCount2 = 0;
    private int outputTimeoutCount2 = 0;

    /**
     * One-element arrays serve both as a flag that other threads read and as the monitor used to
     * wait on and notify about that flag.
     */
    private boolean[] viewUpdating = {false, };
    private boolean[] decodingBusy = {false, };

    /**
     * Runs on decodeThread. Code 4660 stops playback after a decode failure and reports it to the
     * listener; 4661 releases the codec; 4662 releases the decoders and audio output and notifies
     * the reset listener.
     */
    private class DecodeHandler extends Handler {

        public DecodeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // INTERNAL_MSG_EXC_CAUGHT
                case 4660: {
                    // Errors that arrive after playback has already stopped are logged and
                    // dropped.
                    if (HwVideoDecodePlayer.this.state == IPlayerBase.PlayerState.STOPPED){
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "msg coming: INTERNAL_MSG_EXC_CAUGHT, state error: " + HwVideoDecodePlayer.this.state);
                        break;
                    }

                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "msg coming: INTERNAL_MSG_EXC_CAUGHT...");

                    // This runs here rather than inside decodeVideoData because stopInternal waits
                    // for decodingBusy to clear. The decoding thread clears that flag only after
                    // decodeVideoData returns, so stopping inline would wait on itself.
                    stopInternal();

                    // Codes 8 and 9 are the ones decodeVideoData posts for too many input or
                    // output timeouts. Exceptions use other codes and do not count against
                    // hardware decoding.
                    if (8 == msg.arg2 || 9 == msg.arg2) {
                        errorCount++;
                        errorCount = clamp(0, 3, errorCount);
                    }

                    if (HwVideoDecodePlayer.this.listener != null) {
                        // The listener gets arg1 as its event code and arg2 as the detail code,
                        // with the current duration in between.
                        HwVideoDecodePlayer.this.listener.onDataReceived(msg.arg1, null, HwVideoDecodePlayer.this.getDuration(), msg.arg2);
                    }

                    break;
                }
                // INTERNAL_MSG_RELEASE_VIDEO
                case 4661: {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "msg coming: INTERNAL_MSG_RELEASE_VIDEO...");
                    releaseDecoder2();
                    break;
                }
                case 4662: {
                    HwVideoDecodePlayer.this.releaseDecoder();
                    HwVideoDecodePlayer.this.releaseAudioOutput();
                    HwVideoDecodePlayer.this.notifyResetListener();
                    break;
                }
                default:
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "msg coming: unknown=" + msg.what);
                    break;
            }
        }
    };

    /**
     * Computes Math.min(Math.max(val, min), max) with the arguments in the positions they are
     * passed. The calls here use clamp(0, 3, n), which gives min(max(0, n), 3): n = 4 gives 3, n =
     * -1 gives 0, and n = 2 stays 2.
     */
    public static int clamp(int val, int max, int min) {
        return Math.min(Math.max(val, min), max);
    }

    public HwVideoDecodePlayer(Context context, int playerId, IVideoViewBase dispView, PlayerController.DataCallback listener, int type, int playInstanceId) {
        super(context, playerId, listener, type, playInstanceId);

        // The thread must be started before getLooper is called, because the handler below is
        // built on its looper.
        decodeThread = new HandlerThread("TxVMediaCodecIntern");
        decodeThread.start();
		this.videoView = dispView;
        handler = new DecodeHandler(decodeThread.getLooper());
    }

    /**
     * Feeds one compressed frame to the codec and then tries to drain one decoded frame. Arguments
     * arrive by position from onVideoStreamDataV2: dataSize is used as the start offset into data,
     * videoStreamSize as the byte count, dts as the codec timestamp and pending entry, and pts
     * only in logs. It returns 0 when the frame was queued and output drained, or when the frame
     * was only timed or a failure was posted. It returns 12 when no output came out or the frame
     * was refused, -5 after a latched error, -6 in a stopped or unprepared state, and -25 when
     * input waits run out.
     */
    private synchronized int decodeVideoData(byte[] data, int dataSize,
                                             int videoStreamSize, long dts,
                                             long pts, int videoStreamFlag, long param) {
        int flag = 0;
        int inputBufferIndex = -1;
        int outputBufferIndex = -1;
		
        // This repeats the caller's state gate, because the state can change while the caller
        // waits for a view update.
        if (state == IPlayerBase.PlayerState.IDLE
                || state == IPlayerBase.PlayerState.INITIALIZED
                || state == IPlayerBase.PlayerState.STOPPED) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "dealVideoStreamDataV2, video cannot render because state error : " + state);
            return -6;
        }

        if (decodeError) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "Dealing with decoder errors, skip video data...");
            return -5;
        }

        // Pending view change. With no surface the codec is closed. Otherwise frames are skipped
        // until a key frame, because a fresh decoder cannot start from a non-key frame.
        if (needChangeView == true) {

            // Once needChangeView is cleared here, later frames take the surface == null branch
            // below and are only timed, until setVideoView runs again.
            if (surface == null) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
                        Logger.LEVEL_DEBUG,
                        "HA_MediaCodec_Video",
                        "We need to close decoder, so no picture any more... "
                                + "flag=" + videoStreamFlag
                                + ", " + "need_change_view="
                                + needChangeView + ", " + "surface="
                                + surface);

                if (codec != null) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "To destroy decoder, for view empty!!");
                    codec.stop();
                    codec.release();
                    codec = null;
                }

                needChangeView = false;
                // The frame is not decoded, but its timestamp still goes to the native side so
                // that playback timing keeps advancing.
                deliverFrame(dts, param);
                return 0;
            }

            // 0x200: key frame
            if (0 == (videoStreamFlag & 0x200)) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_VERBOSE, "HA_MediaCodec_Video", "To change display view, Skip non-I-Frames... " + "flag=" + videoStreamFlag + ", " + "need_change_view="
                                + needChangeView + ", " + "surface="
                                + surface);
                // Non-key frames that arrive while waiting to rebuild are timed like decoded
                // frames, so native timing continues through the gap.
                deliverFrame(dts, param);
                return 0;
            }

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "We need new decoder, to show pictures now... " + "flag=" + videoStreamFlag + ", " + "need_change_view="
                            + needChangeView + ", " + "surface="
                            + surface);

            inputTimeoutCount2 = 0;
            outputTimeoutCount2 = 0;
			
			// Stamps queued to the old codec will never produce output, so they are dropped before
			// the new codec starts.
			if(pendingPts != null){
				synchronized(pendingPts){
					pendingPts.clear();
				}
			}
			
			// needChangeView stays true on failure, so the next key frame retries the rebuild.
			if(configureDecoder() == false){
			    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Failed to create decoder, try next GOP!!");
				needChangeView = true;
				return 12;
			}

			needChangeView = false;
		}
		else if (surface == null) {
			Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
					Logger.LEVEL_VERBOSE,
					"HA_MediaCodec_Video",
					"empty surface, keep away from decoder!! "
							+ "flag=" + videoStreamFlag
							+ ", " + "need_change_view="
							+ needChangeView + ", " + "surface="
							+ surface);
            deliverFrame(dts, param);
			return 0;
		}

		// 0x100: end of stream
		if (0 != (videoStreamFlag & 0x100)) {
			// The end-of-stream flag is passed to queueInputBuffer with this frame's data.
			flag = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
		}


        try {
            // A resync flag flushes the codec and its pending stamps, but only after the first
            // frame has been queued; before that there is nothing to flush.
            if (0 != (videoStreamFlag & 0x10) && false == firstInput) {
                // we have to re-sync
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[video]Re-SyncFrame is coming!!");

                inputTimeoutCount2 = 0;
                outputTimeoutCount2 = 0;
                flushDecoder();
            } else if (0 != (videoStreamFlag & 0x20)) {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[video]New-Slice is coming!!");

                inputTimeoutCount2 = 0;
                outputTimeoutCount2 = 0;

                if (pendingPts.isEmpty() == false) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[video]Queue state=" + pendingPts);
                    flushDecoder();
                }

                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[video]Ready to create new one...");

                configureDecoder();

                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[video]Lucky~ Successfully created!!");
            }

            do {
                // Returns a buffer index, or a negative value if none frees up within
                // inputTimeoutUs2.
                inputBufferIndex = codec.dequeueInputBuffer(inputTimeoutUs2);
                if (inputBufferIndex >= 0) {
                    // Right after configureDecoder, the first frame queued must carry 0x200. A
                    // non-key frame is returned with 12, its input buffer handed back empty, and up
                    // to its first 50 bytes from the start offset are logged.
                    if(expectingKeyFrame){
                        if(0 == (videoStreamFlag & 0x200)){
                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "HA_MediaCodec_Video", "MUST NOT send non-IDR frame into codec at just beginning!!");

                            // build frame dump buffer
                            String logStr = "";
                            for(int i = 0; i < 50 && i < videoStreamSize; ++i){
                                logStr += String.format("0x%x ", data[dataSize + i]);
                            }
                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[Frame_Dump]" + "size="+videoStreamSize
                                    + ", " + "flag="+videoStreamFlag
                                    + ", " + "PTS="+dts
                                    + ", " + "DTS="+pts
                                    + ". " + "bytes="+"||" + logStr + "||"
                                    );

                            codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                            return 12;
                        }

                        expectingKeyFrame = false;
                    }

                    // A buffer was obtained, so the run of input misses ends.
                    inputTimeoutCount2 = 0;
                    if (AuthManager.isVerboseLogEnabled()) {
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
                                Logger.LEVEL_VERBOSE,
                                "HA_MediaCodec_Video",
                                "[video][input]bufferIndex:"
                                        + inputBufferIndex + ", size:"
                                        + videoStreamSize + ", PTS:"
                                        + dts + ", DTS:" + pts + ", flag:"
                                        + flag
                                        + ", inputStreamFlag:"
                                        + videoStreamFlag);
                    }

                    // put throws BufferOverflowException when the frame is larger than the
                    // buffer's capacity. The catch below then latches the error.
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    inputBuffer.put(data, dataSize, videoStreamSize);
                    // Sorting after each add keeps the smallest stamp at the head even when frames
                    // arrive out of timestamp order. For example, stamps added as 0, 120, 40 are
                    // held as [0, 40, 120], and output frames consume them in that order.
                    synchronized(pendingPts){
                        pendingPts.add(dts);
                        Collections.sort(pendingPts);
                    }
                    // dts becomes the codec's presentation time, which dequeueOutput later reads
                    // back from BufferInfo.
                    codec.queueInputBuffer(inputBufferIndex, 0, videoStreamSize,
                            dts, flag);

                    if(firstInput){
                        firstInput = false;
                    }
                    break;
                }

                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[video]invalid inputBufferIndex=" + inputBufferIndex);

                // No input buffer free: one output frame is drained so the codec can release input
                // space before the next try.
                if (false == firstInput) {
                    dequeueOutput(param);
                }

                // Escalates on consecutive misses. If maxInputTimeouts were 10, misses 1 to 5 wait
                // 10 ms, misses 6 to 9 wait 200 ms, and miss 10 latches the error, posts code 8
                // and returns -25.
                inputTimeoutCount2++;
                if (inputTimeoutCount2 > (maxInputTimeouts / 2)) {
                    if (inputTimeoutCount2 < maxInputTimeouts) {
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[video]To increase input buffer timeout");
                        inputTimeoutUs2 = 200 * 1000;
                    } else {
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "[video]Too many intput buffer timeout!! val=" + inputTimeoutCount2);
                        decodeError = true;

                        // The error is posted to the decode thread instead of being handled here;
                        // see the 4660 case.
                        Message msg = new Message();
                        msg.what = 4660;
                        msg.arg1 = 58;
                        msg.arg2 = 8;
                        handler.sendMessage(msg);
                        return -25;
                    }
                } else {
                    inputTimeoutUs2 = 10 * 1000;
                }
            } while (state != IPlayerBase.PlayerState.STOPPED);

            // Only one output drain is attempted per input frame, so decoded frames can build up
            // inside the codec if output falls behind.
            outputBufferIndex = dequeueOutput(param);

            if (outputBufferIndex < 0) {
                if (MediaCodec.INFO_TRY_AGAIN_LATER == outputBufferIndex) {
                    // Output misses escalate like input misses. At maxOutputTimeouts the error is
                    // posted with code 9, but the method still returns 12 rather than -25.
                    outputTimeoutCount2++;
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
                            Logger.LEVEL_DEBUG,
                            "HA_MediaCodec_Video",
                            "[video][DecoderOut] msg=MediaCodec.INFO_TRY_AGAIN_LATER... count="
                                    + outputTimeoutCount2);
                    if (outputTimeoutCount2 > (maxOutputTimeouts / 2)) {
                        if (outputTimeoutCount2 < maxOutputTimeouts) {
                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
                                    Logger.LEVEL_WARN,
                                    "HA_MediaCodec_Video",
                                    "[video]To increase output buffer timeout");
                            outputTimeoutUs2 = 200 * 1000;
                        }
                        else {
                            Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
                                    Logger.LEVEL_WARN,
                                    "HA_MediaCodec_Video",
                                    "[video]Too many output buffer timeout!! val="
                                            + outputTimeoutCount2);
                            decodeError = true;

                            Message msg = new Message();
                            msg.what = 4660;
                            msg.arg1 = 58;
                            msg.arg2 = 9;
                            handler.sendMessage(msg);
                        }
                    }
                    else {
                        outputTimeoutUs2 = 10 * 1000;
                    }
                } else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferIndex) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
                            Logger.LEVEL_DEBUG,
                            "HA_MediaCodec_Video",
                            "[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...");
                } else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferIndex) {
                    // A new format is only logged. Rendering to the surface needs no format
                    // handling here, and the return tells the caller that no frame came out.
                    MediaFormat newFormat = codec.getOutputFormat();
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
                            Logger.LEVEL_DEBUG,
                            "HA_MediaCodec_Video",
                            "[video][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:"
                                    + newFormat);
                    return 12;
                } else {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
                            Logger.LEVEL_DEBUG,
                            "HA_MediaCodec_Video",
                            "[video][DecoderOut] unknown msg="
                                    + outputBufferIndex);
                }
                // Every negative output index, including a buffers-changed notice, reports 12 to
                // the caller.
                return 12;
            }

            return 0;
		} catch (BufferOverflowException e) {
			Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
					Logger.LEVEL_DEBUG,
					"HA_MediaCodec_Video",
					"[video]BufferOverflowException!! videoStreamSize="
							+ videoStreamSize);
			Logger.printException("HA_MediaCodec_Video", e);
			decodeError = true;

            Message msg = new Message();
            msg.what = 4660;
            msg.arg1 = 58;
            msg.arg2 = 4;
            handler.sendMessage(msg);
            return 0;
        } catch (IllegalStateException e) {
            Logger.printException("HA_MediaCodec_Video", e);
            decodeError = true;

            Message msg = new Message();
            msg.what = 4660;
            msg.arg1 = 57;
            msg.arg2 = 5;
            handler.sendMessage(msg);
            return 0;
        } catch (UnsupportedOperationException e) {
            Logger.printException("HA_MediaCodec_Video", e);
            decodeError = true;

            Message msg = new Message();
            msg.what = 4660;
            msg.arg1 = 57;
            msg.arg2 = 7;
            handler.sendMessage(msg);
            return 0;
        } catch (IllegalArgumentException e) {
            Logger.printException("HA_MediaCodec_Video", e);
            decodeError = true;

            Message msg = new Message();
            msg.what = 4660;
            msg.arg1 = 57;
            msg.arg2 = 6;
            handler.sendMessage(msg);
            return 0;
        } catch (Exception e) {
            Logger.printException("HA_MediaCodec_Video", e);
            decodeError = true;

            Message msg = new Message();
            msg.what = 4660;
            msg.arg1 = 58;
            msg.arg2 = 1;
            handler.sendMessage(msg);
            return 0;
        }
    }
	
    /**
     * Sleeps for the delay the native side returned, divided by 1000 to get milliseconds. The
     * sleep is cut into steps so that a stop or a view change can end it early. A zero or negative
     * delay makes no sleep.
     */
    private void waitAvSync(long sdk_callback_ms) {
        long millis = sdk_callback_ms / 1000;
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_VERBOSE, "Player_AVSync", "Wanna sleep=" + millis);

        long internal = 50;
		// Delays up to 100 ms are slept in one step, and longer ones in 50 ms steps. 80000 gives
		// one 80 ms sleep; 250000 gives five 50 ms sleeps.
		if (millis <= 100) {
			internal = millis;
		}
		try {
            long slept = 0;
			// The check comes before each step, so the total can overshoot. 120000 gives 120 ms,
			// slept as three 50 ms steps for 150 ms in all.
			while (slept < millis) {
                if(state == IPlayerBase.PlayerState.STOPPED){
                    break;
                }
                // setVideoView sets this flag before taking the instance lock, which
                // decodeVideoData holds while it sleeps. Breaking out here lets the view change
                // get the lock without waiting out the full delay.
                if (viewUpdating[0]){
                    break;
                }
				Thread.sleep(internal);
                slept += internal;
			}
		} catch (Exception e) {
			Logger.printException("HA_MediaCodec_Video", e);
		}
    }

    /**
     * Reports timing for a frame that is not decoded. Its stamp joins the pending list and the
     * smallest entry is reported, so ordering matches decoded output. For example, with [40, 80]
     * pending and 120 arriving, 40 is reported and [80, 120] remain.
     */
    private void deliverFrame(long dts, long pts){
         try {
             long rendering = 0;
             synchronized(pendingPts){
                 pendingPts.add(dts);
                 Collections.sort(pendingPts);
                 rendering = pendingPts.get(0);
                 pendingPts.remove(0);
             }

             // The second argument to the native call is the caller's param, passed through under
             // the name pts.
             long sdk_callback_ms = nativePlayer.onVideoFrameOutputV3(playerId, rendering, pts);
            waitAvSync(sdk_callback_ms);
        } catch (Exception e) {
            Logger.printException("HA_MediaCodec_Video", e);
        }
    }
	
	/**
	 * Takes at most one decoded frame, reports its timestamp to the native side, sleeps as told,
	 * then releases it to the surface. It returns the MediaCodec index or info code, so the caller
	 * can tell a timeout or format change from a frame.
	 */
	private int dequeueOutput(long param){
		int outputBufferIndex = -1;

		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		outputBufferIndex = codec.dequeueOutputBuffer(info, outputTimeoutUs2);
		if (outputBufferIndex >= 0) {
			// A frame came out, so the run of output misses ends.
			outputTimeoutCount2 = 0;

			if (AuthManager.isVerboseLogEnabled()) {
				Logger.log("MediaCodecDWDecMediaPlayer.java", 0,
						Logger.LEVEL_VERBOSE,
						"HA_MediaCodec_Video",
						"[video][output]bufferIndex:"
								+ outputBufferIndex
								+ ", timestamp:"
								+ info.presentationTimeUs
								+ ", size:"
								+ info.size
								+ ", flag:"
								+ info.flags);
			}

			Boolean render = true;
			Boolean drop = false;
			long pts = info.presentationTimeUs;
			// no timestamp from the decoder: fall back to the earliest queued one
			if (0 == pts) {
				// The fallback applies only after the first input. With firstInput still true, a
				// zero stamp is reported as 0.
				if (false == firstInput) {
					synchronized (pendingPts) {
						if (!pendingPts.isEmpty()) {
							pts = pendingPts.get(0);
							Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_VERBOSE,
									"HA_MediaCodec_Video",
									"[video]" + "To use input DTS as callback PTS... val=" + pts);
						} else {
							// A zero stamp with nothing pending has no timestamp to report. The
							// buffer is released to the surface with render true, without a native
							// callback or a wait.
							drop = true;
						}
					}
				}
			}

			if (drop) {
				codec.releaseOutputBuffer(outputBufferIndex, true);
			} else {
				long sdk_callback_ms = nativePlayer.onVideoFrameOutputV3(playerId, pts, param);

				render = true;
				// A negative native result means the frame is released without being drawn.
				// waitAvSync also does no sleep for it.
				if (sdk_callback_ms < 0) {
					render = false;
				}

				// The sleep happens before releaseOutputBuffer, so the frame appears on the
				// surface only after the requested delay.
				waitAvSync(sdk_callback_ms);
				codec.releaseOutputBuffer(outputBufferIndex, render);
			}

			// Exactly one stamp is consumed per decoded frame. The smallest one is removed,
			// whichever stamp was reported.
			synchronized(pendingPts){
				if(!pendingPts.isEmpty()){
					pendingPts.remove(0);
				}
			}
		}
		return outputBufferIndex;
	}

    /**
     * Replaces any existing codec with a new one for the native stream's current format and size,
     * bound to the current surface. It returns false when any step from format lookup to
     * getInputBuffers throws; a failure to stop the old codec is only logged.
     */
    private boolean configureDecoder(){
        String mimeType = null;
        try {
            // The old codec is stopped and released first, and errors there are ignored so that a
            // broken codec does not block creating its replacement.
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
        } catch (Exception e) {
            Logger.printException("HA_MediaCodec_Video", e);
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Ignore this, still try to create new one...");
        }

        try {
            // codec format, decoded width and decoded height
            int format = this.nativePlayer.getIntParam(playerId, 9);
            int video_width = this.nativePlayer.getIntParam(playerId, 15);
            int video_height = this.nativePlayer.getIntParam(playerId, 16);

            mimeType = lookupCodecName(videoMimeTypes, format);
            // Format codes that lookupCodecName cannot map to a MIME type, and types with no
            // decoder on the device, both end up in the catch below and return false.
            if(TextUtils.isEmpty(mimeType)) {
                throw new Exception("Unsupported video format: "+format);
            }

            codecsRequiringUserData.contains(format);

            if (!isCodecSupported(mimeType)) {
                throw new Exception("This device has no codec="+mimeType);
            }
            codec = MediaCodec.createDecoderByType(mimeType);
            // Width is rounded up to a multiple of 16 and height is passed as is. For example,
            // 1080 becomes 16 * (1079 / 16 + 1) = 16 * 68 = 1088, while 1280 stays 1280.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType,
                    16 * ((video_width-1) / 16 + 1),
                    video_height);

            // 1: H.264
            if (1 == format) {
                ByteBuffer buffer = null;
                {
                    // The native entries logged as SPS and PPS become csd-0 and csd-1. A null
                    // entry leaves its key unset, and the decoder must then find that data in the
                    // stream.
                    byte[] csd_0 = this.nativePlayer.getUserData(playerId, 1);
                    if (csd_0 != null) {
                        buffer = ByteBuffer.wrap(csd_0);
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "set SPS="+buffer);
                        mediaFormat.setByteBuffer("csd-0", buffer);
                    }

                    byte[] csd_1 = this.nativePlayer.getUserData(playerId, 2);
                    if (csd_1 != null) {
                        buffer = ByteBuffer.wrap(csd_1);
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "set PPS="+buffer);
                        mediaFormat.setByteBuffer("csd-1", buffer);
                    }
                }
            // 3: HEVC
            } else if (3 == format) {
                ByteBuffer buffer = null;
                {
                    // For format 3 the native entries logged as VPS, SPS and PPS become csd-0,
                    // csd-1 and csd-2, each skipped when null.
                    byte[] csd_0 = this.nativePlayer.getUserData(playerId, 5);
                    if (csd_0 != null) {
                        buffer = ByteBuffer.wrap(csd_0);
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "set HEVC_VPS="+buffer);
                        mediaFormat.setByteBuffer("csd-0", buffer);
                    }

                    byte[] csd_1 = this.nativePlayer.getUserData(playerId, 6);
                    if (csd_1 != null) {
                        buffer = ByteBuffer.wrap(csd_1);
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "set HEVC_SPS="+buffer);
                        mediaFormat.setByteBuffer("csd-1", buffer);
                    }

                    byte[] csd_2 = this.nativePlayer.getUserData(playerId, 7);
                    if (csd_2 != null) {
                        buffer = ByteBuffer.wrap(csd_2);
                        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "set HEVC_PPS="+buffer);
                        mediaFormat.setByteBuffer("csd-2", buffer);
                    }
                }
            }

            // Uses the width and height fields set from native events, not the rounded values. For
            // 1920 x 1080 the limit is 2073600 bytes, and a larger frame overflows the input
            // buffer in decodeVideoData.
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, width * height);
            // The durationUs key is filled from getCurrentPosition() scaled by 1000.
            mediaFormat.setLong("durationUs", getCurrentPosition()*1000);

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "VideoMediaFormat=" + mediaFormat);
            // Binding to surface makes releaseOutputBuffer with render true draw straight to the
            // view. There are no CPU-side output buffers to read.
            codec.configure(mediaFormat, surface, null, 0);

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Configure done. start...");
            codec.start();

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Start done. getInputBuffers...");
            // MediaCodec requires configure, then start, then getInputBuffers, in that order.
            inputBuffers = codec.getInputBuffers();

            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "getInputBuffers done");

            // Set only after start succeeds, so decodeVideoData refuses non-key frames into each
            // new codec.
            expectingKeyFrame = true;
        } catch (Exception e) {
            Logger.printException("HA_MediaCodec_Video", e);
            return false;
        }

        return true;
    }

    /**
     * Stops the codec but keeps the instance; releaseDecoder2 frees it. Errors are logged and
     * swallowed so that teardown continues.
     */
    private void stopDecoder2() {
        try {
            if (null != codec) {
                codec.stop();
            }
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Successfully stopped video decoder!!");
        } catch (Exception e) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "Exception when stopping video decoder!!");
            Logger.printException("HA_MediaCodec_Video", e);
        }
    }

    /**
     * Frees the codec and clears pending stamps, because stamps from a released codec can never be
     * matched to output.
     */
    private void releaseDecoder2() {
        try {
            if (null != codec) {
                codec.release();
                codec = null;
            }
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Successfully released media codec instance!!");
			if(pendingPts != null){
				synchronized(pendingPts){
		            pendingPts.clear();
				}
			}
        } catch (Exception e) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "Exception when clear MediaCodec resource!!");
            Logger.printException("HA_MediaCodec_Video", e);
        }
    }

    /**
     * Pending stamps are cleared before the flush, because flushing discards every frame queued to
     * the codec.
     */
    private void flushDecoder(){
        try {
            if(pendingPts != null){
                synchronized(pendingPts){
                    pendingPts.clear();
                }
            }
            if(codec != null){
                codec.flush();
            }
        } catch (Exception e) {
            Logger.printException("HA_MediaCodec_Video", e);
        }
    }

    /**
     * Stops playback after a decode failure. It marks STOPPED first so the input loop and
     * onVideoStreamDataV2 stop accepting work, then waits for any decode in progress, stops the
     * codec, audio and native player, and resets. It clears decodeError last.
     */
    private void stopInternal() {
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "PlayerOperation##stopInternal is coming...");

        if (state == IPlayerBase.PlayerState.STOPPED) {
            return;
        }

        state = IPlayerBase.PlayerState.STOPPED;

        if (null != videoView) {
            videoView.stopRender();
        }

        if (audioOutput != null) {
            audioOutput.stop();
        }

        // Waits until onVideoStreamDataV2 reports that no frame is inside decodeVideoData, so the
        // codec is not stopped in the middle of a call.
        synchronized (decodingBusy) {
            while (decodingBusy[0]) {
                try {
                    decodingBusy.wait();
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr", e);
                }
            }
        }

        // Here the codec is stopped only when this config flag is set. The resetPlayer call below
        // releases it either way.
        if (MediaPlayerConfig.PlayerConfig.is_need_stop_on_dec_err) {
            stopDecoder2();
        }
        stopDecoder();
        if (nativePlayer.stop(playerId) != 0) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "Failed to call native stop!!");
        }

        resetPlayer(false, false);

        decodeError = false;
    }

    /**
     * Prepares hardware decoding and returns 4 when ready. Negative values report the first check
     * that failed: -7 for no view or an invalid surface, -8 for a small picture, -9 after too many
     * timeout failures, -3 when the view throws, -2 or -1 when MediaCodec is unavailable, -5 when
     * the codec cannot be built, -1 when native setup fails, or a negative result from the
     * superclass.
     */
    @Override
    public int getBufferPercent() {
        if (null == videoView) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "initDecoder view is null ");
            return -7;
        }

        // Pictures under 76800 pixels are refused: 320 x 180 = 57600 returns -8, while 640 x 360 =
        // 230400 passes.
        if (width * height < 320 * 240) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "Not HD movie!! no need use HA :) "
                                    + "w="
                                    + width
                                    + ", "
                                    + "h=" + height);
            return -8;
        }

        if (errorCount >= 3) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Video", "Too many buffer errors!! No more HW try...");
            return -9;
        }

        int viewWidth;
        int viewHeight;
        try {
			// The display view is chosen before reading the size and surface, so those values come
			// from the chosen view.
			if (videoView instanceof TVK_PlayerVideoView) {
				videoView.chooseDisplayView(2);
			} else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
				videoView.chooseDisplayView(5);
			}
            viewWidth = videoView.getViewWidth();
            viewHeight = videoView.getViewHeight();

            surface = videoView.getSurface();
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
            return -3;
        }

        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "initDecoder width: " + width + ", height: " + height
					+ ", viewWidth: " + viewWidth + ", viewHeight: " + viewHeight + ", mVideoSurface is null:"
					+ (surface == null));

        // configureDecoder binds to this surface, so it must exist and be valid before the codec
        // is built.
        if (null == surface || !surface.isValid()) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "HA_MediaCodec_Video", "mVideoSurface is invalid");
            return -7;
        }

        try {
            Class.forName("android.media.MediaCodec");
        } catch (ClassNotFoundException e) {
            /* Skip unsupport hardware decoder */
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "HA_MediaCodec_Video", "android.media.MediaCodec NOT FOUND!!");
            return -2;
        } catch (Exception e) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "HA_MediaCodec_Video", "unknown exception for Class_forName()!!");
            return -1;
        }

        if (false == configureDecoder()) {
             Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "HA_MediaCodec_Video", "Failed to create video decoder!!");
            return -5;
        }

        // decoder mode properties handed to the native player
        {
            // Only the first two of the four properties are set here; the other two stay 0.
            int[] properties = new int[4];
            properties[0] = 2;
            properties[1] = -1;

            if(-1 == this.nativePlayer.setDecoderMode(playerId, surface,
                    properties, viewWidth, viewHeight,
                    viewWidth, viewHeight,
                    0, SystemInfo.getSdkLevelCode())){
                return -1;
            }
        }
        // The view is sized to the picture only once native events have reported both dimensions.
        if(width != 0 && height != 0){
							videoView.setFixedSize(width, height);
        }
        // The superclass result is checked last, after the codec and native decoder mode are in
        // place.
        int ret = super.getBufferPercent();
        if (ret < 0)
            return ret;

        return 4;
    }

    @Override
    public void prepare() throws Exception {
        super.prepare();
    }

    @Override
    public void setProperty(int key, int value)
            throws IllegalAccessException {
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "PlayerOperation##SeekTo is coming...");
        super.setProperty(key, value);
    }

    /**
     * Swaps the display target while decoding goes on. The view and surface change under the
     * instance lock, which decodeVideoData also holds for each frame, so the swap lands between
     * frames. The codec itself is rebuilt or closed later, by the next frames through
     * needChangeView.
     */
    @Override
    public void setVideoView(
            IVideoViewBase dispView) {
		Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                "updateVideoView, "
                        + "dispView is null: " + (dispView == null));

        // Set before taking the lock so that a sleeping waitAvSync inside decodeVideoData ends
        // early and frees the lock. onVideoStreamDataV2 also holds new frames while the flag is
        // set.
        viewUpdating[0] = true;
		try {
			synchronized (this) {
				this.videoView = dispView;
				if (null == this.videoView) {
					// Without a view the surface is dropped; the next frame closes the codec and
					// later frames are only timed.
					surface = null;
					needChangeView = true;
					Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "updateVideoView, set view to null");
				} else {
					if (videoView instanceof TVK_PlayerVideoView) {
						videoView.chooseDisplayView(2);
					} else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
						videoView.chooseDisplayView(5);
					}
					surface = this.videoView.getSurface();
					// Even an invalid surface is kept and the change flagged. The next key frame
					// then tries to configure on it, and on failure the change stays pending.
					needChangeView = true;

					Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "About to change display view!! " + "surface is null:" + (surface == null));
					if(width != 0 && height != 0){
							this.videoView.setFixedSize(width, height);
					}

					if (null != surface && !surface.isValid()) {
						Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mVideoSurface is invalid");
					}
				}
			}
		} catch (Exception e) {
			Logger.printException("MediaPlayerMgr", e);
		}

        // The flag is cleared under its own monitor and a waiter is woken, so a held frame in
        // onVideoStreamDataV2 can go on.
        synchronized (viewUpdating) {
            viewUpdating[0] = false;
            viewUpdating.notify();
        }
    }

    /**
     * Tears down native player, codec, audio and decode thread. It leaves the state IDLE, which
     * onVideoStreamDataV2 rejects with -6.
     */
    protected void resetPlayer(boolean clearView, boolean internal_callback) {
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Reset ");

        state = IPlayerBase.PlayerState.IDLE;
        nativePlayer.unInitPlayer(playerId);
        // Releasing the codec also clears pending stamps; see releaseDecoder2.
        releaseDecoder2();
        releaseDecoder();
        releaseAudioOutput();

        // notify reset
        super.notifyResetListener();

        // Quitting the thread ends the handler's message loop, so internal messages posted after
        // this are no longer handled.
        if (null != this.decodeThread) {
            this.decodeThread.quit();
            this.decodeThread = null;
        }
    }

    @Override
    public void release() {
        resetPlayer(true, true);
    }

    /**
     * Stops and tears everything down. It throws IllegalStateException if already stopped, and
     * throws IllegalAccessException after cleanup when the native stop returned nonzero.
     */
    @Override
    public void reset() throws IllegalAccessException {
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "PlayerOperation##stop is coming...");

        if (state == IPlayerBase.PlayerState.STOPPED) {
            throw new IllegalStateException("error state: " + state);
        }

        state = IPlayerBase.PlayerState.STOPPED;

        if (null != videoView) {
            videoView.stopRender();
        }

        if (audioOutput != null) {
            audioOutput.stop();
        }

        // Same wait as in stopInternal: no codec teardown while a frame is being decoded.
        synchronized (decodingBusy) {
            while (decodingBusy[0]) {
                try {
                    decodingBusy.wait();
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr", e);
                }
            }
        }

        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Stop video decoder...");
        stopDecoder2();
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Video decoder stopped. Stop audio decoder...");
        stopDecoder();
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Audio decoder stopped. Stop native decoder");
        int ret = nativePlayer.stop(playerId);
        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Native decoder stopped");

        // The reset runs even when the native stop failed, and the error flags are cleared before
        // the failure is thrown.
        resetPlayer(true, true);

        decodeError = false;
        decoderFailed = false;

        if (ret != 0) {
            throw new IllegalAccessException("Stop Failed!!");
        }

        Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Video", "Stop done.");
    }

    /**
     * Handles native player events by code. Most are passed to the listener with the same code.
     * Errors and completion first stop the codec and native player and reset. Codes 9, 11, 12, 13
     * and 14 forward param1's bytes; the others pass null.
     */
    @Override
    public void onEvent(int event, byte[] param1, long param2, long param3) {
        switch (event) {
            case 0: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED");
                // A prepared event counts only while preparing. It also records the picture size
                // from param2 and param3, which configureDecoder and getBufferPercent read.
                if (IPlayerBase.PlayerState.PREPARING != state) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_PREPARED state error : " + state);
                    break;
                }
                this.state = IPlayerBase.PlayerState.PREPARED;
                this.width = (int) param2;
                this.height = (int) param3;

                if (this.listener != null) {
                    this.listener.onDataReceived(0, null, param2, param3);
                }
                break;
            }
            case 1: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_COMPLETED");

                // The decrement comes before the stopped check, so every completion gives back one
                // hardware attempt. For example, a count of 3 drops to 2 and getBufferPercent
                // stops returning -9.
                --errorCount;
                errorCount = clamp(0, 3, errorCount);

                if (state == IPlayerBase.PlayerState.STOPPED) {
                    break;
                }

                // STOPPED is set before the decoders are stopped, so a frame still in
                // decodeVideoData leaves its input loop.
                this.state = IPlayerBase.PlayerState.STOPPED;

                stopDecoder2();
                stopDecoder();
                resetPlayer(true, true);

                if (this.listener != null) {
                    this.listener.onDataReceived(1, null, param2, param3);
                }
                break;
            }
            // video size changed
            case 3: {
                // A size change updates the fields used for the next codec's input size limit and
                // for setFixedSize.
                this.width = (int) param2;
                this.height = (int) param3;

                if (this.listener != null) {
                    this.listener.onDataReceived(3, null, param2, param3);
                }
                break;
            }
            case 2: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_SEEK_COMPLETED");
                if (state != IPlayerBase.PlayerState.STARTED_SEEKING && state != IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                            "handle EV_PLAYER_SEEK_COMPLETED state error : " + state);
                    break;
                }
                // A finished seek returns to the play or pause state the seek started from. Seek
                // events in any other state are ignored.
                if (state == IPlayerBase.PlayerState.STARTED_SEEKING) {
                    state = IPlayerBase.PlayerState.STARTED;
                } else if (state == IPlayerBase.PlayerState.PAUSED_SEEKING) {
                    state = IPlayerBase.PlayerState.PAUSED;
                }
                if (this.listener != null) {
                    this.listener.onDataReceived(2, null, param2, param3);
                }
                break;
            }
            case 15: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_SKIP_LOTS_OF_FRAMES ");
                if (this.listener != null) {
                    this.listener.onDataReceived(15, null, param2, param3);
                }
                break;
            }
            case 6: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_START_BUFFERING ");
                if (this.listener != null) {
                    this.listener.onDataReceived(6, null, param2, param3);
                }
                break;
            }
            case 7: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_ENDOF_BUFFERING ");
                if (this.listener != null) {
                    this.listener.onDataReceived(7, null, param2, param3);
                }
                break;
            }
            case 8: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_NOMORE_DATA ");
                if (this.listener != null) {
                    this.listener.onDataReceived(8, null, param2, param3);
                }
                break;
            }
            case 51: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR ");

                // URL and open failures are acted on only during preparation. Later ones are
                // logged and not forwarded.
                if (state != IPlayerBase.PlayerState.PREPARING) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_URL_ERROR state error : " + state);
                    break;
                }

                this.state = IPlayerBase.PlayerState.STOPPED;


                stopDecoder2();
                stopDecoder();

                resetPlayer(false, false);

                if (this.listener != null) {
                    this.listener.onDataReceived(51, null, param2, param3);
                }
                break;
            }
            case 53: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED ");

                if (state != IPlayerBase.PlayerState.PREPARING) {
                    Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_OPEN_FAILED state error : " + state);
                    break;
                }

                this.state = IPlayerBase.PlayerState.STOPPED;

                stopDecoder2();
                stopDecoder();

                resetPlayer(false, false);

                if (this.listener != null) {
                    this.listener.onDataReceived(53, null, param2, param3);
                }
                break;
            }
            case 50: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_ERR_UNKNOW ");


                // Unknown, timeout, network and stream errors stop and reset in any state, even
                // one that is already stopped.
                this.state = IPlayerBase.PlayerState.STOPPED;

                stopDecoder2();
                stopDecoder();

                resetPlayer(false, false);

                if (this.listener != null) {
                    this.listener.onDataReceived(50, null, param2, param3);
                }
                break;
            }
            case 54: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_ERR_TIMEOUT ");


                this.state = IPlayerBase.PlayerState.STOPPED;

                stopDecoder2();
                stopDecoder();

                resetPlayer(false, false);

                if (this.listener != null) {
                    this.listener.onDataReceived(54, null, param2, param3);
                }
                break;
            }
            case 52: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_NET_ERROR ");


                this.state = IPlayerBase.PlayerState.STOPPED;

                stopDecoder2();
                stopDecoder();

                resetPlayer(false, false);

                if (this.listener != null) {
                    this.listener.onDataReceived(52, null, param2, param3);
                }
                break;
            }
            case 9: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_REDIRECT_ADDR ");

                if (this.listener != null) {
                    this.listener.onDataReceived(9, param1, param2, param3);
                }
                break;
            }
            case 10: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_PERISSION_TIMEOUT");

                // A permission timeout is skipped once playback has stopped; otherwise it tears
                // down like the other errors.
                if (state == IPlayerBase.PlayerState.STOPPED) {
                    break;
                }

                this.state = IPlayerBase.PlayerState.STOPPED;

                stopDecoder2();
                stopDecoder();

                resetPlayer(false, false);

                if (this.listener != null) {
                    this.listener.onDataReceived(10, null, param2, param3);
                }
                break;
            }
            case 13: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "handle EV_PLAYER_SUB_FINISH ");

                if (this.listener != null) {
                    this.listener.onDataReceived(13, param1, param2, param3);
                }
                break;
            }
            case 56: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_STREAM_ERR ");


                this.state = IPlayerBase.PlayerState.STOPPED;

                stopDecoder2();
                stopDecoder();

                resetPlayer(false, false);

                if (this.listener != null) {
                    this.listener.onDataReceived(56, null, param2, param3);
                }
                break;
            }
            case 55: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_HW_DEC_FAIL ");

                // A hardware decode failure tears down without first marking STOPPED. resetPlayer
                // still leaves the state IDLE.
                stopDecoder2();
                stopDecoder();

                resetPlayer(false, false);

                if (this.listener != null) {
                    this.listener.onDataReceived(55, null, param2, param3);
                }
                break;
            }
            case 12: {
                if (this.listener != null) {
                    this.listener.onDataReceived(12, param1, param2, param3);
                }
                break;
            }
            case 14: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_SUB_ERROR ");

                if (this.listener != null) {
                    this.listener.onDataReceived(14, param1, param2, param3);
                }
                break;
            }
            case 11: {
                Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "handle EV_PLAYER_SWITCH_URL ");

                if (this.listener != null) {
                    this.listener.onDataReceived(11, param1, param2, param3);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onUserData(int event, byte[] userData,
            int dataSize) {
    }

    /**
     * Entry point for compressed frames from the native player. It rejects frames in IDLE,
     * INITIALIZED or STOPPED with -6, holds a frame while a view change is in progress, and marks
     * itself busy around decodeVideoData so that stop paths can wait for the frame to finish. The
     * decoder's result code is returned unchanged.
     */
    @Override
    public int onVideoStreamDataV2(byte[] videoStream,
                                   int videoStreamSize, int param1, long videoStreamFlag,
                                   long dts, int flag, long param2) {
        int result = 0;

        if (state == IPlayerBase.PlayerState.IDLE
                || state == IPlayerBase.PlayerState.INITIALIZED
                || state == IPlayerBase.PlayerState.STOPPED) {
            Logger.log("MediaCodecDWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onVideoStreamDataV2, video cannot render because state error : " + state);
            return -6;
        }

        // Marked busy before waiting on the view change, so a stop that starts now waits for this
        // frame as well.
        decodingBusy[0] = true;
        synchronized (viewUpdating) {
            while (viewUpdating[0]) {
                try {
                    viewUpdating.wait();
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr", e);
                }
            }
        }

        result = decodeVideoData(videoStream, videoStreamSize, param1, videoStreamFlag, dts, flag, param2);

        // Cleared and notified under the monitor that stopInternal and reset wait on.
        synchronized (decodingBusy) {
            decodingBusy[0] = false;
            decodingBusy.notify();
        }

        return result;
    }
	
}
