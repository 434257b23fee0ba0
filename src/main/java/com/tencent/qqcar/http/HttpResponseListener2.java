/*
 * Callbacks through which HttpManager reports a parsed result, a coded failure, or a
 * cookie-invalid State to the requester.
 */
package com.tencent.qqcar.http;

import com.tencent.qqcar.model.State;

public interface HttpResponseListener2 {

    /**
     * 请求成功监听
     */
    void onSuccess2(HttpRequest request, Object result);

    /**
     * 请求错误监听
     */
    void onError2(HttpRequest request, HttpCode retCode, State state);

    /**
     * 通用错误监听（cookie过期）
     */
    void onCommonError(State state);
}
