/*
 * Receives a compression's output paths first, then the thumbnail, then the result or error.
 */
package com.tencent.qqcar.manager.compress;

import java.io.File;

/***
 * 压缩的回调
 */
public interface CompressListener {
    void onSuccess(File file);
    void onError(Throwable e);
    void onThumbnailReady(File file);
    void onPathsReady(String targetFilePath, String thumbnailPath);
}
