/*
 * A process-wide file cache that stores each entry as one file under a ".info" directory in the
 * app's files area, named from the hex hash of the key. Strings are written as raw bytes and read
 * back line by line, and objects go through Java serialization. getInstance creates the singleton
 * on first use. The constructor and both writers call ensureCacheDir, so a directory deleted
 * between calls is recreated. Reads and writes are synchronized on the instance, while isFresh
 * only checks a file's modification time. Failures are logged and become silent no-ops or null
 * returns.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class FsCache {
    private static FsCache instance;
    private int cacheVersion = 6;
    /**
     * Absolute path, set once in the constructor and used as the parent of every cache file.
     */
    private String cacheDir;

    private FsCache(boolean flag) {
        // The cache holds serialized objects, so it stays in the app's own files, where no other
        // app can write.
        Context context = AppConfig.getContext();
        // With no context available, the path is built from the package name instead.
        String basePath = context != null ? context.getFilesDir().getAbsolutePath()
                : "/data/data/" + AppConfig.getPackageName() + "/files";
        this.cacheDir = (basePath + "/.info");
        ensureCacheDir();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FsCache getInstance() {
        if (instance == null)
            instance = new FsCache(false);
        return instance;
    }

    /**
     * Appends "\n" after every line, including the last, so text read back always ends in a
     * newline and "\r\n" endings become "\n". It decodes with the default charset, the same one
     * putString uses to encode.
     */
    private String readStream(InputStream inputStream)
            throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line == null)
                break;
            builder.append(line + "\n");
        }
        return builder.toString();
    }

    private void ensureCacheDir() {
        new File(this.cacheDir).mkdirs();
    }

    /**
     * Needs at least 16 characters: a 15-character string is rejected and a 16-character one
     * passes. putString drops anything that fails this check.
     */
    public static boolean isValidContent(String content) {
        return (content != null) && (content.length() > 15);
    }

    /**
     * Keys with equal hashCode share one file, so one overwrites the other. For example, "Aa" and
     * "BB" both hash to 2112, and both map to "840.cache". A negative hash becomes eight hex
     * digits with no minus sign.
     */
    private File getCacheFile(String key) {
        String path = this.cacheDir + "/"
                + Integer.toHexString(key.hashCode()) + ".cache";
        return new File(path);
    }

    public synchronized void remove(String key) {
        File cacheFile = getCacheFile(key);
        if (cacheFile.exists())
            cacheFile.delete();
    }

    public synchronized void putObject(String key, Object value) {
        // A null value is ignored, so any entry already stored under the key stays.
        if (value == null) {
            return;
        }
        ensureCacheDir();
        File cacheFile = getCacheFile(key);
        ObjectOutputStream objectOutputStream = null;
        try {
            if (!cacheFile.exists())
                cacheFile.createNewFile();
            // An existing file that cannot be written is left untouched, with no log.
            if (!cacheFile.canWrite())
                return;
            // FileOutputStream truncates the file, so the old contents are replaced and not
            // appended to.
            objectOutputStream = new ObjectOutputStream(
                    new BufferedOutputStream(new FileOutputStream(cacheFile)));
            objectOutputStream.writeObject(value);
            objectOutputStream.flush();
        } catch (Exception e) {
            Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                    "failed to save cache info:" + key);
        } finally {
            if (objectOutputStream != null)
                try {
                    objectOutputStream.close();
                } catch (IOException closeException) {
                    Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                            "[put] stream exception ," + closeException.toString());
                }
        }
    }

    public synchronized void putString(String key,
            String content) {
        // Short or null content is dropped without logging, and any earlier entry for the key
        // survives.
        if (!isValidContent(content)) {
            return;
        }
        Logger.log("FsCache.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[put]save cache :" + key);
        ensureCacheDir();
        File cacheFile = getCacheFile(key);
        FileOutputStream fileOutputStream = null;
        try {
            // createNewFile just returns false when the file exists. The stream below truncates it
            // either way.
            cacheFile.createNewFile();
            if (!cacheFile.canWrite())
                return;
            fileOutputStream = new FileOutputStream(
                    cacheFile);
            fileOutputStream.write(content.getBytes());
        } catch (Exception e) {
            Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                    "[put]failed to save cache info:" + key);
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException closeException) {
                    Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                            "[put]stream exception ," + closeException.toString());
                }
        }
    }

    /**
     * Not synchronized; it reads only the file's timestamp. Math.abs means a timestamp in the
     * future by up to maxAge also counts as fresh. With maxAge 60000, a file written 30 s ago is
     * fresh and one written 90 s ago is stale. A missing file returns false.
     */
    public boolean isFresh(String key, long maxAge) {
        File cacheFile = getCacheFile(key);
        if (cacheFile.exists()) {
            long lastModified = cacheFile.lastModified();
            if (Math.abs(new Date().getTime() - lastModified) <= maxAge)
                return true;
        }
        return false;
    }

    /**
     * Returns null when the file is missing, unreadable or fails to read. Otherwise it returns the
     * text with a trailing newline added by readStream.
     */
    public synchronized String getString(String key) {
        Logger.log("FsCache.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[get]get cache :" + key);
        FileInputStream fileInputStream = null;
        try {
            File cacheFile = getCacheFile(key);
            if ((!cacheFile.exists()) || (!cacheFile.canRead()))
                return null;
            Logger.log("FsCache.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[get]get cache and file canRead");
            fileInputStream = new FileInputStream(cacheFile);
            String content = readStream(fileInputStream);
            return content;
        } catch (Throwable throwable) {
            Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "[put]failed to get cache info");
            return null;
        } finally {
            if (fileInputStream != null)
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                            "[get]stream exception ," + closeException.toString());

                }
        }
    }

    /**
     * Returns null when the file is missing or unreadable, and also when deserialization throws,
     * for example on corrupt data or a stored class that can no longer be loaded.
     */
    public synchronized Object getObject(String key) {
        ObjectInputStream objectInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            File cacheFile = getCacheFile(key);
            if ((!cacheFile.exists()) || (!cacheFile.canRead()))
                return null;
            fileInputStream = new FileInputStream(cacheFile);
            objectInputStream = new ObjectInputStream(
                    new BufferedInputStream(fileInputStream));
            Object value = objectInputStream.readObject();
            return value;
        } catch (Exception e) {
            Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                    "[getDataObj],file operation Exception, " + e.toString());

        } finally {
            if (objectInputStream != null)
                try {
                    objectInputStream.close();
                } catch (IOException closeException) {
                    Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                            "[getDataObj],file operation Exception, " + closeException.toString());
                }
            // Closing the object stream also closes the file stream beneath it. The file stream is
            // closed directly only when the wrapper was never built, such as on a truncated stream
            // header.
            if (objectInputStream == null && fileInputStream != null)
                try {
                    fileInputStream.close();
                } catch (IOException closeException) {
                    Logger.log("FsCache.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr",
                            "[getDataObj],file operation Exception, " + closeException.toString());
                }
        }
        // Reached only after the catch block, so every failure ends as null.
        return null;
    }
}
