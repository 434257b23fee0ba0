/*
 * Drives playback of one native player id and decodes its compressed audio stream on the device
 * with MediaCodec. The native player calls back into this object. onAudioData hands
 * already-decoded PCM to the AudioRender. onAudioStreamData builds a decoder on first use, queues
 * each chunk, drains at most one decoded buffer, and writes it out once the native player accepts
 * its timestamp. A PlayerState field gates the audio callbacks and the seek, pause, resume and
 * track calls, and reset and release end in IDLE so a running decode loop exits. Decoder failures
 * set decoderFailed and post a message to AudioDecoderErrorHandler instead of throwing.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase.PlayerState;
import com.tencent.qqlive.mediaplayer.playernative.IPlayerNativeCallBack;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Serves both as the controller used by callers and as the native callback target; createPlayer
 * picks the concrete player class by decoder type.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SelfMediaPlayerBase implements PlayerController, IPlayerNativeCallBack {


    protected PlayerController.DataCallback listener;
    /**
     * Receives subtitle strings and stopRender calls; setVideoView in this class leaves it
     * unassigned.
     */
    protected IVideoViewBase videoView;
    protected int playerId = 0;
    protected Context context = null;
    protected PlayerNative nativePlayer = null;
    /**
     * Current playback state; the audio callbacks read it to decide whether to decode, and the
     * input retry loop exits once it becomes STOPPED or IDLE.
     */
    protected PlayerState state;
    /**
     * Cached total duration from the native player, filled in prepare and, while still 0, on each
     * getCurrentPosition call.
     */
    protected long duration = 0L;
    /**
     * Last positive playback position read from the native player; stays -1 until one is read.
     */
    protected long currentPosition = -1L;
    /**
     * Last decoded subtitle text; null until the first subtitle callback sets it to an empty
     * string.
     */
    private String subtitleText = null;

    protected int width = 0;
    protected int height = 0;

    protected int sampleRate = 0;
    /**
     * Android channel mask used for the latest audio write; starts as stereo and is recomputed on
     * each write.
     */
    protected int channelConfig;

    protected AudioRender audioOutput;
    /**
     * When true, decoded MediaCodec output is not copied or written, though its buffers are still
     * dequeued and released.
     */
    protected boolean outputMuted;
    
    
    /**
     * Receives the error messages posted whenever the MediaCodec audio path fails.
     */
    private Handler eventHandler;
    
    /**
     * Once true, onAudioStreamData drops every chunk and returns 0; this class never sets it back
     * to false.
     */
    protected Boolean decoderFailed;
    /**
     * Hardware audio decoder; null until configureDecoder succeeds and again after releaseDecoder.
     */
    private MediaCodec decoder;
    /**
     * Input buffers fetched right after the decoder starts; an index from dequeueInputBuffer
     * selects one.
     */
    private ByteBuffer[] inputBuffers;
    /**
     * True until the first chunk is queued; while true, re-sync flags are ignored and an output
     * time of 0 is reported as is.
     */
    private Boolean firstInput;
    /**
     * Presentation times of queued chunks, kept in ascending order; one is removed per released
     * output buffer, and every access locks the list itself.
     */
    private ArrayList<Long> inputTimestamps;
    
    /**
     * Maps native codec ids to MediaCodec MIME types; configureDecoder looks up the audio codec id
     * here, and only ids 101 to 106 map to audio types.
     */
    protected SparseArray<String> videoMimeTypes;
    protected SparseArray<String> h264Profiles;
    protected SparseArray<String> aacProfiles;
    
    /**
     * Codec ids whose decoder needs codec-specific data; configureDecoder fails for them when the
     * native player returns no user data.
     */
    protected ArrayList<Integer> codecsRequiringUserData;
    
    /**
     * Reusable byte copy of decoded output that only grows; outputBufferSize holds its length.
     */
    private byte outputBuffer[];
    private int outputBufferSize;
    
    /**
     * Decoder output format, recorded on each format-changed event and read for sample rate and
     * channel count before every write.
     */
    private MediaFormat outputFormat;
    /**
     * Wait passed to dequeueInputBuffer: 10 ms normally, raised to 200 ms after repeated misses.
     */
    private long inputTimeoutUs;

    private long outputTimeoutUs;
    /**
     * Consecutive failed dequeues, reset to 0 on a successful dequeue (input or output) and on a
     * re-sync frame, and compared against the matching limit.
     */
    private int inputTimeoutCount;
    private int outputTimeoutCount;
    /**
     * Limits from MediaPlayerConfig: past half of a limit the wait grows, and reaching the full
     * limit marks the decoder failed.
     */
    protected int maxInputTimeouts;
    protected int maxOutputTimeouts;
    
    /**
     * Reflective handle to a static method returning a default text encoding name; null when that
     * class or method is not present.
     */
    private Method encodeTypeMethod;
    
    /**
     * Notified at the end of resetPlayer when non-null.
     */
    private ResetListener resetListener;


    /**
     * Fills the lookup tables, records the id and size, registers itself with the native player
     * for callbacks on playerId, and starts in PREPARED so prepare can start playback directly.
     * The AudioRender made here is released by resetPlayer and is not created again by this class.
     */
    public SelfMediaPlayerBase(final Context context, final int playerId, final PlayerController.DataCallback listener, final int width, final int height) {
        this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        this.audioOutput = null;
        this.outputMuted = false;
        this.eventHandler = null;
        this.decoderFailed = false;
        this.decoder = null;
        this.inputBuffers = null;
        this.firstInput = true;
        this.inputTimestamps = new ArrayList<Long>();
        this.videoMimeTypes = null;
        this.h264Profiles = null;
        this.aacProfiles = null;
        this.codecsRequiringUserData = null;
        this.outputBuffer = null;
        this.outputBufferSize = 0;
        this.outputFormat = null;
        this.inputTimeoutUs = 10000L;
        this.outputTimeoutUs = 10000L;
        this.inputTimeoutCount = 0;
        this.outputTimeoutCount = 0;
        this.maxInputTimeouts = MediaPlayerConfig.PlayerConfig.mediacodec_inputbuffer_timeout;
        this.maxOutputTimeouts = MediaPlayerConfig.PlayerConfig.mediacodec_outputbuffer_timeout;
        this.encodeTypeMethod = null;
        this.resetListener = null;
        (this.videoMimeTypes = new SparseArray<String>()).put(1, "video/avc");
        this.videoMimeTypes.put(2, "video/mp4v-es");
        this.videoMimeTypes.put(3, "video/hevc");
        this.videoMimeTypes.put(4, "video/mpeg2");
        this.videoMimeTypes.put(32, "video/rv");
        this.videoMimeTypes.put(33, "video/rv");
        this.videoMimeTypes.put(40, "video/x-ms-wmv7");
        this.videoMimeTypes.put(41, "video/x-ms-wmv8");
        this.videoMimeTypes.put(42, "video/wmv3");
        this.videoMimeTypes.put(43, "video/wvc1");
        this.videoMimeTypes.put(103, "audio/ac3");
        this.videoMimeTypes.put(104, "audio/eac3");
        this.videoMimeTypes.put(102, "audio/mp4a-latm");
        this.videoMimeTypes.put(101, "audio/mp4a-latm");
        this.videoMimeTypes.put(105, "audio/3gpp");
        this.videoMimeTypes.put(106, "audio/amr-wb");
        (this.h264Profiles = new SparseArray<String>()).put(-99, "Unknown");
        this.h264Profiles.put(-100, "Reserved");
        this.h264Profiles.put(512, "H264_CONSTRAINED");
        this.h264Profiles.put(2048, "H264_INTRA");
        this.h264Profiles.put(66, "H264_BASELINE");
        this.h264Profiles.put(578, "H264_CONSTRAINED_BASELINE");
        this.h264Profiles.put(77, "H264_MAIN");
        this.h264Profiles.put(88, "H264_EXTENDED");
        this.h264Profiles.put(100, "H264_HIGH");
        this.h264Profiles.put(110, "H264_HIGH_10");
        this.h264Profiles.put(2158, "H264_HIGH_10_INTRA");
        this.h264Profiles.put(122, "H264_HIGH_422");
        this.h264Profiles.put(2170, "H264_HIGH_422_INTRA");
        this.h264Profiles.put(144, "H264_HIGH_444");
        this.h264Profiles.put(244, "H264_HIGH_444_PREDICTIVE");
        this.h264Profiles.put(2292, "H264_HIGH_444_INTRA");
        this.h264Profiles.put(44, "H264_CAVLC_444");
        (this.aacProfiles = new SparseArray<String>()).put(-99, "Unknown");
        this.aacProfiles.put(-100, "Reserved");
        this.aacProfiles.put(0, "AAC_MAIN");
        this.aacProfiles.put(1, "AAC_LOW");
        this.aacProfiles.put(2, "AAC_SSR");
        this.aacProfiles.put(3, "AAC_LTP");
        this.aacProfiles.put(4, "AAC_HE");
        this.aacProfiles.put(28, "AAC_HE_V2");
        this.aacProfiles.put(22, "AAC_LD");
        this.aacProfiles.put(38, "AAC_ELD");
        this.aacProfiles.put(128, "MPEG2_AAC_LOW");
        this.aacProfiles.put(131, "MPEG2_AAC_HE");
        (this.codecsRequiringUserData = new ArrayList<Integer>()).add(1);
        this.codecsRequiringUserData.add(102);
        this.codecsRequiringUserData.add(101);
        this.playerId = playerId;
        this.listener = listener;
        this.context = context;
        this.width = width;
        this.height = height;
        this.nativePlayer = PlayerNative.GetPlayerInstance(context);
        this.nativePlayer.updateCallBack(playerId, this);
        this.state = PlayerState.PREPARED;
        this.audioOutput = new AudioRender();
        // The encoding-detection method is optional; without it, onSubtitleData decodes text as
        // UTF-8 unless the native attributes name an encoding.
        try {
            this.encodeTypeMethod = Class.forName("com.tencent.qqlive.mediaplayer.encodedetect.EncodeDetect").getDeclaredMethod("getSystemDeafultEncodeType");
        }
        catch (Exception ex) {
            this.encodeTypeMethod = null;
        }
        this.eventHandler = new AudioDecoderErrorHandler(this);
    }

    /**
     * Chooses the player by decoder type. 1 gives software decoding, 2 and 3 give the native
     * hardware player with the type passed on, and 4 gives HwVideoDecodePlayer. Any other value,
     * such as 0 or 7, falls back to software decoding.
     */
    public static PlayerController createPlayer(final Context context, final int decoderType, final int playerId, final IVideoViewBase videoViewBase, final PlayerController.DataCallback eventListener, final int width, final int height) {
        PlayerController playerInterface;
        if (1 == decoderType) {
            playerInterface = new SoftwareDecMediaPlayer(context, playerId, videoViewBase, eventListener, width, height);
        }
        else if (2 == decoderType || 3 == decoderType) {
            playerInterface = new NativeHWDecMediaPlayer(context, playerId, videoViewBase, eventListener, width, height, decoderType);
        }
        else {
            if (4 == decoderType) {
                return new HwVideoDecodePlayer(context, playerId, videoViewBase, eventListener, width, height);
            }
            playerInterface = new SoftwareDecMediaPlayer(context, playerId, videoViewBase, eventListener, width, height);
        }
        return playerInterface;
    }

    /**
     * Reports whether any device codec lists the MIME type, compared case-insensitively.
     * MediaCodecList is reached by reflection, so where it or a method is missing the exception is
     * printed and false is returned. The outer loop stops at the first codec with a match.
     */
    public static boolean isCodecSupported(final String mimeType) {
        boolean found = false;
        try {
            final Class<?> codecListClass = Class.forName("android.media.MediaCodecList");
            final Method getCodecCount = codecListClass.getDeclaredMethod("getCodecCount");
            final Method getCodecInfoAt = codecListClass.getDeclaredMethod("getCodecInfoAt", Integer.TYPE);
            final Method getSupportedTypes = Class.forName("android.media.MediaCodecInfo").getDeclaredMethod("getSupportedTypes", (Class<?>[])new Class[0]);
            final int codecCount = (int)getCodecCount.invoke(null, new Object[0]);
            for (int i = 0; i < codecCount && !found; ++i) {
                final String[] types = (String[])getSupportedTypes.invoke(getCodecInfoAt.invoke(null, i), new Object[0]);
                for (int j = 0; j < types.length; ++j) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return found;
    }

    /**
     * Builds and starts a fresh MediaCodec audio decoder from the native stream parameters,
     * returning false and logging on any failure. An existing decoder is stopped and released
     * first, so a second call replaces it. The codec lookup and the device check both run before
     * user data is checked, so a device lacking the codec fails without the user-data error.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean configureDecoder() {
        try {
            if (this.decoder != null) {
                this.decoder.stop();
                this.decoder.release();
                this.decoder = null;
            }
            // As used below, integer key 10 yields the codec id and key 11 the channel count.
            final int audioCodecId = this.nativePlayer.getIntParam(this.playerId, 10);
            final int audioSampleRate = this.nativePlayer.getAudioSampleRate(this.playerId);
            final int channelCount = this.nativePlayer.getIntParam(this.playerId, 11);
            final String lookupCodecName = this.lookupCodecName(this.videoMimeTypes, audioCodecId);
            // lookupCodecName returns an empty string for an unknown id, which ends here.
            if (TextUtils.isEmpty((CharSequence)lookupCodecName)) {
                throw new Exception("Unsupported audio format: " + audioCodecId);
            }
            final boolean contains = this.codecsRequiringUserData.contains(audioCodecId);
            if (!isCodecSupported(lookupCodecName)) {
                throw new Exception("This device has no codec=" + lookupCodecName);
            }
            // User data of kind 4 becomes the csd-0 buffer; it may be null for codecs outside
            // codecsRequiringUserData.
            final byte[] userData = this.nativePlayer.getUserData(this.playerId, 4);
            if (userData == null && contains) {
                throw new Exception("No audio user data!! audioType=" + lookupCodecName);
            }
            this.decoder = MediaCodec.createDecoderByType(lookupCodecName);
            final MediaFormat audioFormat = MediaFormat.createAudioFormat(lookupCodecName, audioSampleRate, channelCount);
            if (userData != null) {
                final ByteBuffer wrap = ByteBuffer.wrap(userData);
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "set AudioSpecificConfig=" + wrap);
                audioFormat.setByteBuffer("csd-0", wrap);
            }
            // Sized as one second of 16-bit PCM; for example, 44100 Hz and 2 channels give 44100 *
            // 16 * 2 / 8 = 176400 bytes.
            audioFormat.setInteger("max-input-size", audioSampleRate * 16 * channelCount / 8);
            // getCurrentPosition here returns the cached native duration, scaled by 1000 for the
            // microsecond key.
            audioFormat.setLong("durationUs", this.getCurrentPosition() * 1000L);
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "AudioMediaFormat=" + audioFormat);
            // No surface, no crypto and no encoder flag, so decoded PCM stays in byte buffers that
            // onAudioStreamData reads back.
            this.decoder.configure(audioFormat, null, null, 0);
            this.decoder.start();
            // The input array is fetched after start, and onAudioStreamData indexes it with
            // dequeued indices.
            this.inputBuffers = this.decoder.getInputBuffers();
            return true;
        }
        catch (Exception ex) {
            Logger.logException("HA_MediaCodec_Audio", ex);
            return false;
        }
    }

    /**
     * Decides whether audio goes through MediaCodec and sets that decoder up. Returns -2 when
     * MediaCodec is missing and -1 on another lookup error. Returns -10 when the decoder for id
     * 103 or 104 was enabled but could not be configured, and 0 otherwise.
     */
    @Override
    public int getBufferPercent() {
        int ret = 0;
        try {
            Class.forName("android.media.MediaCodec");
        }
        catch (ClassNotFoundException ex) {
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_ERROR, "HA_MediaCodec_Audio", "android.media.MediaCodec NOT FOUND!!");
            return -2;
        }
        catch (Exception ex2) {
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_ERROR, "HA_MediaCodec_Audio", "unknown exception for Class_forName()!!");
            return -1;
        }
        final int audioCodecId = this.nativePlayer.getIntParam(this.playerId, 10);
        boolean is_use_aac_ha;
        // AAC ids 101 and 102 follow the config flag, ids 103 and 104 follow PlayerInfo, and every
        // other id stays on the native decoding path.
        switch (audioCodecId) {
            case 101:
            case 102:
                is_use_aac_ha = MediaPlayerConfig.PlayerConfig.is_use_aac_ha;
                break;
            case 103:
            case 104:
                is_use_aac_ha = PlayerInfo.isAc3HwDecodeEnabled(this.context);
                break;
            default:
                is_use_aac_ha = false;
                break;
        }
        if (is_use_aac_ha) {
            // Extra parameter 12 is set to 1 before configuring. A failed AAC setup leaves it at 1
            // and returns 0, and onAudioStreamData then retries configureDecoder on the first
            // chunk.
            this.nativePlayer.setExtraParameters(this.playerId, 12, 1, 0L);
            if (!this.configureDecoder()) {
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_ERROR, "HA_MediaCodec_Audio", "Failed to create audio decoder!!");
                // Only ids 103 and 104 pass this test, since the switch enables nothing else; for
                // them parameter 12 is set back to 0.
                if (audioCodecId != 101 && audioCodecId != 102) {
                    this.nativePlayer.setExtraParameters(this.playerId, 12, 0, 0L);
                    if (103 == audioCodecId || 104 == audioCodecId) {
                        ret = -10;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the mapped name, or logs and returns an empty string when the id has no entry, so
     * callers can test with TextUtils.isEmpty instead of null.
     */
    protected String lookupCodecName(final SparseArray<String> sparseArray, final int id) {
        if (sparseArray.indexOfKey(id) >= 0) {
            return sparseArray.get(id);
        }
        Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "Unknown id=" + id);
        return "";
    }

    /**
     * Writes PCM already decoded by the native player straight to the AudioRender, only while
     * STARTED or STARTED_SEEKING; in other states the data is dropped with an error log. The last
     * argument maps to an Android mask: 1551 to 5.1, 4 to mono, anything else to stereo.
     */
    @Override
    public void onAudioData(final byte[] array, final int n, final int n2, final long channelConfig) {
        if (this.state == PlayerState.STARTED || this.state == PlayerState.STARTED_SEEKING) {
            if (this.audioOutput != null) {
                if (1551L == channelConfig) {
                    this.channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
                }
                else if (4L == channelConfig) {
                    this.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                }
                else {
                    this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                }
                // The second and third arguments are passed on unchanged, and the mapped mask is
                // also stored in channelConfig.
                this.audioOutput.writeAudio(array, n, n2, this.channelConfig);
            }
        }
        else {
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onAudioData, voice cannot render because state error : " + this.state);
        }
    }

    /**
     * Feeds one compressed chunk, array from offset n for i bytes, to MediaCodec and drains at
     * most one output buffer per call. The fourth argument is queued as the chunk's time,
     * inputBufferIndex carries stream flags, and the last argument goes to onAudioFrameOutput.
     * Returns -1 only when configuration fails or input misses reach maxInputTimeouts; every other
     * failure sets decoderFailed, posts a message and returns 0.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int onAudioStreamData(byte[] array, int n, int i, long inputTimeoutUs, int inputBufferIndex, long currentPosition) {
        // The paused states are not in this list, so chunks still decode while paused.
        if (this.state == PlayerState.IDLE || this.state == PlayerState.INITIALIZED
            || this.state == PlayerState.PREPARING || this.state == PlayerState.PREPARED || this.state == PlayerState.STOPPED) {
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "onAudioData, voice cannot render because state error : " + this.state);
            return 0;
        }
        if (this.decoderFailed) {
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "Dealing with decoder errors, skip audio data...");
            return 0;
        }
        try {
            // The decoder is built lazily on the first chunk, and one failed configuration
            // disables this path from then on.
            if (this.decoder == null && !this.configureDecoder()) {
                this.decoderFailed = true;
                final Message obtainMessage = new Message();
                obtainMessage.what = 65195;
                obtainMessage.arg1 = 58;
                obtainMessage.arg2 = 2;
                this.eventHandler.sendMessage(obtainMessage);
                return -1;
            }
            // Retry until the input is queued or the player is stopped
            do {
                // Flag 0x10 marks a re-sync frame: drop pending timestamps and flush the decoder
                if ((inputBufferIndex & 0x10) != 0x0 && !this.firstInput) {
                    Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "[audio]Re-SyncFrame is coming!!");
                    this.inputTimeoutCount = 0;
                    this.outputTimeoutCount = 0;
                    if (this.inputTimestamps != null) {
                        synchronized (this.inputTimestamps) {
                            this.inputTimestamps.clear();
                        }
                    }
                    if (this.decoder != null) {
                        // Flushing drops every buffer still inside the codec, which is why the
                        // timestamp list is cleared with it; the two must stay in step.
                        this.decoder.flush();
                    }
                }
                int dequeueInputBuffer;
                if (this.decoder != null) {
                    dequeueInputBuffer = this.decoder.dequeueInputBuffer(this.inputTimeoutUs);
                }
                else {
                    dequeueInputBuffer = -1;
                }
                if (dequeueInputBuffer >= 0) {
                    this.inputTimeoutCount = 0;
                    Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_VERBOSE, "HA_MediaCodec_Audio", "[audio][input]bufferIndex:" + dequeueInputBuffer + ", size:" + i + ", PTS:" + inputTimeoutUs + ", flag:" + 0 + ", inputStreamFlag:" + inputBufferIndex);
                    // The buffer is cleared before copying; a chunk larger than its capacity
                    // throws BufferOverflowException, handled below.
                    final ByteBuffer byteBuffer = this.inputBuffers[dequeueInputBuffer];
                    ((Buffer)byteBuffer).clear();
                    byteBuffer.put(array, n, i);
                    // Keeping the list sorted lets its smallest entry stand in for a missing
                    // output time.
                    synchronized (this.inputTimestamps) {
                        this.inputTimestamps.add(inputTimeoutUs);
                        Collections.sort(this.inputTimestamps);
                    }
                    this.decoder.queueInputBuffer(dequeueInputBuffer, 0, i, inputTimeoutUs, 0);
                    if (this.firstInput) {
                        this.firstInput = false;
                    }
                    break;
                }
                final StringBuilder sb = new StringBuilder().append("[audio]invalid inputBufferIndex=");
                final int inputTimeoutCount = this.inputTimeoutCount + 1;
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_VERBOSE, "HA_MediaCodec_Audio", sb.append(dequeueInputBuffer).toString());
                this.inputTimeoutCount = inputTimeoutCount;
                // Example with maxInputTimeouts of 10: misses 1 to 5 wait 10 ms, misses 6 to 9
                // wait 200 ms, and the tenth marks the decoder failed and returns -1.
                if (this.inputTimeoutCount <= this.maxInputTimeouts / 2) {
                    this.inputTimeoutUs = 10000L;
                }
                else if (this.inputTimeoutCount < this.maxInputTimeouts) {
                    Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "[audio]To increase input buffer timeout");
                    this.inputTimeoutUs = 200000L;
                }
                else {
                    Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "[audio]Too many intput buffer timeout!! val=" + this.inputTimeoutCount);
                    this.decoderFailed = true;
                    final Message obtainMessage2 = new Message();
                    obtainMessage2.what = 65195;
                    obtainMessage2.arg1 = 58;
                    obtainMessage2.arg2 = 8;
                    this.eventHandler.sendMessage(obtainMessage2);
                    return -1;
                }
            } while (this.state != PlayerState.STOPPED && this.state != PlayerState.IDLE);
            // Reached when stop or reset changes the state during retries; no output is drained
            // then.
            if (this.state == PlayerState.STOPPED || this.state == PlayerState.IDLE) {
                return 0;
            }
            final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // inputBufferIndex now holds the output index or a MediaCodec info code: -1 try again
            // later, -2 format changed, -3 buffers changed.
            inputBufferIndex = this.decoder.dequeueOutputBuffer(bufferInfo, this.outputTimeoutUs);
            if (inputBufferIndex >= 0) {
                this.outputTimeoutCount = 0;
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_VERBOSE, "HA_MediaCodec_Audio", "[audio][output]bufferIndex:" + inputBufferIndex + ", timestamp:" + bufferInfo.presentationTimeUs + ", size:" + bufferInfo.size + ", flag:" + bufferInfo.flags);
                Boolean val = false;
                inputTimeoutUs = bufferInfo.presentationTimeUs;
                // Example: with 40000 and 63000 still queued, an output stamped 0 is reported to
                // the native player as 40000.
                if (0L == inputTimeoutUs && !this.firstInput) {
                    synchronized (this.inputTimestamps) {
                        if (!this.inputTimestamps.isEmpty()) {
                            inputTimeoutUs = this.inputTimestamps.get(0);
                            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_VERBOSE, "HA_MediaCodec_Audio", "[audio]To use input DTS as callback PTS... val=" + inputTimeoutUs);
                        }
                        else {
                            val = true;
                        }
                    }
                }
                // Without a queued input timestamp the frame is rendered without notifying the native player
                if (val || this.nativePlayer.onAudioFrameOutput(this.playerId, inputTimeoutUs, currentPosition) == 0) {
                    try {
                        // Sample rate and channel count come from the format stored on the last
                        // format-changed event.
                        this.sampleRate = this.outputFormat.getInteger("sample-rate");
                        final int integer = this.outputFormat.getInteger("channel-count");
                        this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                        if (1 == integer) {
                            this.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
                        }
                        else if (2 == integer) {
                            this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                        }
                        else {
                            // Channel counts other than 1, 2 or 6 throw, and the catch below turns
                            // that into a decoder failure.
                            if (6 != integer) {
                                throw new Exception("Unexpected channel count!!");
                            }
                            this.channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
                        }
                        if (this.audioOutput != null) {
                            final ByteBuffer byteBuffer2 = this.decoder.getOutputBuffers()[inputBufferIndex];
                            // The copy array only grows: sizes 4096 then 2048 reuse the 4096-byte
                            // array, and a later 8192 replaces it.
                            if (this.outputBufferSize < bufferInfo.size) {
                                this.outputBuffer = null;
                                this.outputBuffer = new byte[bufferInfo.size];
                                this.outputBufferSize = bufferInfo.size;
                            }
                            // Empty buffers and muted output skip the copy and write, but the
                            // buffer is still released below.
                            if (bufferInfo.size > 0 && this.outputBuffer != null && !this.outputMuted) {
                                byteBuffer2.get(this.outputBuffer, 0, bufferInfo.size);
                                this.audioOutput.writeAudio(this.outputBuffer, bufferInfo.size, this.sampleRate, this.channelConfig);
                            }
                        }
                    }
                    catch (Throwable t) {
                        Logger.logException("HA_MediaCodec_Audio", t);
                        this.decoderFailed = true;
                        final Message obtainMessage3 = new Message();
                        obtainMessage3.what = 65195;
                        obtainMessage3.arg1 = 57;
                        obtainMessage3.arg2 = 11;
                        this.eventHandler.sendMessage(obtainMessage3);
                    }
                }
                // Release and timestamp removal happen whether or not the frame was rendered,
                // keeping one list entry per buffer inside the codec.
                this.decoder.releaseOutputBuffer(inputBufferIndex, false);
                synchronized (this.inputTimestamps) {
                    if (!this.inputTimestamps.isEmpty()) {
                        this.inputTimestamps.remove(0);
                    }
                    return 0;
                }
            }
            // -1 means no output was ready within outputTimeoutUs; misses escalate as on input,
            // but reaching the limit returns 0, not -1.
            if (-1 == inputBufferIndex) {
                this.outputTimeoutCount++;
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "[audio][DecoderOut] msg=MediaCodec.INFO_TRY_AGAIN_LATER... count=" + this.outputTimeoutCount);
                if (this.outputTimeoutCount <= this.maxOutputTimeouts / 2) {
                    this.outputTimeoutUs = 10000L;
                }
                else if (this.outputTimeoutCount < this.maxOutputTimeouts) {
                    Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "[audio]To increase output buffer timeout");
                    this.outputTimeoutUs = 200000L;
                }
                else {
                    Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "[audio]Too many output buffer timeout!! val=" + this.outputTimeoutCount);
                    this.decoderFailed = true;
                    final Message obtainMessage4 = new Message();
                    obtainMessage4.what = 65195;
                    obtainMessage4.arg1 = 58;
                    obtainMessage4.arg2 = 9;
                    this.eventHandler.sendMessage(obtainMessage4);
                    return 0;
                }
            }
            else if (inputBufferIndex == -3) {
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "[audio][DecoderOut] msg=MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED...", new Object[0]);
            }
            else if (inputBufferIndex == -2) {
                // Stored for the sample rate and channel count read when later frames are written.
                this.outputFormat = this.decoder.getOutputFormat();
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "[audio][DecoderOut] msg=MediaCodec.INFO_OUTPUT_FORMAT_CHANGED ||newFormat:" + this.outputFormat);
            }
            else {
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "[audio][DecoderOut] unknown msg=" + inputBufferIndex, new Object[0]);
            }
        }
        catch (BufferOverflowException ex) {
            // Each failure kind below sets decoderFailed and posts the same message type with its
            // own argument pair before returning 0.
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "[audio]BufferOverflowException!! audioStreamSize=" + i);
            Logger.logException("HA_MediaCodec_Audio", ex);
            this.decoderFailed = true;
            final Message obtainMessage5 = new Message();
            obtainMessage5.what = 65195;
            obtainMessage5.arg1 = 58;
            obtainMessage5.arg2 = 4;
            this.eventHandler.sendMessage(obtainMessage5);
            return 0;
        }
        catch (IllegalStateException ex2) {
            Logger.logException("HA_MediaCodec_Audio", ex2);
            this.decoderFailed = true;
            // If no chunk was ever queued, the decoder is stopped and released at once; otherwise
            // it stays until releaseDecoder.
            if (this.firstInput && this.decoder != null) {
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "[audio]Try to stop&release decoder immediately! God bless me...");
                this.decoder.stop();
                this.decoder.release();
                this.decoder = null;
            }
            final Message obtainMessage6 = new Message();
            obtainMessage6.what = 65195;
            obtainMessage6.arg1 = 57;
            obtainMessage6.arg2 = 5;
            this.eventHandler.sendMessage(obtainMessage6);
            return 0;
        }
        catch (UnsupportedOperationException ex3) {
            Logger.logException("HA_MediaCodec_Audio", ex3);
            this.decoderFailed = true;
            final Message obtainMessage7 = new Message();
            obtainMessage7.what = 65195;
            obtainMessage7.arg1 = 57;
            obtainMessage7.arg2 = 7;
            this.eventHandler.sendMessage(obtainMessage7);
            return 0;
        }
        catch (IllegalArgumentException ex4) {
            Logger.logException("HA_MediaCodec_Audio", ex4);
            this.decoderFailed = true;
            final Message obtainMessage8 = new Message();
            obtainMessage8.what = 65195;
            obtainMessage8.arg1 = 57;
            obtainMessage8.arg2 = 6;
            this.eventHandler.sendMessage(obtainMessage8);
            return 0;
        }
        catch (Exception ex5) {
            Logger.logException("HA_MediaCodec_Audio", ex5);
            this.decoderFailed = true;
            final Message obtainMessage9 = new Message();
            obtainMessage9.what = 65195;
            obtainMessage9.arg1 = 58;
            obtainMessage9.arg2 = 1;
            this.eventHandler.sendMessage(obtainMessage9);
            return 0;
        }
        return 0;
    }

    @Override
    public void onEvent(final int n, final byte[] array, final long n2, final long n3) {
    }

    @Override
    public void onExtraVideoData(final byte[] array, final byte[] array2, final byte[] array3, final int n, final int n2, final int n3, final int n4) {
    }

    /**
     * Decodes a subtitle payload and shows it on the video view; a length n of 0 clears the shown
     * text. The encoding name comes from array2 when n3 is non-zero, else from the reflective
     * default-encoding method, else UTF-8, and windows-1252 is decoded as UTF-16LE. The text is
     * kept in subtitleText, which getPlayerVersion returns.
     */
    @Override
    public void onSubtitleData(final byte[] array, int n, final int n2, final byte[] array2, final int n3) {
        // Starting from an empty string gives the synchronized block below a non-null lock object.
        if (this.subtitleText == null) {
            this.subtitleText = "";
        }
        String access$23 = null;
        if (n3 != 0) {
            try {
                access$23 = new String(array2, 0, n3, "UTF-8");
                Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_VERBOSE, "MediaPlayerMgr", "onSubtitleData type:" + n2 + " attr:" + access$23 + " attrLen:" + n3);
            }
            catch (UnsupportedEncodingException ex) {
                Logger.logException("MediaPlayerMgr", ex);
            }
        }
        synchronized (this.subtitleText) {
            if (n == 0) {
                this.videoView.setSubtitleString("");
            }
            else {
                String systemDeafultEncodeType;
                if (access$23 != null) {
                    systemDeafultEncodeType = access$23;
                }
                else {
                    if (this.encodeTypeMethod != null) {
                        try {
                            systemDeafultEncodeType = (String)this.encodeTypeMethod.invoke(null, new Object[0]);
                        }
                        catch (Exception ex3) {
                            systemDeafultEncodeType = "UTF-8";
                        }
                    }
                    else {
                        systemDeafultEncodeType = "UTF-8";
                    }
                }
                String s;
                if (systemDeafultEncodeType.equals("windows-1252")) {
                    s = "UTF-16LE";
                }
                else {
                    s = systemDeafultEncodeType;
                }
                try {
                    this.subtitleText = new String(array, 0, n, s);
                    this.videoView.setSubtitleString(this.subtitleText);
                }
                catch (UnsupportedEncodingException ex4) {
                    // An unknown encoding name leaves the earlier text in place and is only
                    // logged.
                    Logger.logException("MediaPlayerMgr", ex4);
                }
            }
        }
    }

    @Override
    public void onUserData(final int n, final byte[] array, final int n2) {
    }

    @Override
    public void onVideoData(final byte[] array, final byte[] array2, final byte[] array3, final int n, final int n2, final int n3, final int n4) {
    }

    @Override
    public int onVideoStreamDataV2(final byte[] array, final int n, final int n2, final long n3, final long n4, final int n5, final long n6) {
        return 0;
    }

    /**
     * Returns the native subtitle list while playing or paused, and null in other states.
     */
    @Override
    public String[] getAudioTracks() {
        if (!this.isPlaying() && !this.isPrepared()) {
            return null;
        }
        return this.nativePlayer.getSubtitleList(this.playerId);
    }

    /**
     * Returns the native audio track list while playing or paused, and null in other states.
     */
    @Override
    public String[] getSubtitleTracks() {
        if (!this.isPlaying() && !this.isPrepared()) {
            return null;
        }
        return this.nativePlayer.getAudioTrackList(this.playerId);
    }

    /**
     * Tears the player down to IDLE: stops rendering, uninitialises the native player, releases
     * the decoder and the AudioRender, then notifies the reset listener. The state is set first,
     * so an audio callback arriving meanwhile stops decoding. With audioOutput null afterwards,
     * later audio writes are skipped.
     */
    protected void resetPlayer() {
        Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "Reset ");
        this.state = PlayerState.IDLE;
        if (this.videoView != null) {
            this.videoView.stopRender();
        }
        this.nativePlayer.unInitPlayer(this.playerId);
        this.releaseDecoder();
        this.releaseAudioOutput();
        this.notifyResetListener();
    }

    /**
     * Any error from release is swallowed so teardown goes on; the field is nulled only when
     * release returns normally.
     */
    protected void releaseAudioOutput() {
        try {
            if (this.audioOutput != null) {
                this.audioOutput.release();
                this.audioOutput = null;
            }
        }
        catch (Throwable t) {
        }
    }

    /**
     * Stops the decoder without freeing it; reset calls this before the native stop, and
     * releaseDecoder frees it afterwards. A failure is logged, not thrown.
     */
    protected void stopDecoder() {
        try {
            if (this.decoder != null) {
                this.decoder.stop();
            }
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "Successfully stopped audio decoder!!");
        }
        catch (Exception ex) {
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "Exception when stopping audio decoder!!");
            Logger.logException("HA_MediaCodec_Audio", ex);
        }
    }

    /**
     * Frees the decoder and clears pending timestamps, so a later decoder starts with an empty
     * list.
     */
    protected void releaseDecoder() {
        try {
            if (this.decoder != null) {
                this.decoder.release();
                this.decoder = null;
            }
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "HA_MediaCodec_Audio", "Successfully released media codec instance!!");
            if (this.inputTimestamps != null) {
                synchronized (this.inputTimestamps) {
                    this.inputTimestamps.clear();
                }
            }
        }
        catch (Exception ex) {
            Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_WARN, "HA_MediaCodec_Audio", "Exception when clear MediaCodec resource!!");
            Logger.logException("HA_MediaCodec_Audio", ex);
        }
    }

    /**
     * From PREPARED, reads the duration, starts native playback and sleeps for start_delay_time
     * when positive. From PAUSED or PAUSED_SEEKING, resumes native playback and the AudioRender.
     * Any other state only logs an error. The state advances even when start or resume fails,
     * before the exception is thrown.
     */
    @Override
    public void prepare() throws Exception {
        String s = "";
        if (this.state == PlayerState.PREPARED) {
            this.duration = this.nativePlayer.getDuration(playerId);
            final int start = this.nativePlayer.start(playerId);
            this.state = PlayerState.STARTED;
            if (start != 0) {
                throw new Exception("start failed!!");
            } else {
                s = "start, sleep error";
                try {
                    // If sleeping throws, control falls through to the error log instead of
                    // returning.
                    if (MediaPlayerConfig.PlayerConfig.start_delay_time > 0) {
                        Thread.sleep(MediaPlayerConfig.PlayerConfig.start_delay_time);
                    }
                    return;
                } catch (Exception ex) {
                    s = "start, sleep error";
                }
            }
        } else {
            if (this.state == PlayerState.PAUSED || this.state == PlayerState.PAUSED_SEEKING) {
                final int resume = this.nativePlayer.resume(this.playerId);
                if (this.audioOutput != null) {
                    this.audioOutput.resume();
                }
                if (resume == 0) {
                    this.state = ((this.state == PlayerState.PAUSED_SEEKING) ? PlayerState.STARTED_SEEKING : PlayerState.STARTED);
                    return;
                }
                this.state = ((this.state == PlayerState.PAUSED_SEEKING) ? PlayerState.STARTED_SEEKING : PlayerState.STARTED);
                throw new Exception("Resume failed!!");
            } else {
                s = "Resume, state error, state: " + this.state;
            }
        }
        Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", s);
    }

    @Override
    public void setVideoView(final IVideoViewBase videoViewBase) {
    }

    @Override
    public void setLooping(final boolean b) {
        // Forwards the loop flag as extra parameter 17 with value 1 or 0.
        this.nativePlayer.setExtraParameters(this.playerId, 17, b ? 1 : 0, 0L);
    }

    @Override
    public void setMute(final boolean outputMute) {
        Logger.log("SelfMediaPlayerBase.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "setOutputMute: " + outputMute);
        // The flag also stops MediaCodec output from being written, besides muting the
        // AudioRender.
        this.outputMuted = outputMute;
        if (this.audioOutput != null) {
            this.audioOutput.setOutputMute(outputMute);
        }
    }

    /**
     * Seeks the native player to position using mode. STARTED moves to STARTED_SEEKING and PAUSED
     * to PAUSED_SEEKING before the call, while PREPARED and the seeking states keep theirs. A
     * negative native result restores the earlier state and throws IllegalAccessException. Any
     * other state throws IllegalStateException without seeking.
     */
    @Override
    public void setProperty(final int position, final int mode) throws IllegalAccessException {
        final PlayerState state = this.state;
        if (this.state == PlayerState.STARTED || this.state == PlayerState.PAUSED || this.state == PlayerState.STARTED_SEEKING || this.state == PlayerState.PAUSED_SEEKING || this.state == PlayerState.PREPARED) {
            if (this.state == PlayerState.STARTED || this.state == PlayerState.STARTED_SEEKING) {
                this.state = PlayerState.STARTED_SEEKING;
            }
            else if (this.state == PlayerState.PAUSED) {
                this.state = PlayerState.PAUSED_SEEKING;
            }
            final int seekTo = this.nativePlayer.seekTo(this.playerId, position, mode);
            if (seekTo < 0) {
                this.state = state;
                throw new IllegalAccessException("seek failed!!, ret: " + seekTo);
            }
        }
        else {
            throw new IllegalStateException("error state: " + this.state);
        }
    }

    @Override
    public boolean setDataSource(final String path, final String language, final int delayTime) {
        // Sets an external subtitle file with its language and delay, only while playing or
        // paused; false otherwise.
        return (this.isPlaying() || this.isPrepared()) && this.nativePlayer.setExternalSubtitlePath(this.playerId, path, language, delayTime);
    }

    @Override
    public boolean setAudioTrack(final int track) {
        // Switches the native audio track only while playing or paused; false otherwise.
        return (this.isPlaying() || this.isPrepared()) && this.nativePlayer.setCurrentAudioTrack(this.playerId, track);
    }

    @Override
    public boolean selectTrack(final int index) {
        // Switches the native subtitle only while playing or paused; false otherwise.
        return (this.isPlaying() || this.isPrepared()) && this.nativePlayer.setCurrentSubtitle(this.playerId, index);
    }

    /**
     * Pauses native playback and the AudioRender while STARTED or STARTED_SEEKING, moving to
     * PAUSED or PAUSED_SEEKING; other states are left alone. A throw from the native pause is
     * swallowed and counts as success. A non-zero result restores the state and rethrows
     * IllegalAccessException unchecked.
     */
    @Override
    public void start() {
        PlayerState state = this.state;
        if (this.state == PlayerState.STARTED || this.state == PlayerState.STARTED_SEEKING) {
            int pause = 0;
            try {
                pause = this.nativePlayer.pause(this.playerId);
            }
            catch (Throwable t) {
            }
            if (this.audioOutput != null) {
                try {
                    this.audioOutput.pause();
                }
                catch (Throwable t2) {
                    Logger.logException("MediaPlayerMgr", t2);
                }
            }
            if (pause != 0) {
                this.state = state;
                throw SelfMediaPlayerBase.<RuntimeException>sneakyThrow(new IllegalAccessException("Pause failed!!"));
            }
            this.state = ((this.state == PlayerState.STARTED_SEEKING) ? PlayerState.PAUSED_SEEKING : PlayerState.PAUSED);
        }
    }

    /**
     * Stops playback and releases everything. STOPPED is set first, which ends any input retry
     * loop and blocks new chunks; then rendering, the audio output and the decoder stop before the
     * native stop. resetPlayer runs even when the native stop fails, and only then is the failure
     * thrown. A call while the state is STOPPED throws IllegalStateException.
     */
    @Override
    public void reset() throws IllegalAccessException {
        if (this.state == PlayerState.STOPPED) {
            throw new IllegalStateException("error state: " + this.state);
        }
        this.state = PlayerState.STOPPED;
        if (this.videoView != null) {
            this.videoView.stopRender();
        }
        if (this.audioOutput != null) {
            this.audioOutput.stop();
        }
        this.stopDecoder();
        final int stop = this.nativePlayer.stop(this.playerId);
        this.resetPlayer();
        if (stop != 0) {
            throw new IllegalAccessException("Stop Failed!!");
        }
    }

    @Override
    public void release() {
        // Same teardown as reset, without the state check or the stop steps.
        this.resetPlayer();
    }

    /**
     * Returns the cached duration, querying the native player only while the cache is 0; once
     * non-zero it is not refreshed.
     */
    @Override
    public long getCurrentPosition() {
        if (this.nativePlayer == null || this.duration != 0L) {
            return this.duration;
        }
        if (this.nativePlayer != null) {
            this.duration = this.nativePlayer.getDuration(this.playerId);
        }
        return this.duration;
    }

    /**
     * Returns the playback position. Without a native player, or in IDLE, INITIALIZED, PREPARING
     * or STOPPED, the cache is returned. Otherwise a native reading replaces the cache only when
     * positive, so a reading of 0 returns the previous value, initially -1.
     */
    @Override
    public long getDuration() {
        if (this.nativePlayer == null || this.state == PlayerState.IDLE || this.state == PlayerState.INITIALIZED || this.state == PlayerState.PREPARING || this.state == PlayerState.STOPPED) {
            return this.currentPosition;
        }
        final long currentPosition = this.nativePlayer.getCurrentPosition(this.playerId);
        if (currentPosition > 0L) {
            this.currentPosition = currentPosition;
        }
        return this.currentPosition;
    }

    @Override
    public long getBufferedPosition() {
        if (this.nativePlayer == null) {
            return 0L;
        }
        // Native buffered length, or 0 without a native player.
        return this.nativePlayer.getPlayerBufferLen(this.playerId);
    }

    @Override
    public int getVideoWidth() {
        if (this.nativePlayer == null) {
            return 0;
        }
        // Returns the native playing slice number, or 0 without a native player.
        return this.nativePlayer.getPlayingSliceNO(this.playerId);
    }

    @Override
    public String getPlayerVersion() {
        // Returns the last subtitle text, or an empty string before any subtitle arrived.
        if (this.subtitleText == null) {
            return "";
        }
        synchronized (this.subtitleText) {
            if (this.subtitleText == null) {
                return "";
            }
            return this.subtitleText;
        }
    }

    @Override
    public int getVideoHeight() {
        if (this.nativePlayer == null) {
            return 0;
        }
        // Returns the native last error number, or 0 without a native player.
        return this.nativePlayer.getLastErrNO(this.playerId);
    }

    @Override
    public int getAudioTrackCount() {
        // Returns the width given to the constructor.
        return this.width;
    }

    @Override
    public int getSelectedTrack() {
        // Returns the height given to the constructor.
        return this.height;
    }

    @Override
    public boolean isPlaying() {
        // True only in STARTED and STARTED_SEEKING.
        return this.state == PlayerState.STARTED_SEEKING || this.state == PlayerState.STARTED;
    }

    @Override
    public boolean isPrepared() {
        // True only in the two paused states; the track and subtitle calls accept these or the
        // playing states.
        return PlayerState.PAUSED == this.state || PlayerState.PAUSED_SEEKING == this.state;
    }

    public void notifyResetListener() {
        if (this.resetListener != null) {
            this.resetListener.onReset();
        }
    }

    // Rethrows a checked exception from a method that does not declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the checked exception leaves without being
        // declared; the return type lets callers write throw before the call.
        throw (T) thrown;
    }
}
