/*
 * Callbacks for a player's owner: prepared, seek, error with message and code, source URL changes,
 * completion, stop, and receiving the PlayerControls that drive playback.
 */
package com.tencent.qqcar.listener;

public interface PlayerCallback {

    void onPrepared();

    void onSeek(long position);

    void setControls(PlayerControls controls);

    void onError(String errMsg, int errCode);

    void onUrlChanged(String videoUrl, boolean loadImmediately, boolean stopOldPlayer);

    void onCompletion();

    void onStop();

}
