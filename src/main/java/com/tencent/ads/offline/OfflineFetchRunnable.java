/*
 * Downloads one ad file for a vid to a temporary path over Wi-Fi, then moves it to its final name
 * only if its MD5 matches the expected value. run checks its inputs and connectivity, opens a GET
 * connection and hands the stream to saveFile, closing the stream and connection in finally. Once
 * a connection has been attempted, run calls OfflineDownload.stop so the shared pool can shut down
 * when its queue is empty.
 */
package com.tencent.ads.offline;

import android.text.TextUtils;

import com.tencent.ads.utility.EncryptUtil;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OfflineFetchRunnable implements Runnable {
    private String vid;
    private String url;
    private String fileName;
    private String tmpName;
    private String md5;

    public OfflineFetchRunnable(String vid, String fileName, String tmpName, String url, String md5) {
        this.vid = vid;
        this.fileName = fileName;
        this.tmpName = tmpName;
        this.url = url;
        this.md5 = md5;
    }

    @Override
    public void run() {
        // A missing URL, file name, vid, md5 or temp path, or no Wi-Fi connection, ends the task
        // before OfflineDownload.stop is reached.
        if (!Utils.isHttpUrl(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(vid) || TextUtils.isEmpty(md5)) {
            return;
        }
        if (TextUtils.isEmpty(tmpName)) {
            return;
        }
        if (!SystemUtil.isWifiConnected()) {
            return;
        }
        URL url2;
        try {
            url2 = new URL(url);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return;
        }

        InputStream is = null;

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url2.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();

            // Statuses from 0 to 399 count as success and the body is saved; 400 and above save
            // nothing and are not retried.
            int responseCode = conn.getResponseCode();
            if (responseCode >= 0 && responseCode < 400) {
                is = conn.getInputStream();
                saveFile(is);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        OfflineDownload.get().stop();
    }

    /**
     * Writing to the temp path first keeps a partial download from ever appearing under fileName.
     */
    private void saveFile(InputStream is) {
        byte[] b = new byte[1024];
        int vidLen = 0;
        FileOutputStream fos = null;
        File tmpFile = new File(tmpName);
        try {
            fos = new FileOutputStream(tmpFile);
            // The copy stops as soon as Wi-Fi drops, leaving a short file that the MD5 check then
            // rejects.
            while (SystemUtil.isWifiConnected()) {
                int numread = is.read(b, 0, 1024);
                if (numread == -1) {
                    break;
                }
                fos.write(b, 0, numread);
                vidLen += numread;
            }
        } catch (Throwable e) {
            SLog.w("download FAIL");
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        SLog.d(vid + "--" + vidLen + " " + String.valueOf(md5));
        // Only a non-empty download whose MD5 matches, compared without regard to case, is renamed
        // to fileName; otherwise the temp file stays where it is.
        if (vidLen > 0) {
            if (md5.equalsIgnoreCase(EncryptUtil.toMd5(tmpFile))) {
                SLog.d("downloadSUC!!!!");
                tmpFile.renameTo(new File(fileName));
            }
        }
    }
}
