/*
 * Maps an image URL to its cache file path through ImageCache.
 */
package com.tencent.tads.utility;

/**
 * 图片缓存文件的路径。
 */
public class FileUtils {
    /**
     * 图片url在缓存目录里对应的文件路径（已缓存时文件存在），没有缓存目录时为null。
     */
    public static String getCachePath(String url) {
        // Null URLs never reach ImageCache.
        if (url == null) {
            return null;
        }
        return ImageCache.getImageFileName(url);
    }
}
