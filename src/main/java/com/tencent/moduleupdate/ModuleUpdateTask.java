/*
 * Downloads, verifies, unpacks and registers module updates that wait in a ModuleQueue, taking
 * them one at a time from the head. start runs an UpdateWorkerLoop built around this task on a new
 * thread. sendAndRecv empties the queue: downloadFile fetches each archive into the config
 * directory, checkMd5 verifies it, and unzipFile extracts it into a sibling directory before
 * ModuleConfigManager records the entry. downloadFile leaves contentLength and downloadSpeed in
 * fields that sendAndRecv reads right after the call, so calls on one instance must not overlap.
 * Each request removed from the queue is reported through ReportSender with a numeric code.
 */
package com.tencent.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ModuleUpdateTask {
    /**
     * Byte size of the last download, from the Content-Length header or else from the saved file.
     * sendAndRecv passes it to updateConfigFileInfo.
     */
    int contentLength;
    /**
     * Speed of the last download in bytes per millisecond. It keeps its previous value when a
     * download takes 0 ms.
     */
    int downloadSpeed;
    public Object lock;
    ModuleConfigManager moduleConfigManager;
    /**
     * Held in a field rather than a local so that the finally block in downloadFile can close it
     * on every exit path.
     */
    private RandomAccessFile outputFile;
    /**
     * Pending requests. sendAndRecv always works on element 0 and removes it once that request is
     * finished.
     */
    ModuleQueue requestQueue;
    boolean running;
    ReportSender reportSender;
    public Thread thread;

    public ModuleUpdateTask(ModuleConfigManager manager, ModuleQueue queue) {
        this.requestQueue = queue;
        this.lock = new Object();
        this.running = false;
        this.downloadSpeed = 0;
        this.contentLength = 0;
        // One reporter is fetched at construction and used for every report this task sends,
        // including the thread-creation report in start.
        this.reportSender = ReportSenderHolder.getReporter();
        this.moduleConfigManager = manager;
        this.outputFile = null;
    }

    /**
     * Streams strStaveToPath's URL into strSaveToPath and returns 0 on success or a numeric error
     * code. As a side effect it sets contentLength and downloadSpeed. Redirects and error statuses
     * return before any file is opened, so nothing is written for them.
     */
    final int downloadFile(String strUrl, String strSaveToPath) {
        // A missing URL or path returns 2 without opening a connection.
        if (TextUtils.isEmpty(strUrl) || TextUtils.isEmpty(strSaveToPath)) {
            return 2;
        }
        InputStream inputStream = null;
        HttpURLConnection urlConn = null;
        try {
            urlConn = (HttpURLConnection) new URL(strUrl).openConnection();
            if (urlConn == null) {
                return 4097;
            }
            int statuCode = urlConn.getResponseCode();
            // 302 is tested before the general 3xx range so that it gets its own code. A 200, or
            // any status outside the tested ranges, falls through to the download.
            if (302 == statuCode) {
                return 4101;
            } else if (statuCode >= 300 && statuCode < 400) {
                return 4102;
            } else if (statuCode == 404) {
                return 4103;
            } else if (statuCode >= 400 && statuCode < 500) {
                return 4104;
            } else if (statuCode >= 500 && statuCode < 599) {
                return 4105;
            }
            // Index 0 is skipped because HttpURLConnection reports the status line there with a
            // null key, which would end the loop at once. The match on "Content-Length" is
            // case-sensitive, so a lowercase header leaves contentLength at 0.
            this.contentLength = 0;
            int ii = 1;
            while (true) {
                String key = urlConn.getHeaderFieldKey(ii);
                if (key == null) {
                    break;
                } else if (key.equals("Content-Length")) {
                    this.contentLength = Integer.parseInt(urlConn.getHeaderField(key));
                    break;
                } else {
                    ii++;
                }
            }
            // Mode "rw" writes from position 0 without truncating, so bytes from an older, longer
            // file would remain. sendAndRecv deletes the path before each call.
            this.outputFile = new RandomAccessFile(strSaveToPath, "rw");
            inputStream = urlConn.getInputStream();
            if (inputStream == null) {
                return 4112;
            }
            // The body is copied in 10240-byte chunks until read returns -1.
            byte[] buffer = new byte[10240];
            long start = System.currentTimeMillis();
            while (true) {
                int bytesIn = inputStream.read(buffer, 0, 10240);
                if (bytesIn <= -1) {
                    break;
                }
                this.outputFile.write(buffer, 0, bytesIn);
            }
            long end = System.currentTimeMillis();
            // Without a Content-Length header the size is taken from the written file
            if (this.contentLength == 0) {
                File file = new File(strSaveToPath);
                if (file.isFile() && file.exists()) {
                    this.contentLength = (int) file.length();
                }
            }
            long time = end - start;
            if (0 != time) {
                // For example, 2,048,000 bytes in 1000 ms gives 2048. The integer division
                // truncates, so a file smaller than the elapsed milliseconds gives 0.
                this.downloadSpeed = (int) (((long) this.contentLength) / time);
            }
            Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "DownloadFile(): 耗费时间：" + time + "ms。下载速度：" + this.downloadSpeed + "KB/S。url:" + strUrl);
            urlConn.disconnect();
            return 0;
        } catch (IOException ex) {
            ex.printStackTrace();
            FileUtils.deleteFile(strSaveToPath);
            return 277;
        } catch (Throwable th) {
            FileUtils.deleteFile(strSaveToPath);
            return 277;
        } finally {
            // The file, the stream and the connection are released here on every path. This
            // includes the early returns for status codes, where only the connection exists.
            if (this.outputFile != null) {
                try {
                    this.outputFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }

    /**
     * Extracts zipFilename into the directory zipFilename + "_" + version and returns 0 on
     * success. It returns 273 if that directory cannot be created, 28672 if setup throws, and
     * 28677 if extraction throws.
     */
    final int unzipFile(String zipFilename, String version) {
        // Empty arguments return 0 without touching the filesystem.
        if (TextUtils.isEmpty(zipFilename) || TextUtils.isEmpty(version)) {
            return 0;
        }
        ZipInputStream zin = null;
        BufferedInputStream bis = null;
        FileOutputStream fileOut = null;
        BufferedOutputStream bufOut = null;
        try {
            String dir;
            try {
                zin = new ZipInputStream(new FileInputStream(zipFilename));
                bis = new BufferedInputStream(zin);
                // For example, "/cfg/modA" with version "ab12" extracts into "/cfg/modA_ab12". A
                // directory left by an earlier attempt is removed first, so no stale files from it
                // remain.
                dir = zipFilename + "_" + version;
                File file = new File(dir);
                if (file.exists() && file.isDirectory()) {
                    FileUtils.deleteDirectory(dir);
                }
                File dirNew = new File(dir);
                if (!dirNew.mkdir()) {
                    return 273;
                }
            } catch (Throwable th) {
                th.printStackTrace();
                return 28672;
            }
            try {
                long start = System.currentTimeMillis();
                while (true) {
                    ZipEntry ze = zin.getNextEntry();
                    if (ze == null) {
                        break;
                    }
                    // Directory entries are skipped. The folders they name are created below
                    // through mkdirs on each file's parent.
                    if (ze.isDirectory()) {
                        continue;
                    }
                    String entryName = ze.getName();
                    // An entry whose name contains "../" throws. The catch below turns this into
                    // 28677, and files already extracted stay in the directory.
                    if (entryName.contains("../")) {
                        throw new Exception("unsecurity zipfile!");
                    }
                    File ff = new File(dir, entryName);
                    ff.getParentFile().mkdirs();
                    fileOut = new FileOutputStream(ff);
                    bufOut = new BufferedOutputStream(fileOut);
                    byte[] buffer = new byte[102400];
                    while (true) {
                        // ZipInputStream returns -1 at the end of each entry, so this loop copies
                        // only the current entry before getNextEntry moves on.
                        int len = bis.read(buffer, 0, 102400);
                        if (len == -1) {
                            break;
                        }
                        bufOut.write(buffer, 0, len);
                    }
                    bufOut.flush();
                    bufOut.close();
                }
                long end = System.currentTimeMillis();
                Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "UnzipFile(): 耗费时间： " + (end - start) + " ms。解压成功！ moduleName:" + zipFilename);
                return 0;
            } catch (Throwable th) {
                th.printStackTrace();
                return 28677;
            }
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufOut != null) {
                try {
                    bufOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works through the queue head first until it is empty. The head is removed only when its
     * request finishes: on success, on a non-retryable failure, after the fourth failed download,
     * or when an exception is thrown. A failed download keeps the head, so the same request is
     * tried again on the next pass.
     */
    static void sendAndRecv(ModuleUpdateTask task) {
        if (task.requestQueue.getTasks().isEmpty()) {
            return;
        }
        int retryCount = 0;
        while (task.requestQueue.getTasks().size() > 0) {
            String oldVersion = "";
            String newVersion = "";
            String moduleName = "";
            try {
                ModuleUpdateInfo request = task.requestQueue.getTasks().get(0);
                // A null head returns and leaves the queue as it is, so a later call meets the
                // same null again.
                if (request == null) {
                    return;
                }
                String downloadUrl = request.getUrl();
                // The module is identified by getVersion and its new version by getMd5. The same
                // getVersion value is the key for the local record and the saved file name.
                moduleName = request.getVersion();
                LocalInfoRecord record = task.moduleConfigManager.getRecords().get(request.getVersion());
                if (record != null) {
                    oldVersion = record.getVersion();
                }
                newVersion = request.getMd5();

                // Host part of the download URL
                String host = "";
                if (!TextUtils.isEmpty(downloadUrl)) {
                    String[] parts = downloadUrl.split("/");
                    if (downloadUrl.startsWith("http://")) {
                        if (parts.length >= 3) {
                            host = parts[2];
                        }
                    } else if (parts.length >= 1) {
                        host = parts[0];
                    }
                }
                // A URL with no host is dropped at once with code 270 and is not retried.
                if (TextUtils.isEmpty(host)) {
                    task.reportSender.reportAsync(270, 1, 5, 0, oldVersion, newVersion, moduleName, 0);
                    if (task.requestQueue.getTasks().size() > 0) {
                        task.requestQueue.getTasks().remove(0);
                    }
                    Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): url request failed, erro:270");
                    continue;
                }

                // The archive is saved under the config directory, named by the module's
                // getVersion value.
                String savePath = task.moduleConfigManager.getReportParams().getConfigDir() + request.getVersion();
                // Removing the old file first keeps the non-truncating write in downloadFile from
                // leaving old bytes behind. A non-zero result is reported and the request is
                // dropped.
                int deleteRet = FileUtils.deleteFile(savePath);
                if (deleteRet != 0) {
                    task.reportSender.reportAsync(deleteRet, 2, 5, 0, oldVersion, newVersion, moduleName, 0);
                    if (task.requestQueue.getTasks().size() > 0) {
                        task.requestQueue.getTasks().remove(0);
                    }
                    Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): delete old file failed, erro:" + deleteRet);
                    continue;
                }

                int downloadRet = task.downloadFile(downloadUrl, savePath);
                if (downloadRet == 0) {
                    // A successful download resets the retry counter, so the next request gets its
                    // own attempts.
                    retryCount = 0;
                    // The file is checked against request.getPath(). On a mismatch the download is
                    // deleted and the request is dropped without retrying.
                    if (!task.checkMd5(savePath, request.getPath())) {
                        FileUtils.deleteFile(savePath);
                        task.reportSender.reportAsync(279, 2, 6, 0, oldVersion, newVersion, moduleName, 0);
                        if (task.requestQueue.getTasks().size() > 0) {
                            task.requestQueue.getTasks().remove(0);
                        }
                        Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): check md5 failed, erro:" + downloadRet);
                        continue;
                    }
                    // A failed unzip is tried once more before giving up
                    if (task.unzipFile(savePath, request.getMd5()) != 0) {
                        int unzipRet = task.unzipFile(savePath, request.getMd5());
                        if (unzipRet != 0) {
                            // Cleanup happens only after the second unzip fails. Both the archive
                            // and the partly filled extraction directory are removed.
                            FileUtils.deleteFile(savePath);
                            FileUtils.deleteDirectory(savePath + "_" + request.getMd5());
                            task.reportSender.reportAsync(unzipRet, 2, 7, 0, oldVersion, newVersion, moduleName, 0);
                            if (task.requestQueue.getTasks().size() > 0) {
                                task.requestQueue.getTasks().remove(0);
                            }
                            Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): unzip file failed, erro:" + unzipRet);
                            continue;
                        }
                    }
                    // Once extracted, the archive is no longer needed. Failing to delete it counts
                    // as a failed update.
                    int deleteZipRet = FileUtils.deleteFile(savePath);
                    if (deleteZipRet != 0) {
                        task.reportSender.reportAsync(deleteZipRet, 2, 7, 0, oldVersion, newVersion, moduleName, 0);
                        if (task.requestQueue.getTasks().size() > 0) {
                            task.requestQueue.getTasks().remove(0);
                        }
                        Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): delete new module file failed, erro:" + deleteZipRet);
                        continue;
                    }
                    // This records the new entry using the contentLength left in the field by the
                    // downloadFile call above.
                    int updateRet = task.moduleConfigManager.updateConfigFileInfo(request.getVersion(), task.contentLength, request.getMd5(), request.getPath());
                    if (updateRet == 0) {
                        if (task.requestQueue.getTasks().size() > 0) {
                            task.requestQueue.getTasks().remove(0);
                        }
                        task.reportSender.reportAsync(16386, 2, 5, 0, oldVersion, newVersion, moduleName, task.downloadSpeed);
                        // Old versions are pruned only after the configuration update succeeds, so
                        // a failed update keeps them.
                        FileUtils.deleteOldVersions(task.moduleConfigManager.getReportParams().getConfigDir(), request.getVersion(), request.getMd5(), 432000000L);
                        Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): 模块更新成功. moduleName:" + request.getVersion() + ", moduleVersion:" + request.getMd5());
                        continue;
                    }
                    // If the configuration update fails, both the archive and the extracted
                    // directory are deleted, so the new files do not remain without a matching
                    // record.
                    FileUtils.deleteFile(savePath);
                    FileUtils.deleteDirectory(savePath + "_" + request.getMd5());
                    task.reportSender.reportAsync(updateRet, 2, 8, 0, oldVersion, newVersion, moduleName, 0);
                    if (task.requestQueue.getTasks().size() > 0) {
                        task.requestQueue.getTasks().remove(0);
                    }
                    Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): update config file failed, erro:" + updateRet);
                    continue;
                }

                // A failed download is retried up to three times before it is reported
                FileUtils.deleteFile(savePath);
                // The counter reaches 1, 2 and 3 on the first three failures, and each time the
                // same head is tried again. The fourth consecutive failure falls through, so a
                // request gets four download attempts.
                if (++retryCount <= 3) {
                    continue;
                }
                retryCount = 0;
                // 277, the code for a failure after the connection was opened, is reported in
                // category 2. HTTP status and connection codes are reported in category 1.
                if (downloadRet == 277) {
                    task.reportSender.reportAsync(downloadRet, 2, 5, 0, oldVersion, newVersion, moduleName, 0);
                } else {
                    task.reportSender.reportAsync(downloadRet, 1, 5, 0, oldVersion, newVersion, moduleName, 0);
                }
                if (task.requestQueue.getTasks().size() > 0) {
                    task.requestQueue.getTasks().remove(0);
                }
                Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): download file failed, erro:" + downloadRet);
            } catch (Throwable e) {
                if (task.requestQueue.getTasks().size() > 0) {
                    task.requestQueue.getTasks().remove(0);
                }
                task.reportSender.reportAsync(513, 2, 5, 0, oldVersion, newVersion, moduleName, 0);
                Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "sendAndRecv(): 下载流程未知错误, error:" + e.toString());
            }
        }
    }

    /**
     * Returns true only if the file's MD5, in hexadecimal, equals md5 ignoring case. Empty
     * arguments and any exception give false.
     */
    final boolean checkMd5(String filename, String md5) {
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(md5)) {
            return false;
        }
        FileInputStream in = null;
        BufferedInputStream principal = null;
        ByteArrayOutputStream bos = null;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            File file = new File(filename);
            in = new FileInputStream(file);
            principal = new BufferedInputStream(in);
            bos = new ByteArrayOutputStream();
            // A file that reports no available bytes, such as an empty one, fails the check.
            if (principal.available() <= 0) {
                return false;
            }
            // The buffer is sized from available() and filled by reads until end of stream. The
            // digest is then taken over the whole buffer.
            byte[] buffer = new byte[principal.available()];
            do {
            } while (principal.read(buffer, 0, buffer.length) != -1);
            messagedigest.update(buffer);
            byte[] digestBytes = messagedigest.digest();
            String digestResult = "";
            // Each byte becomes two uppercase hex digits, so the byte 0x0A gives "0A" and the
            // 16-byte MD5 gives 32 characters.
            for (byte b : digestBytes) {
                digestResult = digestResult + String.format("%02X", b);
            }
            // Because the comparison ignores case, a lowercase expected value matches the
            // uppercase digest string.
            return digestResult.equalsIgnoreCase(md5);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            return false;
        } catch (Throwable th) {
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (principal != null) {
                try {
                    principal.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call creates a new UpdateWorkerLoop thread around this task, stores it in the thread
     * field in place of any earlier one, and starts it.
     */
    public void start() {
        this.thread = new Thread(new UpdateWorkerLoop(this));
        if (this.thread == null) {
            this.reportSender.reportAsync(12288, 2, 1, 0, "", "", "", 0);
            Logger.log("UpdateRev.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate", "thread create failed");
            return;
        }
        this.thread.start();
    }
}
