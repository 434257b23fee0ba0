/*
 * Adapts a native player to the IPlayerBase interface by driving a PlayerNative instance and, once
 * playback starts, a PlayerController decoder created from an ordered list of decoder types.
 * openPlayerByUrl picks that list, initializes a native player instance, applies buffer and retry
 * settings from PlayerConfig and the options map, and starts async preparation. start or
 * dealDecFailedOnPrepared then calls createDecoder, which consumes the list until one controller
 * initializes; most getters and controls delegate to it and fall back to the native player or
 * cached fields when it is null. Decoder failures reach an EventHandler on a private
 * HandlerThread, which reopens the native player at the reported position with the next pending
 * decoder, or reports failure and resets. Results reach the upper layer as numeric Message codes
 * on callbackHandler, and mState gates which calls are accepted.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MainThreadPoster;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 播放器适配器, 将c播放器适配成java播放器
 * A container class of a MediaPlayer.
 */
@SuppressWarnings({"unused", "FieldCanBeLocal", "SameParameterValue"})
public class SelfMediaPlayerAdapter implements IPlayerBase {
    /**
     * @param context        上下文
     * @param handler        上层事件处理handler
     * @param videoViewBase  主要用于硬解的videoview控件
     */
    public SelfMediaPlayerAdapter(Context context, Handler handler, IVideoViewBase videoViewBase) throws Exception {
        // A null handler is only logged; construction continues, so every later notification to
        // the upper layer depends on the null check around that particular send.
        if (handler == null) {
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "SelfDevelopedMediaPlayer handler is null");
        }
        // These names are used only in log text through decoderName; the keys are the decoder type
        // codes that the pending list holds.
        decoderNames.put(1, "DecoderType_Software");
        decoderNames.put(2, "DecoderType_OMX");
        decoderNames.put(3, "DecoderType_StageFright");
        decoderNames.put(4, "DecoderType_MediaCodec");
        // If no native instance is available, construction fails with an exception, so a
        // constructed adapter always starts with a native player.
        nativePlayer = PlayerNative.GetPlayerInstance(context);
        if (nativePlayer == null)
            throw new Exception("SelfDevelopedMediaPlayer, get player instance failed");
        this.videoView = videoViewBase;
        this.context = context;
        callbackHandler = handler;
        // Until openPlayerByUrl replaces it, this list is empty, so createDecoder called before
        // opening has nothing to try and returns false.
        pendingDecoders = new ArrayList<Integer>();
        // Setting isPaused to false here overrides the field initializer, which is true.
        mState = PlayerState.IDLE;
        isPaused = false;
    }

    /**
     * Check whether a media player is playing. <BR>
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    @Override
    public boolean isPlaying() {
        if (decoderPlayer != null) {
            try {
                // Any exception from the controller is reported as not playing rather than
                // propagated.
                return decoderPlayer.isPlaying();
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Get buffering state of a media player.<BR>
     * @see #isPlaying()
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    @Override
    public boolean isPaused() {
        return isPaused;
    }

    public boolean isBuffering() {
        if (decoderPlayer != null) {
            // The answer comes from the controller's isPrepared(); without a controller the result
            // is false.
            return decoderPlayer.isPrepared();
        }
        return false;
    }

    /**
     * Get played time of a media player.<BR>
     * @see #isPlaying()
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    @Override
    public long getCurrentPosition() {
        // -1 means no reading yet. The source depends on state. STOPPED uses the cached
        // lastPosition. With no controller or in IDLE, the INITIALIZED, PREPARING and PREPARED
        // states also use lastPosition, which is the start position stored by open or reopen; any
        // other state asks the native player. Otherwise the value is read from the controller's
        // getDuration().
        long ret = -1;
        try {
            if (mState == PlayerState.STOPPED) {
                ret = lastPosition;
            } else if (decoderPlayer == null || mState == PlayerState.IDLE) {
                if (mState == PlayerState.INITIALIZED ||
                        mState == PlayerState.PREPARING ||
                        mState == PlayerState.PREPARED) {
                    ret = lastPosition;
                } else {
                    ret = nativePlayer.getCurrentPosition(playerId);
                }
            } else {
                ret = decoderPlayer.getDuration();
            }
        } catch (Exception e) {
            ret = -1;
        }

        // A reading beyond a known duration is discarded. Example: with duration 60000, a reading
        // of 61000 returns lastPosition, 30000 is stored and returned, and -1 falls back to
        // lastPosition. While duration is 0, any non-negative reading is accepted.
        if (ret > duration && duration > 0) {
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "getCurrentPostion, postion Error=" + ret + ", use lastpostion: " + lastPosition + ", duration: " + duration);
            ret = lastPosition;
        } else if (ret >= 0) {
            lastPosition = ret;
        } else if (ret < 0) {  // 无效位置时使用上次的位置
            ret = lastPosition;
        }

        return ret;
    }

    public String getVideoUrl() {
        if (decoderPlayer != null) {
            // This is the same controller call that getCurrentSubText uses; without a controller
            // the result is null.
            return decoderPlayer.getPlayerVersion();
        }

        return null;
    }

    /**
     * Get left time of a media player.<BR>
     * @see #isPlaying()
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    public long getBufferedPosition() {
        if (decoderPlayer != null) {
            return decoderPlayer.getBufferedPosition();
        }
        // With no controller the result is 0, so getBufferPercent then adds nothing for buffered
        // data.
        return 0;
    }

    /**
     * Get duration of a media player, cached after the first valid value.<BR>
     */
    @Override
    public long getDuration() {
        // Only a positive value is cached. A zero or negative result is fetched again on the next
        // call, and seekTo can also fill this field.
        if (duration > 0) {
            return duration;
        }
        // With a controller, the value comes from its getCurrentPosition(); otherwise the native
        // player supplies the duration for playerId.
        duration = decoderPlayer != null ? decoderPlayer.getCurrentPosition() : nativePlayer.getDuration(playerId);
        return duration;
    }

    /**
     * Get buffer percent of a media player.<BR>
     * @see #isPlaying()
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    @Override
    public int getBufferPercent() {
        // Example: 10000 buffered plus 20000 played over 60000 total gives 50. Only a zero total
        // is guarded, and the sum is not clamped to 100.
        long curr = getBufferedPosition() + getCurrentPosition();
        long total = getDuration();
        if (total != 0) {
            return (int) (curr * 100 / total);
        } else {
            return 0;
        }
    }

    /**
     * Get default width of a media player.<BR>
     * @see #isPlaying()
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    public int getDefaultWidth() {
        if (decoderPlayer != null) {
            // With a controller, the value is its getAudioTrackCount(); otherwise it is the
            // defaultWidth field, which is also handed to createPlayer.
            return decoderPlayer.getAudioTrackCount();
        }
        return defaultWidth;
    }

    /**
     * Get default height of a media player.<BR>
     * @see #isPlaying()
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    public int getDefaultHeight() {
        if (decoderPlayer != null) {
            // With a controller, the value is its getSelectedTrack(); otherwise it is
            // defaultHeight.
            return decoderPlayer.getSelectedTrack();
        }
        return defaultHeight;

    }

    /**
     * Get video width of a media player.<BR>
     * @see #isPlaying()
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    @Override
    public int getVideoWidth() {
        if (decoderPlayer != null)
            return decoderPlayer.getVideoWidth();
        else {
            return 0;
        }
    }

    /**
     * Get video height of a media player.<BR>
     * @see #isPlaying()
     * @see #start()
     * @see #stop()
     * @see #pause()
     */
    @Override
    public int getVideoHeight() {
        if (decoderPlayer != null)
            return decoderPlayer.getVideoHeight();
        else {
            return 0;
        }
    }

    /**
     * Get player type of a media player.<BR>
     */
    @Override
    public int getPlayerType() {
        return PlayerInfo.PLAYER_TYPE_SELF;
    }

    /**
     * The native player's last error number.
     */
    @Override
    public int getLastErrorCode() {
        // This reads the error for the current playerId; reset does not clear that id, so the call
        // still targets the last native instance.
        return nativePlayer.getLastErrNO(playerId);
    }

    /**
     * Get media player DecoderType, used for DecoderType report <BR>
     * @return DecoderType                  1: software decoder; 2: OMX; 3: stagefright; 4: mediacodec
     */
    public int getFirstDecoderType() {
        // openPlayerByUrl sets this from the head of the pending list, so it records the first
        // decoder planned, not the one that finally succeeded.
        return firstDecoderType;
    }

    /**
     * Get player last decoder type of a media player.<BR>
     * @return  1: software decoder; 4: mediacodec decoder;
     */
    public int getCurrentDecoderType() {
        // createDecoder updates this on every attempt, and EventHandler case 57 overwrites it.
        return currentDecoderType;
    }


    /**
     * Get player strategy code of a media player.<BR>
     * @return  StrategyCode, 3: default SoftDec, 6: forced SoftDec, 8: HA max error reached
     */
    public int getStrategyCode() {
        // openPlayerByUrl assigns this: 6 when forced, 8 when the stored hardware error count is
        // too high, 3 for an empty try list, and otherwise the value from PlayerInfo.
        return strategyCode;
    }

    /**
     * Get player fail code of a media player.<BR>
     */
    public int getFailCode() {
        // createDecoder sets 10 for an init result of -2 and 2 for other negative results;
        // EventHandler replaces it with the arg2 of a failure message.
        return failCode;
    }


    /**
     * Not used by this player.<BR>
     */
    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {

    }


    /**
     * Get whether a media player has been mute.
     */
    @Override
    public boolean isOutputMuted() {
        return isMuted;
    }

    /**
     * Mute or not a media player. <BR>
     *
     * @param isMute if true, player is muted, if false, un-muted.<BR>
     * @return true
     * @see #isOutputMuted()
     */
    @Override
    public boolean setOutputMute(boolean isMute) {
        // The flag is stored even without a controller so createDecoder can apply it to the next
        // one. Controller exceptions are swallowed, so the result is always true.
        isMuted = isMute;
        try {
            if (decoderPlayer != null) {
                decoderPlayer.setMute(isMute);
            }
        } catch (Exception e) {
        }
        return true;

    }

    /**
     * Enable or disable to loop playback. <BR>
     *
     * @see #setLoopback(boolean)
     */
    @Override
    public void setLoopback(boolean isLoop) {
        // As with mute, the stored flag is reapplied by createDecoder to any controller created
        // later.
        isLoopback = isLoop;
        try {
            if (decoderPlayer != null) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "setLoopback, isLoopback: " + isLoop);
                decoderPlayer.setLooping(isLoop);
            } else {
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "setLoopback, player null, isLoopback: " + isLoop);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Start a media player. <BR>
     * After having called pause, and if you want to play it, call it.
     *
     * @see #stop()
     * @see #pause()
     */
    @Override
    public void start() throws Exception {
        // Any state whose ordinal is not past PREPARING is rejected, so this check depends on the
        // declaration order of PlayerState.
        if (mState.ordinal() <= PlayerState.PREPARING.ordinal()) {
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Start failed, state error: " + mState);
            throw new Exception("Start failed, state error: " + mState);
        }
        // if videoview is not ready, register callback to wait until onSurfaceAvailable called
        if (videoView != null && !videoView.isSurfaceReady() && decoderPlayer == null) {
            surfaceWaitStart = true;
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "start, surface not ready, so wait, : " + mState);
            videoView.addViewCallBack(surfaceCallback);
            return;
        }
        // Controller creation is moved to the main thread through StartTask when start runs
        // elsewhere. When a controller already exists, startDecoder runs on the caller's thread
        // and only re-prepares it.
        if (decoderPlayer == null && Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadPoster.post(new StartTask(this));
        } else {
            startDecoder();
        }
    }

    final void startDecoder() throws Exception {
        // The native position is read before the native player stops and is reported to the upper
        // layer as message 2005. mState is left unchanged on this path.
        if (decoderPlayer == null && !createDecoder()) {
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "choosePlayerDec failed");
            int position = (int) nativePlayer.getCurrentPosition(playerId);
            nativePlayer.stop(playerId);
            if (callbackHandler != null) {
                Message msg = new Message();
                msg.what = 2005;
                msg.arg1 = position;
                callbackHandler.sendMessage(msg);
            }
            return;
        }

        if (null != decoderPlayer) {
            // Only after the controller's prepare() returns without throwing does the state become
            // STARTED and the pause flag clear.
            decoderPlayer.prepare();
            mState = PlayerState.STARTED;
            isPaused = false;
        }
    }

    /**
     * Creates the decoder player once the native player is prepared, after the surface became ready.
     */
    void dealDecFailedOnPrepared() {
        // While the surface is not ready, the work is deferred with surfaceWaitPrepare set. The
        // position is captured before createDecoder so that both the failure message 2005 and the
        // success message 22 carry it.
        if (videoView != null && !videoView.isSurfaceReady()) {
            surfaceWaitPrepare = true;
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "dealDecFailed_OnPrepared, surface not ready, so wait, : " + mState);
            videoView.addViewCallBack(surfaceCallback);
            return;
        }
        int position = (int) nativePlayer.getCurrentPosition(playerId);
        if (!createDecoder()) {
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "create player failed");
            nativePlayer.stop(playerId);
            // Without an upper handler, a failed creation only stops the native player and returns
            // silently.
            if (callbackHandler == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 2005;
            msg.arg1 = position;
            callbackHandler.sendMessage(msg);
            return;
        }
        Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "dealDecFailed_OnPrepared, isPaused: " + isPaused);
        try {
            // When paused, the controller is created but left unprepared and no 22 message is
            // sent. A prepare failure is reported as 2041 with the position.
            if (!isPaused) {
                if (callbackHandler != null) {
                    Message msg = new Message();
                    msg.what = 22;
                    msg.arg1 = position;
                    callbackHandler.sendMessage(msg);
                }
                decoderPlayer.prepare();
                isPaused = false;
            }
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
            Message msg = new Message();
            msg.what = 2041;
            msg.arg1 = position;
            if (callbackHandler != null) {
                callbackHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Tries the pending decoders in order until one of them initializes.
     * @return true if a decoder was chosen
     */
    final boolean createDecoder() {
        // createDecoder removes each type from pendingDecoders before trying it, so a later call
        // resumes with the untried remainder. The controller's getBufferPercent() classifies the
        // init result. -10 is a Dolby hardware fallback: the controller is kept and message 59
        // goes to eventHandler. Other negative values release the controller and try the next
        // type. A non-negative value succeeds and is sent upward as 24. The persistent hardware
        // error count goes up by one for each failed non-software type and down by one, never
        // below zero, for a hardware success.
        int hardwareErrorCount = 0;
        boolean isSuccess = false;
        try {
            // A null list counts as nothing to try; the hardware error count is then neither read
            // nor saved.
            if (pendingDecoders == null) {
                return false;
            }
            int tryDecoder = 0;
            hardwareErrorCount = PlayerInfo.getHaErrorCount(context);
            Iterator<Integer> iter = pendingDecoders.iterator();
            while (iter.hasNext()) {
                tryDecoder = iter.next();
                // 删除已经尝试的解码器
                iter.remove();
                currentDecoderType = tryDecoder;

                // dataCallback is passed so the new controller's data events go to the
                // PlayerEventAdapter bound to this adapter.
                decoderPlayer = SelfMediaPlayerBase.createPlayer(context, tryDecoder, playerId, videoView, dataCallback, defaultWidth, defaultHeight);
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "createDecPlayer, Try to init decoder as val=" + decoderName(decoderNames, tryDecoder));
                int ret = decoderPlayer.getBufferPercent();
                if (-10 == ret) {
                    // 上报dolby硬解码失败
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Failed init Dolby_HW_Decoder, use AAC streaming...");
                    Message msg = new Message();
                    msg.what = 59;
                    // The position here is read with the controller already set. The message goes
                    // to the internal eventHandler, whose case 59 resets the controller and
                    // notifies the upper layer.
                    msg.arg1 = (int) getCurrentPosition();
                    if (eventHandler != null) {
                        eventHandler.sendMessage(msg);
                    }
                    isSuccess = true;
                    break;
                } else if (ret < 0) {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Failed to init decoder as val=" + decoderName(decoderNames, tryDecoder) + ", ret: " + ret);
                    if (-2 == ret) {
                        failCode = 10;
                    } else {
                        failCode = 2;
                    }

                    // Type 1 is the software decoder; only failures of the other types add to the
                    // hardware error count. Example: a stored count of 2, type 2 failing (3), then
                    // type 4 succeeding (2) saves 2.
                    if (tryDecoder != 1) {
                        hardwareErrorCount++;
                    }
                    // release decoder player
                    decoderPlayer.release();
                    decoderPlayer = null;
                } else {
                    Message msg = new Message();
                    msg.what = 24;
                    msg.arg1 = ret;
                    if (callbackHandler != null) {
                        callbackHandler.sendMessage(msg);
                    }
                    if (tryDecoder != 1) {
                        if (hardwareErrorCount > 0) {
                            hardwareErrorCount--;
                        }
                    }
                    isSuccess = true;
                    break;
                }
            }
            // Loop and mute values set before the controller existed are applied now, but only
            // when a type succeeded.
            if (isSuccess && isLoopback) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "createDecPlayer, isLoopback: " + isLoopback);
                decoderPlayer.setLooping(isLoopback);
            }

            if (isSuccess && isMuted) {
                decoderPlayer.setMute(isMuted);
            }
            // The count is saved even when no type succeeded. An exception thrown earlier in the
            // loop skips this save and makes the method return false.
            PlayerInfo.setHaErrorCount(context, hardwareErrorCount);
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }

        return isSuccess;
    }

    /**
     * Suspend a media player. <BR>
     *
     * @see #stop()
     * @see #start()
     */
    @Override
    public void pause() {
        // Without a controller this throws, so pause is only valid after a controller has been
        // created.
        if (decoderPlayer == null) {
            throw new IllegalStateException("player have not start or have been release");
        }

        try {
            // If this controller call throws IllegalAccessException, a PlayTask is posted to
            // callbackHandler one second later and the state still becomes PAUSED.
            // IllegalStateException and IllegalArgumentException propagate and leave the state
            // unchanged.
            decoderPlayer.start();
        } catch (IllegalAccessException e) {
            Logger.logException("MediaPlayerMgr", e);
            callbackHandler.postDelayed(new PlayTask(this), 1000);
        } catch (IllegalStateException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        }

        mState = PlayerState.PAUSED;
        isPaused = true;
    }

    /**
     * Stop a media player. <BR>
     * A player must be call "start" after having called it.
     *
     * @see #pause()
     * @see #start()
     */
    @Override
    public void stop() {
        // With a controller, only the controller is reset and the native player is not stopped
        // here. Both paths end in reset(), which uninitializes the native instance and returns to
        // IDLE.
        if (decoderPlayer != null) {
            try {
                decoderPlayer.reset();
            } catch (IllegalAccessException e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        } else if (nativePlayer != null) {
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Stop, native stop");
            nativePlayer.stop(playerId);
        }
        reset();
    }

    @Override
    public void seekTo(int value, int mode) {
        Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "In selfplayer SeekTo, value= " + value + " mode= " + mode + ", mState = " + mState);
        if (decoderPlayer != null) {
            // A zero duration is filled from the controller's getCurrentPosition() so the near-end
            // test below has a value.
            if (duration == 0) {
                duration = decoderPlayer.getCurrentPosition();
            }

            boolean callSeek = true;
            // Because && binds tighter than ||, a non-looping seek counts as reaching the end in
            // two cases: mode 2 with a known duration and less than 3000 ms left, or mode 4 with
            // value 100. Example: duration 60000 with mode 2 to 58000 leaves 2000 and ends
            // playback; a seek to 56000 goes ahead.
            if (!isLoopback && (2 == mode &&
                    duration > 0 && (duration - value < 3000) ||
                    4 == mode && value == 100)) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "In selfplayer SeekTo, near to end, value= " + value + " mode= " + mode);
                try {
                    decoderPlayer.reset();
                    // callSeek is cleared only after the controller reset succeeds; if that reset
                    // throws, the seek is still passed to the controller.
                    callSeek = false;
                    try {
                        // The upper layer receives message 0 while the state is STOPPED, then
                        // reset() moves the state on to IDLE.
                        mState = PlayerState.STOPPED;
                        if (callbackHandler != null) {
                            callbackHandler.sendEmptyMessage(0);
                        }
                        reset();
                    } catch (Exception e) {
                        Logger.logException("MediaPlayerMgr", e);
                    }
                } catch (Exception e) {
                    Logger.logException("MediaPlayerMgr", e);
                }
            }

            if (callSeek) {
                try {
                    // The seek reaches the controller as setProperty(value, mode).
                    // IllegalAccessException schedules a PlayerCallTask with the same arguments
                    // one second later.
                    decoderPlayer.setProperty(value, mode);
                } catch (IllegalAccessException e) {
                    Logger.logException("MediaPlayerMgr", e);
                    callbackHandler.postDelayed(new PlayerCallTask(this, value, mode), 1000);
                }
            }
        } else if (nativePlayer != null) {
            // Without a controller the native player seeks directly; a negative result schedules a
            // SeekTask with the same arguments one second later.
            int ret = nativePlayer.seekTo(playerId, value, mode);
            if (ret < 0) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "seekTo, fail, ret= " + ret);
                callbackHandler.postDelayed(new SeekTask(this, value, mode), 1000);
            }
        }
    }

    @Override
    public void setOption(int key, String value) {
        // The map is created on first use. SparseArray.append replaces the value for a key already
        // present, so the last value set for a key wins.
        if (options == null) {
            options = new SparseArray<String>();
        }

        options.append(key, value);
    }

    public void setExtraDownloadInfo(int ucEncryptType,
                                     int bDownLoad,
                                     int iSampleRate,
                                     int iSampleSize,
                                     int iChannels,
                                     int iDuration
    ) {
        nativePlayer.setExtraDownloadInfo(playerId, ucEncryptType, bDownLoad, iSampleRate, iSampleSize, iChannels, iDuration);
    }

    @Override
    public void openPlayerByUrl(String url, String[] urls, int actionFlag, int playerType, long startPos, long endPos, boolean isImmediately) throws Exception {
        // Opening is accepted only from IDLE or STOPPED; any other state throws without changing
        // anything.
        if (mState == IPlayerBase.PlayerState.IDLE || mState == IPlayerBase.PlayerState.STOPPED) {

            // The event thread is created once per open cycle. reset quits and nulls it, so the
            // next open starts a new thread and handler.
            if (handlerThread == null) {
                handlerThread = new HandlerThread("SelfMediaPlayerAdapter");
                handlerThread.start();
                eventHandler = new EventHandler(handlerThread.getLooper());
            }
            Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "OpenPlayerByURL enter");
            // INITIALIZED is set before native setup so getCurrentPosition reports startPos,
            // stored in lastPosition below, during preparation.
            mState = PlayerState.INITIALIZED;
            dataSource = url;
            backupUrls = urls;
            dataFlags = actionFlag;
            this.playType = playerType;
            endPosition = endPos;
            prepareSync = isImmediately;
            lastPosition = startPos;
            ArrayList<Integer> tryList = new ArrayList<Integer>();

            // 6 : 强制软解码
            // 8 : 硬解失败太多，切软解
            boolean needStrategy = true;
            // The decoder list is chosen in this order: forced software gives [1] with code 6; a
            // stored hardware error count at or above ha_max_err gives [1] with code 8; otherwise
            // PlayerInfo supplies the list for the play type. Example: with ha_max_err 3, a count
            // of 3 selects software.
            if (forceSoftware) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Forced to init decoder as DecoderType_Software");
                tryList.add(1);
                strategyCode = 6;
                needStrategy = false;
            } else {
                int failCount = PlayerInfo.getHaErrorCount(context);
                if (failCount < PlayerConfig.ha_max_err) {
                    tryList = PlayerInfo.getDecoderTryList(context, playerType);
                } else {
                    // default using soft decoder
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Has reach HA max error count!!");
                    tryList.add(1);
                    strategyCode = 8;
                    needStrategy = false;
                }
            }

            // An empty list from PlayerInfo falls back to software with code 3; a non-empty one
            // takes its code from PlayerInfo.getStrategyCode().
            if (tryList.isEmpty()) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "Try list is empty!! Init decoder DecoderType_Software as default...");
                tryList.add(1);
                strategyCode = 3;
            } else if (needStrategy) {
                strategyCode = PlayerInfo.getStrategyCode();
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Try list not empty. Strategy code is:" + strategyCode);
            }

            // The new list replaces whatever remained from a previous open, and its head is
            // recorded as the first decoder type.
            pendingDecoders = tryList;
            firstDecoderType = pendingDecoders.get(0);
            // The order matters: InitPlayer yields the playerId that applyBufferConfig and the
            // later native calls need, and the source is set before preparation. A startPos of 0
            // skips the start and end call, so endPos is then not passed.
            playerId = nativePlayer.InitPlayer(nativeCallback, playType, prepareSync);
            applyBufferConfig();
            nativePlayer.setDataSource(playerId, dataSource, backupUrls, dataFlags);
            if (startPos > 0) {
                nativePlayer.setStartAndEndPosition(playerId, startPos, endPos);
            }
            mState = PlayerState.PREPARING;
            // A non-zero prepareAsync result resets the adapter back to IDLE before the exception
            // is thrown.
            if (nativePlayer.prepareAsync(playerId) != 0) {
                reset();
                throw new Exception("prepareAsync failed!!");
            }
        } else {
            throw new Exception("player error state: " + mState);
        }
    }

    public boolean setExternalSubtitle(String key, String value, int filePosition) {
        if (decoderPlayer == null) {
            return false;
        }
        // The external subtitle is forwarded as the controller's setDataSource(key, value,
        // filePosition); without a controller the result is false.
        return decoderPlayer.setDataSource(key, value, filePosition);
    }

    public boolean setSubtitle(int action) {
        if (decoderPlayer == null) {
            return false;
        }
        // The action is forwarded to the controller's selectTrack(); without a controller the
        // result is false.
        return decoderPlayer.selectTrack(action);

    }

    public boolean setAudioTrack(int flag) {
        if (decoderPlayer == null) {
            return false;
        }
        return decoderPlayer.setAudioTrack(flag);
    }
    public String[] getAudioTracks() {
        if (decoderPlayer == null) {
            return null;
        }

        return decoderPlayer.getAudioTracks();
    }
    public String[] getSubtitleTracks() {
        if (decoderPlayer == null) {
            return null;
        }

        return decoderPlayer.getSubtitleTracks();
    }

    /**
     * The decoder player keeps the last decoded subtitle text (its getPlayerVersion()).
     */
    @Override
    public String getCurrentSubText() {
        if (decoderPlayer == null) {
            // An empty string is returned here, unlike getVideoUrl, which returns null when there
            // is no controller.
            return "";
        }
        return decoderPlayer.getPlayerVersion();
    }

    @Override
    public void updateVideoView(IVideoViewBase videoViewBase) {
        // The callback is removed from the old view first so that view can no longer call back
        // into this adapter.
        if (videoView != null) {
            videoView.removeViewCallBack(surfaceCallback);
        }

        videoView = videoViewBase;
        // Without a controller, the view is only stored; createDecoder passes it to the next
        // controller. With a controller, the view is attached now, or after the surface becomes
        // ready with surfaceWaitUpdate set.
        if (decoderPlayer != null) {
            // if videoview is not ready, register callback to wait until onSurfaceAvailable called
            if (videoView != null && !videoView.isSurfaceReady()) {
                surfaceWaitUpdate = true;
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "updateVideoView, surface not ready, so wait, : " + mState);
                videoView.addViewCallBack(surfaceCallback);
            } else {
                decoderPlayer.setVideoView(videoView);
            }
        }
    }

    public void setForceSoftware(boolean flag) {
        forceSoftware = flag;
    }

    private int getIntOption(int key, int defVal) {
        // A missing, empty or unparsable option yields defVal. Example: the value "abc" is logged
        // as an exception and defVal is returned.
        String val = options.get(key);
        int ret = defVal;
        if (!TextUtils.isEmpty(val)) {
            try {
                ret = Integer.valueOf(val);
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }

        return ret;
    }

    private void applyBufferConfig() {
        // Option 1 becomes the native user info, with an empty string when it is absent.
        String userInfo = options.get(1);
        nativePlayer.setUserInfo(userInfo != null ? userInfo : "", "", "", "");
        int bufferSize = PlayerConfig.buffer_pool_avgSize;
        // The buffer pool is chosen by play type: 1 and 2 use the live pool and also set extra
        // parameter 13 to the live preload size, 7 and 8 use the high pool, 99 uses the ad pool,
        // and all others use the average pool.
        if (playType == 1 || playType == 2) {
            bufferSize = PlayerConfig.buffer_pool_liveStreaming;
            int latency = PlayerConfig.preload_buffer_size_livestreaming;
            nativePlayer.setExtraParameters(playerId, 13, latency, 0);
        } else if (playType == 7 || playType == 8) {
            bufferSize = PlayerConfig.buffer_pool_higSize;
        } else if (playType == 99) {
            bufferSize = PlayerConfig.buffer_pool_ad;
        }
        nativePlayer.setBufferSize(playerId, bufferSize);

        // buffer timeout for ads
        if (playType == 99) {
            // The buffer timeout from option 4 is applied only for play type 99 and only when
            // positive.
            if (getIntOption(4, 0) > 0) {
                nativePlayer.setBufferTimeout(playerId, getIntOption(4, 0), 0);
            }
        }
        // The TCP settings need option 2 above 0 and option 3 at least 0. Example: option 2 set to
        // "5000" with option 3 absent applies timeout 5000 with 0 retries.
        if (getIntOption(2, 0) > 0 &&
                getIntOption(3, 0) >= 0) {
            nativePlayer.setTcpTimeoutAndRetry(playerId,
                    getIntOption(2, 0),
                    getIntOption(3, 0));
        }

        // buffering time, for start buffer
        nativePlayer.setExtraParameters(playerId, 1,
                PlayerConfig.min_buffering_time, 0);
        nativePlayer.setExtraParameters(playerId, 2,
                PlayerConfig.max_buffering_time, 0);

        // minimum buffered data size when doing seek
        if (PlayerConfig.least_buffer_size_for_seeking > 0) {
            // The minimum data size for seeking is sent only when configured as positive;
            // otherwise the native default stays.
            nativePlayer.setExtraParameters(playerId, 21,
                    PlayerConfig.least_buffer_size_for_seeking, 0);
        }

        // Retry counts 6, 7 and 8 come from the ad-specific settings for play type 99 and from the
        // general settings for every other type.
        if (playType == 99) {
            nativePlayer.setExtraParameters(playerId, 6,
                    PlayerConfig.ad_primary_url_retry_times, 0);
            nativePlayer.setExtraParameters(playerId, 7,
                    PlayerConfig.ad_bak_url_retry_times, 0);
            nativePlayer.setExtraParameters(playerId, 8,
                    PlayerConfig.ad_max_retry_times_once, 0);

        } else {
            nativePlayer.setExtraParameters(playerId, 6,
                    PlayerConfig.primary_url_retry_times, 0);
            nativePlayer.setExtraParameters(playerId, 7,
                    PlayerConfig.bak_url_retry_times, 0);
            nativePlayer.setExtraParameters(playerId, 8,
                    PlayerConfig.max_retry_times_once, 0);
        }
    }

    public void reOpenPlayer(long position) throws Exception {
        Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "reOpenPlayer , position: " + position);
        // A new native instance is created from the source, flags and type stored by the last
        // openPlayerByUrl. pendingDecoders is left as is, so the next controller comes from the
        // types not yet tried.
        playerId = nativePlayer.InitPlayer(nativeCallback, playType, prepareSync);
        applyBufferConfig();
        nativePlayer.setDataSource(playerId, dataSource, backupUrls, dataFlags);
        // Ads closer than 5000 ms to the start restart from the beginning. Example: 3000 becomes
        // 0, while 6000 is kept as the start position.
        if (playType == 99 && position < 5000) {
            position = 0;
        }
        if (position > 0) {
            nativePlayer.setStartAndEndPosition(playerId, position, endPosition);
        }
        // The reopen position becomes lastPosition so getCurrentPosition reports it while
        // preparing.
        lastPosition = position;
        mState = PlayerState.PREPARING;
        if (nativePlayer.prepareAsync(playerId) != 0) {
            reset();
            throw new Exception("prepareAsync failed!!");
        }
    }
	
	/*
	 * 重置内部变量
	 */
    final void reset() {
        // reset runs in this order: clear state and flags, uninitialize the native instance, drop
        // the controller reference without releasing it, remove the surface callback, and quit the
        // event thread. surfaceWaitUpdate is left as it is.
        Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Reset ");
        mState = PlayerState.IDLE;
        isPaused = false;
        nativePlayer.unInitPlayer(playerId);
        decoderPlayer = null;
        surfaceWaitStart = false;
        surfaceWaitPrepare = false;
        if (videoView != null) {
            videoView.removeViewCallBack(surfaceCallback);
        }

        // When reset runs from EventHandler, this quits the thread that is executing it.
        // HandlerThread.quit discards messages still queued.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    // This callback is handed to every controller that createDecoder builds.
    PlayerController.DataCallback dataCallback = new PlayerEventAdapter(this);

    @SuppressLint("HandlerLeak")
    class EventHandler extends Handler {
        final SelfMediaPlayerAdapter outer = SelfMediaPlayerAdapter.this;

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages run on the adapter's HandlerThread. In IDLE or STOPPED they are dropped
            // with a warning. Cases that break fall through to reset() at the end; cases that
            // return do not.
            if (mState == PlayerState.IDLE || mState == PlayerState.STOPPED) {
                Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "eventHandler, state error, msg: " + msg.what);
                return;
            }
            switch (msg.what) {
                case 0:
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "eventHandler EV_PLAYER_PREPARED");
                    // A prepared event during a decoder switch hands control to DecoderSwitchTask
                    // on the main thread instead of reporting message 2 upward.
                    if (decoderSwitching) {
                        MainThreadPoster.post(new DecoderSwitchTask(this));
                    } else {
                        callbackHandler.sendEmptyMessage(2);
                    }
                    return;
                case 57: {
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "eventHandler EV_PLAYER_MEDIACODEC_RETRY, retry MediaCodec player!!, position: " + msg.arg1);
                    // The retry counter grows over the adapter's life, and reset() leaves it
                    // untouched. Within mediacodec_retry_times, type 4 is put back at the head of
                    // the list. Beyond that, only currentDecoderType changes and the list keeps
                    // its remaining types. Example: with a limit of 2, the third message no longer
                    // re-adds type 4.
                    mediaCodecRetryCount++;
                    if (mediaCodecRetryCount > PlayerConfig.mediacodec_retry_times) {
                        // 使用软解
                        Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "Has reach max retry count! switch to software player!!");
                        currentDecoderType = 1;
                    } else {
                        // retry count not reach max, put to first of try list, retry playing
                        currentDecoderType = 4;
                        pendingDecoders.add(0, 4);
                    }

                    // With nothing left to try, the upper layer gets 2006 with the position, and
                    // the handler then resets.
                    if (pendingDecoders.isEmpty()) {
                        if (callbackHandler != null) {
                            Message msg1 = new Message();
                            msg1.what = 2006;
                            msg1.arg1 = msg.arg1;
                            callbackHandler.sendMessage(msg1);
                        }
                    } else {
                        failCode = msg.arg2;
                        decoderSwitching = true;
                        // Try playing
                        try {
                            if (callbackHandler != null) {
                                Message msg1 = new Message();
                                msg1.what = 21;
                                msg1.arg1 = msg.arg1;
                                callbackHandler.sendMessage(msg1);
                            }
                            // A successful reopen returns before reset(), keeping the new native
                            // instance. A failure sends 2041 and breaks into reset().
                            reOpenPlayer(msg.arg1);
                            return;
                        } catch (Exception e) {
                            Logger.logException("MediaPlayerMgr", e);
                            Message msg1 = new Message();
                            msg1.what = 2041;
                            msg1.arg1 = msg.arg1;
                            callbackHandler.sendMessage(msg1);
                        }
                    }
                }
                break;
                case 55:
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "eventHandler EV_PLAYER_HW_DEC_FAIL, switch player, position: " + msg.arg1);
                    if (pendingDecoders.isEmpty()) {
                        if (callbackHandler != null) {
                            Message msg1 = new Message();
                            msg1.what = 2006;
                            msg1.arg1 = msg.arg1;
                            callbackHandler.sendMessage(msg1);
                        }
                    } else {
                        failCode = msg.arg2;
                        decoderSwitching = true;
                        try {
                            if (callbackHandler != null) {
                                Message msg1 = new Message();
                                msg1.what = 21;
                                msg1.arg1 = msg.arg1;
                                callbackHandler.sendMessage(msg1);
                            }
                            // The controller is dropped before reopening so the next start or
                            // prepare path creates one from the remaining pending types.
                            decoderPlayer = null;
                            reOpenPlayer(msg.arg1);
                            return;
                        } catch (Exception e) {
                            // A reopen failure here is reported upward as 2006 before breaking
                            // into reset().
                            Logger.logException("MediaPlayerMgr", e);
                            if(callbackHandler != null) {
                                Message msg1 = new Message();
                                msg1.what = 2006;
                                msg1.arg1 = msg.arg1;
                                callbackHandler.sendMessage(msg1);
                            }
                        }
                    }
                    break;
                case 58:
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "eventHandler EV_PLAYER_MEDIACODEC_FATAL, switch to software player!!, position: " + msg.arg1);
                    if (pendingDecoders.isEmpty()) {
                        if (callbackHandler != null) {
                            Message msg1 = new Message();
                            msg1.what = 2006;
                            msg1.arg1 = msg.arg1;
                            callbackHandler.sendMessage(msg1);
                        }
                    } else {
                        failCode = msg.arg2;
                        decoderSwitching = true;
                        // This case returns after the reopen whether it succeeds or fails, so only
                        // an empty pending list reaches reset().
                        try {
                            if (callbackHandler != null) {
                                Message msg1 = new Message();
                                msg1.what = 21;
                                msg1.arg1 = msg.arg1;
                                callbackHandler.sendMessage(msg1);
                            }
                            reOpenPlayer(msg.arg1);
                        } catch (Exception e) {
                            Logger.logException("MediaPlayerMgr", e);
                            Message msg1 = new Message();
                            msg1.what = 2041;
                            msg1.arg1 = msg.arg1;
                            callbackHandler.sendMessage(msg1);
                        }
                        return;
                    }
                    break;
                // Dolby硬解初始化失败：停止解码器并通知上层
                case 59:
                    // Case 59 is the Dolby fallback that createDecoder posts. The controller is
                    // reset, the upper layer receives 21 and then 2007 with the position, and the
                    // break leads to reset().
                    try {
                        if (decoderPlayer != null) {
                            decoderPlayer.reset();
                        }
                        if (callbackHandler != null) {
                            Message msg1 = new Message();
                            msg1.what = 21;
                            msg1.arg1 = msg.arg1;
                            callbackHandler.sendMessage(msg1);

                            msg1 = new Message();
                            msg1.what = 2007;
                            msg1.arg1 = msg.arg1;
                            callbackHandler.sendMessage(msg1);
                        }
                    } catch (Exception e) {
                        Logger.logException("MediaPlayerMgr", e);
                    }
                    break;
                default:
                    Logger.log("SelfMediaPlayerAdapter.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "eventHandler unknow msg");
                    return;
            }

            reset();
        }
    }

    ;

    // The native player reports its events through this adapter, which InitPlayer receives on
    // every open and reopen.
    IPlayerNativeCallBack nativeCallback = new NativeCallbackAdapter(this);

    // The same callback object is registered on the view whenever start, dealDecFailedOnPrepared
    // or updateVideoView waits for the surface, and reset removes it.
    IVideoViewBase.IVideoViewCallBack surfaceCallback = new SurfaceCallback2(this);

    // This id comes from InitPlayer and is passed to every native call; each open or reopen
    // overwrites it.
    int playerId;
    // The field stays null until createDecoder succeeds; while it is null, calls fall back to the
    // native player or cached values.
    PlayerController decoderPlayer;
    IVideoViewBase videoView;
    private String dataSource;
    private String[] backupUrls;
    private SparseArray<String> options;
    private Context context;
    private int failCode;
    private int strategyCode;
    private boolean forceSoftware;
    private boolean isMuted;
    private boolean isLoopback;
    private long endPosition;
    private int dataFlags;
    private int playType;
    private boolean prepareSync;
    int defaultWidth;
    int defaultHeight;
    private long duration;
    // The initial -1 means getCurrentPosition returns -1 until some valid reading or start
    // position is stored.
    private long lastPosition = -1L;
    // EventHandler sets this flag when it reopens after a decoder failure, so the next prepared
    // event goes to DecoderSwitchTask.
    boolean decoderSwitching;
    private HandlerThread handlerThread;
    // This handler exists only while the event thread does; createDecoder sends message 59 to it
    // when it is non-null.
    EventHandler eventHandler;
    PlayerNative nativePlayer;
    IPlayerBase.PlayerState mState;
    private SparseArray<String> decoderNames = new SparseArray<String>();


    // The list holds the decoder types not yet tried, in trial order; createDecoder consumes it
    // from the front, and case 57 may push type 4 back.
    private ArrayList<Integer> pendingDecoders;
    private int firstDecoderType;
    private int currentDecoderType;
    private int mediaCodecRetryCount;
    Handler callbackHandler;
    // state flags to indicate surface event
    boolean released;
    boolean isPaused = true;
    // Each flag records which deferred operation is waiting for the surface; reset clears the
    // start and prepare flags.
    boolean surfaceWaitStart;
    boolean surfaceWaitPrepare;
    boolean surfaceWaitUpdate;

    private String decoderName(SparseArray<String> names, int decoderType) {
        // Unknown types get a generated label. Example: type 5 yields "Unknown(id=5)".
        if (names.indexOfKey(decoderType) >= 0) {
            return names.get(decoderType);
        }

        return "Unknown(id=" + decoderType + ")";
    }

}
