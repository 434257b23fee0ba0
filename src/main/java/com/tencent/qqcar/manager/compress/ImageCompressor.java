/*
 * Builds a compression job with chained setters and runs it in a posted task. compress checks its
 * inputs before posting. Inside the task, prepareOutput names the output files with one shared
 * timestamp and fills in defaults, and the listener then gets the paths. A CompressEngine on the
 * same options makes the thumbnail if enabled and then the main file, and any Throwable goes to
 * onError. Setters write into the options object that the task reads later.
 */
package com.tencent.qqcar.manager.compress;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 图片压缩操作类
 */
public class ImageCompressor {
    /***
     * 用于压缩的文件
     */
    private File sourceFile;
    private CompressOptions options;

    private ImageCompressor() {
        this.options = new CompressOptions();
    }

    /***
     * 创建新的实例
     * @param inputFile 输入的文件
     * @return 压缩操作类
     */
    public static ImageCompressor create(Context context, File inputFile) {
        ImageCompressor compressor = new ImageCompressor();
        compressor.sourceFile = inputFile;
        return compressor;
    }

    private void prepareOutput() throws IOException {
        // The name is lowercased first, so IMG.PNG keeps .png while .webp falls back to .jpg; only
        // the name takes the suffix, and encoding follows options.format.
        String fileName = Uri.fromFile(this.sourceFile).getLastPathSegment().toLowerCase(Locale.getDefault());

        String suffixName = ".jpg";
        if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".bmp") || fileName.endsWith(".gif")) {
            suffixName = fileName.substring(fileName.lastIndexOf("."));
        }

        // Target and thumbnail share one millisecond stamp, pairing their names; each compress
        // call makes new ones.
        String zipFileDate = System.currentTimeMillis() + "";
        this.options.targetName = "compress_" + zipFileDate + suffixName;
        this.options.thumbnailName = "thumnnails_" + zipFileDate + suffixName;

        // Without setTargetDir the output goes to CachePaths.getImageDir().
        if (this.options.targetDir == null) {
            this.options.targetDir = new File(CachePaths.getImageDir());
        }
        String filePath = this.options.targetDir.getAbsolutePath() + File.separator + this.options.targetName;
        FileUtils.createFile(filePath);

        if (options.thumbnailEnabled) {
            // An unset or non-positive thumbnail limit becomes 20 KB.
            if (this.options.thumbnailMaxSize <= 0) {
                this.options.thumbnailMaxSize = 20;
            }
            // The thumbnail shares the target directory unless one was set.
            if (this.options.thumbnailDir == null) {
                this.options.thumbnailDir = this.options.targetDir;
            }
            String thumbnailFilePath = this.options.thumbnailDir.getAbsolutePath() + File.separator + this.options.thumbnailName;
            FileUtils.createFile(thumbnailFilePath);
        }
    }

    /***
     * 设置压缩方式
     * @param compressMode 压缩方式
     * @return 压缩操作类
     */
    public ImageCompressor setCompressMode(int compressMode) {
        this.options.compressMode = compressMode;
        return this;
    }

    /**
     * 设置压缩后的文件输出目录
     * @param targetDir 文件夹目录
     * @return 当前实例
     */
    public ImageCompressor setTargetDir(String targetDir) {
        // Null or empty keeps the current directory.
        if (TextUtils.isEmpty(targetDir)) {
            return this;
        }
        try {
            this.options.targetDir = new File(targetDir);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        return this;
    }

    public ImageCompressor setThumbnailEnabled(boolean enabled) {
        this.options.thumbnailEnabled = enabled;
        return this;
    }

    /**
     * 执行压缩操作
     * @param listener 压缩回调
     */
    public void compress(final CompressListener listener) {
        // Without a listener nothing runs at all.
        if (listener == null) {
            return;
        }

        if (this.sourceFile == null) {
            // Reported at once on the calling thread, with a null error.
            listener.onError(null);
            return;
        }

        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                try {
                    // Runs inside the posted task, as do all the callbacks below.
                    ImageCompressor.this.prepareOutput();

                    String targetPath = options.targetDir.getAbsolutePath() + File.separator + options.targetName;
                    String thumbnailPath = "";
                    if (options.thumbnailEnabled) {
                        thumbnailPath = options.thumbnailDir.getAbsolutePath() + File.separator + options.thumbnailName;
                    }
                    // Paths are reported before any compressing; thumbnailPath stays empty when
                    // thumbnails are off.
                    listener.onPathsReady(targetPath, thumbnailPath);
                    CompressEngine compressOperator = new CompressEngine(options);

                    // prepareOutput has already set thumbnailDir when thumbnails are on, so this
                    // follows thumbnailEnabled.
                    if (options.thumbnailEnabled && options.thumbnailDir != null) {
                        File thumbnailFile = compressOperator.compressThumbnail(sourceFile);
                        listener.onThumbnailReady(thumbnailFile);
                    }
                    // result can be null when saveBitmap cannot create the output directory, or
                    // the untouched source for modes other than 4.
                    File result = compressOperator.compressWithMode(options.compressMode, sourceFile);
                    listener.onSuccess(result);
                } catch (Throwable e) {
                    // Catching Throwable also routes decoding OutOfMemoryError here.
                    listener.onError(e);
                }
            }

            @Override
            public String getThreadName() {
                return "Luban compress image";
            }
        });
    }

    /**
     * 设置压缩图片的最大文件大小
     * @param maxSize 单位：kb
     * @return 当前的实例
     */
    public ImageCompressor setMaxSize(int maxSize) {
        // 0 or less means no size limit; the engine then aims at the source's own size.
        this.options.maxSize = maxSize;
        return this;
    }

    /**
     * 设置略缩图的最大文件大小
     * @param maxSize 单位：kb
     * @return 当前的实例
     */
    public ImageCompressor setThumbnailMaxSize(int maxSize) {
        this.options.thumbnailMaxSize = maxSize;
        return this;
    }

    /**
     * 设置压缩图片宽度的最大尺寸
     * @param maxWidth 像素
     * @return 当前的实例
     */
    public ImageCompressor setMaxWidth(int maxWidth) {
        // 0 or less leaves the width uncapped.
        this.options.maxWidth = maxWidth;
        return this;
    }
}
