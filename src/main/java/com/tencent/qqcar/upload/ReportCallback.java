/*
 * Receives the outcome of a report-picture upload: either the parsed result object, or an error
 * code with its State.
 */
package com.tencent.qqcar.upload;

import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.model.State;

import okhttp3.Request;

/**
 * 举报图片上传回调
 */
public interface ReportCallback {
    void onSuccess(Request request, Object obj);
    void onError(Request request, HttpCode code, State state);
}
