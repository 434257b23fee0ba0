package com.tencent.qqlive.mediaplayer.vkeyinfo;

/**
 * Outcome of a video info (getvinfo) or clip key (getvbkey) request, delivered on the
 * MainThreadPoster looper. A canceled listener gets nothing more.
 */
public interface ResultListener {

    public void onSuccess(int tag, MediaInfo info);

    /**
     * @param code the failure class (10001 network, 10006 server error, 10008 parse, 30004 bad
     *             input, 40000 other); info carries the server's code and message where known
     */
    public void onFailure(int tag, int code, MediaInfo info);

    public boolean isCanceled();
}
