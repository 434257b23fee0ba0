/*
 * Callback for the end of an ad request, which reports either the response or the error code.
 */
package com.tencent.ads.service;

import com.tencent.ads.view.ErrorCode;

/**
 * 广告请求的结果回调。
 */
public interface AdRequestListener {
    void onResponse(AdResponse adResponse);

    void onFailed(ErrorCode errorCode);
}
