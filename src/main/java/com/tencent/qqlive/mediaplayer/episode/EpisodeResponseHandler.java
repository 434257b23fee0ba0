/*
 * Receives the HTTP outcome of an episode request and turns it into an EpisodeInfo for the owning
 * EpisodeProcess's callback. On success it parses the body, stores the result in FsCache under the
 * request vid, and calls onSuccess or onError according to the parsed error code. On failure it
 * builds an error EpisodeInfo from the throwable. Nothing is delivered when the callback is null
 * or canceled.
 */
package com.tencent.qqlive.mediaplayer.episode;

import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.http.StringResponseHandler;
import com.tencent.qqlive.mediaplayer.sysinfo.ExceptionCodes;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import org.apache.http.Header;

class EpisodeResponseHandler extends StringResponseHandler {
    final EpisodeProcess process;
    
    EpisodeResponseHandler(EpisodeProcess process, String charset) {
        super(charset);
        this.process = process;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        EpisodeInfo info = new EpisodeInfo();
        // Set before parsing so that parseJson can find the current video's slot while it builds
        // the list.
        info.setCurrentVid(process.requestParas.getVid());
        info.parseJson(responseString);
        // Cached before the callback checks, so the entry stays in the cache when the callback is
        // null or canceled; it is removed only after a delivery.
        FsCache.getInstance().putObject(process.requestParas.getVid(), info);
        
        if (process.callback == null) {
            Logger.printTag("EpisodeProcess.java", 0, Logger.LEVEL_DEBUG, "Episode", "episode callback is null");
            return;
        }
        
        Logger.printTag("EpisodeProcess.java", 0, Logger.LEVEL_DEBUG, "Episode", "episode callback is canceled: " + process.callback.isCanceled());
        if (!process.callback.isCanceled()) {
            // A nonzero server code reaches onError even though the HTTP call itself succeeded.
            if (info.getErrCode() == 0) {
                process.callback.onSuccess(info);
            } else {
                process.callback.onError(info);
            }
            FsCache.getInstance().remove(process.requestParas.getVid());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        if (process.callback == null) {
            Logger.printTag("EpisodeProcess.java", 0, Logger.LEVEL_DEBUG, "Episode", "episode callback is null");
            return;
        }
        Logger.printTag("EpisodeProcess.java", 0, Logger.LEVEL_DEBUG, "Episode", "[episode] callback canceled: " + process.callback.isCanceled());
        if (!process.callback.isCanceled()) {
            Logger.printTag("EpisodeProcess.java", 0, Logger.LEVEL_WARN, "Episode", "[episode] return = statusCode" + statusCode + "; responseString " + responseString + "; throwable" + (error != null ? error.toString() : ""));
            int errCode = ExceptionCodes.getErrorCode(error);
            String errMsg = error != null ? error.toString() : "";
            // On this path nothing is parsed or cached; the EpisodeInfo carries only the code and
            // message.
            EpisodeInfo errInfo = new EpisodeInfo();
            errInfo.setErrCode(errCode);
            errInfo.setErrMsg(errMsg);
            process.callback.onError(errInfo);
        }
    }
}
