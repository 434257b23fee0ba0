package com.tencent.qqcar.job.image;

/**
 * Result of an ImageLoader load: the picture arrived, part of it was received, or it failed.
 */
public interface ImageCallback {

    void onResponse(ImageRequest request);

    void onReceiving(ImageRequest request, int bytesRead, int totalBytes);

    void onError(ImageRequest request);
}
