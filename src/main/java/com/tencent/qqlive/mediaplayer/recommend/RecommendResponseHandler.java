/*
 * Receives the HTTP outcome of a RecommendProcess request and turns it into a RecommendInfo for
 * that process's callback. A successful body is parsed, stamped with the requested id and written
 * to FsCache under that id. It is also written under default_recommend_cache when its code is 0.
 * The per-id entry is removed whenever a callback is present, so it persists only for requests
 * made without one. Failures build an error result from the throwable. Delivery is skipped when
 * the callback reports itself canceled.
 */
package com.tencent.qqlive.mediaplayer.recommend;

import com.tencent.qqlive.mediaplayer.config.FsCache;
import com.tencent.qqlive.mediaplayer.http.StringResponseHandler;
import com.tencent.qqlive.mediaplayer.sysinfo.ExceptionCodes;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import org.apache.http.Header;

class RecommendResponseHandler extends StringResponseHandler {
    final RecommendProcess process;

    RecommendResponseHandler(RecommendProcess process, String charset) {
        super(charset);
        this.process = process;
    }

    /**
     * Nothing is cached on transport failure, so the offline default used by RecommendProcess is
     * unaffected.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (process.callback == null) {
            Logger.print("RecommendProcess.java", 0, 40, "Recommend", "recommend callback is null");
        } else {
            Logger.print("RecommendProcess.java", 0, 40, "Recommend", "[recommend] callback canceled: " + process.callback.isCanceled());
            if (!process.callback.isCanceled()) {
                Logger.print("RecommendProcess.java", 679, 20, "Recommend", "[recommend] return = statusCode" + statusCode + "; responseString " + responseString + "; throwable" + (throwable == null ? "" : new StringBuilder().append(throwable).toString()));
                // The code comes from the throwable alone; a null throwable gives an empty
                // message.
                int ret = ExceptionCodes.getErrorCode(throwable);
                String errMsg = throwable==null?"":String.valueOf(throwable);
                RecommendInfo info = new RecommendInfo();
                info.setCgiCode(ret);
                info.setErrMsg(errMsg);
                process.callback.onRecommendFailed(info);
            }
        }

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Logger.print("RecommendProcess.java", 679, 40, "Recommend", "[recommend]return = " + responseString);
        // Parsing never throws, so a malformed body still reaches the cache and the callback as a
        // result with a non-zero code.
        RecommendInfo result = new RecommendInfo(responseString);
        result.setRequestVid(process.requestParas.getId());
        FsCache.getInstance().putObject(process.requestParas.getId(), result);
        // Only successful results replace the offline default, so an error response never
        // overwrites the last good list.
        if (result.getCgiCode() == 0)
            FsCache.getInstance().putObject("default_recommend_cache", result);

        if (process.callback == null) {
            Logger.print("RecommendProcess.java", 0, 40, "Recommend", "recommend callback is null");
        } else {
            Logger.print("RecommendProcess.java", 0, 40, "Recommend", "recommend callback canceled: " + process.callback.isCanceled());
            if (!process.callback.isCanceled()) {
                if (0 == result.getCgiCode())
                    process.callback.onRecommendSuccess(result);
                else {
                    process.callback.onRecommendFailed(result);
                }
            }
            // Removed even when the callback was canceled, so a canceled request leaves nothing
            // for a later call to pick up.
            FsCache.getInstance().remove(process.requestParas.getId());
        }
    }
}
