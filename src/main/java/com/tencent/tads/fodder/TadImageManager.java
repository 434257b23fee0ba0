/*
 * Singleton that caches splash ad images under the shared ad cache directory, naming each file by
 * the MD5 of its URL plus ".pic". loadResource queues a FetchImageRunnable for each HTTP image URL
 * that has no file yet. That task then calls saveInputStreamToFile to write the download. Callers
 * read the cached file back as a Bitmap or probe only its size, and validateFile checks it against
 * the MD5 carried by the URL, deleting it on mismatch.
 */
package com.tencent.tads.fodder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.tads.cache.TadCache;
import com.tencent.tads.http.TadHttpService;
import com.tencent.tads.manager.TadConfig;
import com.tencent.tads.manager.TadManager;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;
import com.tencent.ads.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class TadImageManager extends TadFodderManager {

    private static final String TAG = "TadImageManager";
    private static final TadImageManager MGR = new TadImageManager();

    public static TadImageManager get() {
        return MGR;
    }

    private TadImageManager() {
        suffix = ".pic";
        // 10 MB limit for images, against 50 MB for the video and H5 managers.
        maxSize = 10L * 1024 * 1024;
        path = TadCache.getCacheDir();
        checkPath = Environment.getDataDirectory();
        expiredTime = TadConfig.getInstance().getCacheExpiredTime();
        // Days are converted to milliseconds, with 7 days used when the config yields 0 or less.
        expiredTime = expiredTime * 24 * 60 * 60 * 1000;
        if (expiredTime <= 0) {
            expiredTime = 7 * 24 * 60 * 60 * 1000;
        }
    }

    @Override
    public void loadResource() {
        ArrayList<String> splashImageUrls = TadManager.getInstance().getSplashImageUrls();
        // The HashSet pass removes duplicate URLs so that no image is queued twice. List order is
        // lost.
        HashSet<String> h = new HashSet<String>();
        h.addAll(splashImageUrls);
        splashImageUrls.clear();
        splashImageUrls.addAll(h);
        if (TadUtil.isEmpty(splashImageUrls)) {
            return;
        }
        for (String each : splashImageUrls) {
            // Only entries that Utils.isHttpUrl accepts are fetched. Other entries are skipped
            // without any log.
            if (Utils.isHttpUrl(each)) {
                String filename = getFileName(each);
                if (TextUtils.isEmpty(filename)) {
                    continue;
                }
                // An image already on disk is not fetched again here. FetchImageRunnable also
                // checks this before downloading.
                if (!TadUtil.isFileExist(filename)) {
                    Runnable runnable = new FetchImageRunnable(each, filename);
                    TadHttpService.getInstance().addRunnableTask(runnable);
                }
            }
        }
    }

    /**
     * Returns null when no cache path is set. Otherwise the result of
     * TadHttpUtils.fromFileToBitmap is returned.
     */
    public Bitmap getCacheFile(String url) {
        Bitmap bitmap = null;
        String filename = getFileName(url);
        if (filename != null) {
            bitmap = TadHttpUtils.fromFileToBitmap(filename);
        }
        return bitmap;
    }

    public BitmapFactory.Options decodeBitmapBounds(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        String fileName = getFileName(url);
        if (fileName != null) {
            File fileTmp = new File(fileName);
            if (fileTmp.exists()) {
                try {
                    options.inSampleSize = 1;
                    // With inJustDecodeBounds set, decodeFile reads only the header into outWidth,
                    // outHeight and outMimeType, and allocates no pixel memory. If the file is
                    // missing or decoding fails, the Options come back without those fields filled
                    // by a decode.
                    options.inJustDecodeBounds = true;
                    options.inDither = false;
                    BitmapFactory.decodeFile(fileName, options);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        return options;
    }

    /**
     * Takes ownership of the stream: every branch closes it, whether the file is written, already
     * exists or the path is empty. An existing destination is never overwritten.
     */
    public void saveInputStreamToFile(InputStream is, String absPath) {
        if (!TextUtils.isEmpty(absPath)) {
            File destFile = new File(absPath);
            if (!destFile.exists()) {
                File dirs = destFile.getParentFile();
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(destFile);
                    // Copies in 16 KB chunks until read returns -1.
                    byte[] buf = new byte[16 * 1024];
                    int offset;
                    while ((offset = is.read(buf)) != -1) {
                        out.write(buf, 0, offset);
                    }
                    out.flush();
                    SLog.d(TAG, "saveInputStreamToFile for image: " + absPath);
                } catch (Exception e) {
                    // drop the partially written file
                    if (destFile != null) {
                        // This runs on any exception, including a failure to open the output
                        // stream.
                        destFile.delete();
                    }
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean validateFile(String url) {
        boolean result = true;
        String need = getMd5FromUrl(url);
        // A URL without an embedded MD5 cannot be checked, so the method returns true without
        // reading the file.
        if (need != null) {
            String filename = getFileName(url);
            File file = new File(filename);
            String real = TadUtil.toMd5(file);
            // For example, if the URL gives "ab12" and the file hashes to "AB12", the
            // case-insensitive match passes and the file's modification time is set to now. Any
            // other hash, or a missing file giving a null hash, deletes the file and returns
            // false.
            if (need != null && real != null && need.equalsIgnoreCase(real)) {
                SLog.d(TAG, "validate image succeed for img: " + url);
                file.setLastModified(System.currentTimeMillis());
            } else {
                file.delete();
                result = false;
                SLog.d(TAG, "validate image failed for img: " + url);
            }
        }
        return result;
    }

    @Override
    public String getFileName(String url) {
        if (path == null) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        // The MD5 of the whole URL is the file name, so the same URL always maps to the same file.
        b.append(path).append(TadUtil.toMd5(url)).append(suffix);
        return b.toString();
    }
}
