package com.tencent.qqcar.manager.http;

/**
 * 旧网络接口(TaskExecutor)的回调. Each request ends in exactly one of these, on the UI thread.
 */
public interface HttpResponseListener {

    void onHttpRecvCancelled(HttpTagDispatch.HttpTag tag);

    /**
     * @param errorDesc text to show the user
     * @param rspCode   the number of the error code
     */
    void onHttpRecvError(HttpTagDispatch.HttpTag tag, HttpEngine.HttpCode error, String errorDesc, int rspCode);

    void onHttpRecvOK(HttpTagDispatch.HttpTag tag, Object param, Object result);
}
