/*
 * Mutable settings filled by ImageCompressor and read by CompressEngine; sizes are in KB, sides in
 * pixels.
 */
package com.tencent.qqcar.manager.compress;

import android.graphics.Bitmap;

import java.io.File;

class CompressOptions {
    File targetDir;
    String targetName;
    /*略缩图输出目录*/
    File thumbnailDir;
    /*略缩图文件名*/
    String thumbnailName;
    //如果启用略缩图功能，则在compress之前，会先对sourceFile进行略缩图压缩
    boolean thumbnailEnabled;
    //目标文件的某边最大尺寸（px）
    int maxWidth;
    //目标文件的某边最大尺寸（px）
    int maxHeight;
    //目标文件的最大大小（kb）
    int maxSize;

    //略缩图最大文件大小
    int thumbnailMaxSize;
    //目标图片的格式
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    /**
     * Only 4 makes compressWithMode compress.
     */
    int compressMode = 4;
}
