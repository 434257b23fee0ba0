/*
 * Native code drives this interface: onEvent carries an event code, a byte payload and two long
 * values, and the data methods hand over pictures, audio, subtitles and user data.
 */
package com.tencent.qqlive.mediaplayer.playernative;

/**
 * Called from the native player (PlayerNative) with decoded frames, stream packets and events.
 */
public interface IPlayerNativeCallBack {

    public void onEvent(int what, byte[] obj, long param1, long param2);

    public void onVideoData(byte[] src, byte[] yuv, byte[] yuv2, int x, int y, int width,
            int height);

    public void onAudioData(byte[] packetInfo, int headerSize, int packetSize, long timestamp);

    public void onExtraVideoData(byte[] data, byte[] srcPic, byte[] dst, int width, int xsize,
            int sliceSize, int index);

    public void onSubtitleData(byte[] track, int uvSize, int interlace, byte[] line, int len);

    public void onUserData(int codecType, byte[] fieldPicture, int interlace);

    /**
     * Unlike the other callbacks, these two return an int to the native caller, so an
     * implementation must produce a result for each call.
     */
    public int onAudioStreamData(byte[] buffer, int offset, int size, long flags, int packetIndex,
            long padding);

    public int onVideoStreamDataV2(byte[] buffer, int data, int size, long flags,
            long packetIndex, int pts, long dts);
}
