/*
 * Turns image-capture results into a quality report and a listener call. Both outcomes build an
 * ErrorInfo with message "jpeg", send it through manager.qualityReport with manager.context, and
 * then notify eventListener if one is set. A failure carries the error code in extraCode. A
 * success puts width in type, height in subtype and the times count in category.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.capture.ImageCapture;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

class CaptureCallback implements ImageCapture.CaptureCallback {
    final MediaPlayerManager manager;

    CaptureCallback(MediaPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCaptureFailed(int id, int errCode) {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_ERROR,
                "MediaPlayerMgr", "onCaptureFailed , errCode: " + errCode);
        ErrorInfo localErrorInfo = new ErrorInfo();
        localErrorInfo.setCategory(0);
        localErrorInfo.setExtraCode(errCode);
        localErrorInfo.setLevel(0);
        localErrorInfo.setMessage("jpeg");
        localErrorInfo.setSubtype(0);
        localErrorInfo.setType(0);
        localErrorInfo.setSource(0);
        // Detail is 0 for the SDK's own player and 1 otherwise. With no player it keeps ErrorInfo's
        // default.
        if (this.manager.player != null)
            localErrorInfo.setDetail(this.manager.player.getPlayerType() != PlayerInfo.PLAYER_TYPE_SELF ? 1 : 0);
        // The report goes out before the listener is called, and it is sent whether or not a
        // listener is set.
        this.manager.qualityReport.report(this.manager.context, localErrorInfo);
        if (this.manager.eventListener != null)
            this.manager.eventListener.notifyCaptureImageFailed(this.manager, id, errCode);
    }

    @Override
    public void onCaptureSucceed(int id, long timeMs, int width, int height, Bitmap bitmap, int times) {
        Logger.log("MediaPlayerManager.java", 0, Logger.LEVEL_DEBUG,
                "MediaPlayerMgr", "onCaptureSucceed , width: " + width + " height: " + height + ", times: " + times);
        // Example: a 640x360 capture with times 2 reports type 640, subtype 360, category 2 and
        // extraCode 0.
        ErrorInfo localErrorInfo = new ErrorInfo();
        localErrorInfo.setCategory(times);
        localErrorInfo.setExtraCode(0);
        localErrorInfo.setLevel(0);
        localErrorInfo.setMessage("jpeg");
        localErrorInfo.setSubtype(height);
        localErrorInfo.setType(width);
        localErrorInfo.setSource(0);
        if (this.manager.player != null)
            localErrorInfo.setDetail(this.manager.player.getPlayerType() != PlayerInfo.PLAYER_TYPE_SELF ? 1 : 0);
        this.manager.qualityReport.report(this.manager.context, localErrorInfo);
        if (this.manager.eventListener != null)
            this.manager.eventListener.notifyCaptureImageSucceed(this.manager, id, width, height, bitmap);
    }
}
