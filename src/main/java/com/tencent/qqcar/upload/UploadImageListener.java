/*
 * Receives one image upload's progress percentage, its success response, or a failure.
 */
package com.tencent.qqcar.upload;

import com.tencent.qqcar.model.UploadImageResponse;

public interface UploadImageListener {
    void onFailure();
    void onSuccess(UploadImageResponse response);
    void onProgress(int progress);
}
