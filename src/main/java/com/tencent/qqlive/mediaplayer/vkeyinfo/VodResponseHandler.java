/*
 * Turns the HTTP result of a VodInfoProcess.VodRequest into result messages on that request's
 * handler. The request parses a successful body itself. The returned MediaInfo is posted as
 * success when its error code is 0, and as failure with arg2 10006 otherwise. A transport failure
 * alternates hosts for up to three resends before posting failure 10001. Once the listener reports
 * cancellation, neither callback posts anything.
 */
package com.tencent.qqlive.mediaplayer.vkeyinfo;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.http.StringResponseHandler;
import com.tencent.qqlive.mediaplayer.sysinfo.ExceptionCodes;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import org.apache.http.Header;
import org.json.JSONException;

class VodResponseHandler extends StringResponseHandler {
    final VodInfoProcess.VodRequest request;

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Logger.log("VodInfoProcess.java",0,Logger.LEVEL_DEBUG,"MediaPlayerMgr",
                "MediaKey callback canceled: " + request.listener.isCanceled());
        if (!request.listener.isCanceled()) {
            try {
                Logger.log("VodInfoProcess.java",679,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "[getvkey]return = " + responseString);
                // Reset before parsing, so any HTTP success restores the full host retry budget.
                request.hostRetryCount = 0;
                MediaInfo info = request.parseResponse(responseString);

                // When parseResponse returns null, no message is posted.
                if (null != info) {
                    Message resultMsg = new Message();

                    resultMsg.arg1 = request.msgTag;
                    resultMsg.obj = info;
                    if (info.getErrCode() == 0) {
                        resultMsg.what = 1;
                    } else {
                        resultMsg.what = 0;
                        resultMsg.arg2 = 10006;
                    }

                    request.handler.sendMessage(resultMsg);
                }
            } catch (JSONException e) {
                Message resultMsg = new Message();
                MediaInfo minfo = new MediaInfo();
                int errorCode = ExceptionCodes.getErrorCode(e);

                minfo.setErrCode(errorCode);
                resultMsg.what = 0;
                resultMsg.arg1 = request.msgTag;
                resultMsg.arg2 = 10008;
                resultMsg.obj = minfo;
                request.handler.sendMessage(resultMsg);
            } catch (Exception e) {
                Message resultMsg = new Message();
                MediaInfo minfo = new MediaInfo();
                int errorCode = ExceptionCodes.getErrorCode(e);

                minfo.setErrCode(errorCode);
                resultMsg.what = 0;
                resultMsg.arg1 = request.msgTag;
                resultMsg.arg2 = 40000;
                resultMsg.obj = minfo;
                request.handler.sendMessage(resultMsg);
            }
        }
    }

    VodResponseHandler(VodInfoProcess.VodRequest req, String encoding) {
        super(encoding);
        request = req;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.log("VodInfoProcess.java",0,Logger.LEVEL_DEBUG,"MediaPlayerMgr",
                "MediaKey callback canceled: " + request.listener.isCanceled());
        if (!request.listener.isCanceled()) {
            Logger.log("VodInfoProcess.java",679,Logger.LEVEL_WARN,"MediaPlayerMgr", "[getvkey]return = statusCode" + statusCode + "; responseString "
                    + responseString + "; throwable"
                    + (null == throwable ? "" : throwable.toString()));
            // Counts 0 to 2 allow a resend, so there are three at most, each sent to the other
            // host from the last try.
            if (request.hostRetryCount <= 2) {
                request.useBackupHost = !request.useBackupHost;
                Logger.log("VodInfoProcess.java",0,Logger.LEVEL_WARN,"MediaPlayerMgr", " change host, retry");
                ++request.hostRetryCount;
                // sendRequest on the same request object resends using the toggled host flag.
                request.sendRequest();
                return;
            }

            int errcode = ExceptionCodes.getErrorCode(throwable);
            String errmsg = "";
            if (throwable != null) {
                errmsg = throwable.toString();
            }
            MediaInfo minfo = new MediaInfo();
            minfo.setErrCode(errcode);
            minfo.setErrMsg(errmsg);

            Message resultMsg = new Message();
            resultMsg.obj = minfo;
            resultMsg.what = 0;
            // This final failure keeps msgTag as arg1.
            resultMsg.arg1 = request.msgTag;
            resultMsg.arg2 = 10001;
            request.handler.sendMessage(resultMsg);
        }
    }

}
