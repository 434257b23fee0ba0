package com.tencent.qqcar.manager.http;

import android.graphics.Bitmap;

import com.tencent.qqcar.model.ImageType;

/**
 * 图片请求的回调: the image arrived (with the address it came from) or failed with an error code.
 */
public interface GetImageResponse {

    void onImageRecvOK(ImageType type, Object tag, Bitmap bitmap, String bitmapUrl);

    void onImageRecvError(ImageType type, Object tag, int errorcode);
}
