/*
 * Loads the native library once, when the class initialises, and records the outcome in loaded,
 * which every Java-side entry point checks. The version and hardware-decoding queries return "" or
 * false instead of calling native code, and GetPlayerInstance hands out the single lazily created
 * object only after a successful load. Everything else is declared native: per-player calls take
 * an int playerId, and image capture uses its own captureId. Because the object exists only after
 * a load, native instance methods are reached only when the library is present.
 */
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

/**
 * The JNI side of the SDK's own player (decoding, image capture). The native library is loaded
 * once; where it cannot be loaded, GetPlayerInstance returns null and the player falls back to
 * the system player.
 */
public class PlayerNative {

    private static final String LIB_NAME = "TxCodec";

    /**
     * Written only in the static initialiser, so it never changes after the class loads.
     */
    private static boolean loaded;
    private static PlayerNative instance;

    static {
        // Catching Throwable covers errors such as UnsatisfiedLinkError, so a library that cannot
        // be loaded leaves the class usable with loaded false instead of failing its
        // initialisation.
        try {
            System.loadLibrary(LIB_NAME);
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
            Logger.log("PlayerNative.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                    "load " + LIB_NAME + " failed: " + e.toString());
        }
    }

    private PlayerNative() {
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * The one native player, or null when the native library is not loaded.
     */
    public static synchronized PlayerNative GetPlayerInstance(Context context) {
        if (!loaded) {
            return null;
        }
        if (instance == null) {
            instance = new PlayerNative();
        }
        return instance;
    }

    public static String getPlayerVersion() {
        // Guarded so that no native call is made without the library, which would throw
        // UnsatisfiedLinkError.
        return loaded ? nativeGetPlayerVersion() : "";
    }

    public static String getPlayerHWDecVersion() {
        return loaded ? nativeGetPlayerHWDecVersion() : "";
    }

    public static boolean isCanTryHwDec() {
        // && short-circuits, so the native check runs only after a successful load.
        return loaded && nativeIsCanTryHwDec();
    }

    /**
     * These three static natives are called only through the guarded wrappers above.
     */
    private static native String nativeGetPlayerVersion();

    private static native String nativeGetPlayerHWDecVersion();

    private static native boolean nativeIsCanTryHwDec();

    // 播放
    public native int InitPlayer(IPlayerNativeCallBack callBack, int playType, boolean prepareSync);

    public native int unInitPlayer(int playerId);

    public native void updateCallBack(int playerId, IPlayerNativeCallBack callBack);

    public native int setDataSource(int playerId, String url, String[] backupUrls, int flags);

    public native int setStartAndEndPosition(int playerId, long startPos, long endPos);

    public native int prepareAsync(int playerId);

    public native int start(int playerId);

    public native int pause(int playerId);

    public native int resume(int playerId);

    public native int stop(int playerId);

    public native int seekTo(int playerId, int position, int mode);

    public native long getCurrentPosition(int playerId);

    public native long getDuration(int playerId);

    public native long getPlayerBufferLen(int playerId);

    public native int getPlayingSliceNO(int playerId);

    public native int getLastErrNO(int playerId);

    public native int getIntParam(int playerId, int key);

    public native int getAudioSampleRate(int playerId);

    public native byte[] getUserData(int playerId, int key);

    public native int setExtraParameters(int playerId, int key, int value, long extra);

    public native void setExtraDownloadInfo(int playerId, int encryptType, int download,
            int sampleRate, int sampleSize, int channels, int duration);

    public native void setUserInfo(String uin, String cookie, String extra1, String extra2);

    public native int setBufferSize(int playerId, int size);

    public native int setBufferTimeout(int playerId, int timeout, int mode);

    public native int setTcpTimeoutAndRetry(int playerId, int timeout, int retryTimes);

    public native int setDecoderMode(int playerId, Surface surface, Object info, int width,
            int height, int viewWidth, int viewHeight, int dropFrame, int sdkLevel);

    public native int onAudioFrameOutput(int playerId, long timeoutUs, long position);

    public native long onVideoFrameOutputV3(int playerId, long pts, long param);

    public native String[] getSubtitleList(int playerId);

    public native String[] getAudioTrackList(int playerId);

    public native boolean setExternalSubtitlePath(int playerId, String path, String language,
            int delayTime);

    public native boolean setCurrentAudioTrack(int playerId, int track);

    public native boolean setCurrentSubtitle(int playerId, int index);

    // 截图
    public native int InitImageCapture(Object listener, String eventTag, int msgId);

    public native int captureImage(int captureId, long time, int width, int height, String path,
            int flags);

    public native int stopCaptureImageByID(int captureId);
}
