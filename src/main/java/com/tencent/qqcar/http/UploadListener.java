/*
 * Receives upload progress, the raw response text, or an integer error code.
 */
package com.tencent.qqcar.http;

public interface UploadListener {

    void onProgress(int progress);

    void onSuccess3(String json);

    void onError(int errorCode);
}
