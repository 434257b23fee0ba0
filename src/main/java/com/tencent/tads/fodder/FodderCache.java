/*
 * Writes a downloaded image stream to its cache path. The stream is copied into path + ".tmp", and
 * only a finished copy is renamed onto the target, so the target never holds a partial file. On
 * any failure the temp file is removed.
 */
package com.tencent.tads.fodder;

import com.tencent.ads.utility.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把下载的图片素材写进缓存文件：先写临时文件，完整写完再改名，避免留下半个文件。
 */
public class FodderCache {
    private static final String TAG = "FodderCache";
    private static FodderCache instance;

    public static synchronized FodderCache getInstance() {
        if (instance == null) {
            instance = new FodderCache();
        }
        return instance;
    }

    public void save(InputStream is, String path) {
        // A null stream or path returns without closing anything.
        if (is == null || path == null) {
            return;
        }
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored; if the folder can't be made, opening the temp file
            // throws an IOException, which is caught and logged below.
            parent.mkdirs();
        }
        File tmp = new File(path + ".tmp");
        FileOutputStream os = null;
        boolean ok = false;
        try {
            os = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            // Set only after read returns -1, so an interrupted copy never reaches the rename.
            ok = true;
        } catch (IOException e) {
            SLog.e(TAG, "save " + path + " failed", e);
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // The caller's stream is closed here as well, so it can't be reused after save.
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (ok && tmp.renameTo(target)) {
            return;
        }
        // A failed copy or rename leaves the target as it was and removes the temp file.
        tmp.delete();
    }
}
