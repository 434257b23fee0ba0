/*
 * Background task that downloads one image URL into a given local file path, unless that file
 * already exists. It reports start, then either received or failed to a listener tagged "im", and
 * hands the stream to the image manager for saving.
 */
package com.tencent.tads.fodder;

import com.tencent.tads.http.TadRequestListener;
import com.tencent.tads.utility.TadHttpUtils;
import com.tencent.tads.utility.TadUtil;

import java.io.InputStream;

public class FetchImageRunnable implements Runnable {
    private String url;
    private String path;

    public FetchImageRunnable(String url, String p) {
        this.url = url;
        this.path = p;
    }

    @Override
    public void run() {
        // An existing file at the path is taken as already cached, so nothing is fetched and no
        // listener event is sent.
        if (!TadUtil.isFileExist(path)) {
            TadRequestListener listener = new TadRequestListener("im");
            if (listener != null) {
                listener.onStart();
            }
            InputStream is = TadHttpUtils.fetchUrl(url);
            if (is != null) {
                if (listener != null) {
                    listener.onReceived();
                }
                // The save call closes the stream in every branch, so this task does not close it.
                TadImageManager.get().saveInputStreamToFile(is, path);
            } else {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }
    }
}
