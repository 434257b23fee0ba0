/*
 * Receives a request's outcome, keyed by its tag: parsed data, an error code with a message, or
 * cancellation.
 */
package com.tencent.qqcar.manager.http;

public interface HttpDataResponse {

    void onHttpRecvOK(HttpTagDispatch.HttpTag tag, Object extraData, Object retData);// 收到服务端响应

    void onHttpRecvError(HttpTagDispatch.HttpTag tag, HttpEngine.HttpCode retCode, String msg);// 网络错误,应用层面错误,超时

    void onHttpRecvCancelled(HttpTagDispatch.HttpTag tag);// 用户请求取消

}
