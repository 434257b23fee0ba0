/*
 * Callbacks for an image load's result, download progress and failure, each given the
 * ImageContainer.
 */
package com.tencent.qqcar.job.image;

/**
 * load callback
 */
public interface ImageListener{
    void onResponse(ImageManager.ImageContainer response);
    void onReceiving(ImageManager.ImageContainer response, int currentSize, int totalSize);
    void onError(ImageManager.ImageContainer error);
}
