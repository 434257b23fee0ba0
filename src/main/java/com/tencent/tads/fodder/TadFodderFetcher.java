/*
 * Downloads ad material to a local file, run as a Runnable. run picks the path from type: video
 * and H5 go through fetchFodder, which resumes a partial download with an HTTP Range request and
 * streams it into the file through saveFile, while images go through fetchImage, which fetches the
 * whole file only if it is not already on disk. Progress lives in the shared FodderItem: saveFile
 * adds to item.downloaded as it writes, and fetchFodder reads it afterwards to decide whether to
 * send the completion report.
 */
package com.tencent.tads.fodder;

import com.tencent.tads.http.HttpReporter;
import com.tencent.tads.utility.AdLog;
import com.tencent.tads.utility.DeviceUtils;
import com.tencent.tads.utility.NetworkUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class TadFodderFetcher implements Runnable {

    private String url;
    private String path;
    /**
     * Byte offset where writing resumes, both in the Range header and in the file; it starts as
     * item.downloaded and drops to 0 when the server ignores the range.
     */
    private int start;
    private FodderItem item;
    /**
     * run maps this to a fetch path, and saveFile uses the value 1 to pause the download when the
     * network rules forbid it.
     */
    private int type; // 0:image, 1:video, 2:html5
    /**
     * Set by saveFile when reading or writing throws; fetchFodder clears it before each save and
     * reads it afterwards.
     */
    private boolean saveFailed;

    /**
     * Constructor for fodder, i.e. video or html5
     * 
     * @param item
     * @param path
     */
    public TadFodderFetcher(FodderItem item, String path, int type) {
        this.item = item;
        url = item.url;
        start = item.downloaded;
        this.path = path;
        this.type = type;
    }

    /**
     * Constructor for image
     * 
     * @param url
     * @param path
     */
    public TadFodderFetcher(String url, String path, int type) {
        // item stays null here, which is fine for type 0 because fetchImage never touches item.
        this.url = url;
        this.path = path;
        this.type = type;
    }

    /**
     * Fetch video or H5 fodder
     * 
     * @param type
     */
    private void fetchFodder(String type) {
        // Fetches only when the size is unknown (total 0 or less) or the file is still incomplete,
        // so total 1000 with downloaded 1000 does nothing.
        if (item.total <= 0 || item.total != item.downloaded) {
            if (start >= 0) {
                URL u;
                try {
                    u = new URL(url);
                } catch (Throwable e) {
                    // A malformed URL ends the fetch without a failure report.
                    return;
                }

                HttpReporter reporter = new HttpReporter(type);
                InputStream is = null;
                try {
                    long time = System.currentTimeMillis();
                    HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(NET_CONNECTION_TIMEOUT);
                    // Requests everything from start to the end, so start 500 sends 'bytes=500-'
                    // and resumes a partial file.
                    conn.addRequestProperty("Range", "bytes=" + start + "-");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.connect();
                    int status = conn.getResponseCode();
                    // A 200 reply to a ranged request carries the whole body, so writing must
                    // restart at offset 0 and the count must reset, or the file would get a second
                    // copy of the start; a 206 keeps start.
                    if (status == HttpURLConnection.HTTP_OK && start > 0) {
                        start = 0;
                        item.downloaded = 0;
                    }
                    // Any status below 400 is treated as a readable body.
                    if (status >= 0 && status < 400) {
                        is = conn.getInputStream();
                        saveFailed = false;
                        saveFile(is);
                        if (saveFailed) {
                            reporter.fail();
                            return;
                        }
                        long cost = System.currentTimeMillis() - time;
                        item.recordDuration(cost);
                        // If the total was unknown, saveFile sets it to downloaded at end of
                        // stream, so this also holds for a first complete download.
                        if (item.downloaded == item.total) {
                            reporter.report(item.reportUrl);
                        }
                    } else {
                        conn.disconnect();
                        reporter.fail();
                    }
                } catch (IOException e) {
                    reporter.fail();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetch image
     */
    private void fetchImage() {
        // An image already on disk is never fetched again.
        boolean exists = DeviceUtils.isFileExists(path);
        if (!exists) {
            HttpReporter reporter = new HttpReporter("im");
            if (reporter != null) {
                reporter.start();
            }
            InputStream is = DeviceUtils.openUrl(url);
            if (is != null) {
                if (reporter != null) {
                    reporter.succeed();
                }
                FodderCache.getInstance().save(is, path);
            } else {
                if (reporter != null) {
                    reporter.fail();
                }
            }
        }
    }

    /**
     * Save stream's content to file
     * 
     * @param input
     */
    private void saveFile(InputStream input) {
        RandomAccessFile output = null;
        try {
            output = new RandomAccessFile(path, "rwd");
        } catch (FileNotFoundException e) {
            return;
        }

        try {
            int DEFAULT_READ_BUFFER_SIZE = 1024;
            // Writes continue at start inside the existing file; "rwd" pushes each content write
            // to storage as it happens.
            output.seek(start);
            byte[] buffer = new byte[DEFAULT_READ_BUFFER_SIZE];
            int n = 0;
            boolean video = type == 1;
            // For video, the check runs before every 1024-byte chunk, so a refusal stops mid-file
            // with n not -1 and the item stays incomplete for a later resume; other types always
            // read to end of stream.
            while (!video || NetworkUtils.isDownloadAllowed()) {
                n = input.read(buffer, 0, DEFAULT_READ_BUFFER_SIZE);
                if (n == -1) {
                    break;
                }
                output.write(buffer, 0, n);
                item.downloaded += n;
                item.onProgress();
            }

            // Only a stream read to its end fixes an unknown total: total 0 and 3072 bytes read
            // make total 3072 and call onComplete once.
            if (n == -1) {
                if (item.total == 0) {
                    item.total = item.downloaded;
                    item.onComplete();
                }
            }

            AdLog.log("Progress: " + item.downloaded);
        } catch (Throwable e) {
            // Throwable also covers errors thrown by the item's progress callbacks, and all of
            // them mark the save as failed.
            saveFailed = true;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void run() {
        switch (type) {
            case 1:
                fetchFodder("vi");
                break;

            case 2:
                fetchFodder("h5");
                break;

            case 0:
                fetchImage();
                break;

            default:
                break;
        }
    }

    /**
     * Bounds only the connect phase, in milliseconds; no read timeout is set.
     */
    private static final int NET_CONNECTION_TIMEOUT = 10000;
}
