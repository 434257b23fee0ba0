// Stand-in for the QBar code scanner SDK: decodes one NV21 camera frame (its Y plane) with
// QbarNative, where zxing does the decoding, and tells the handler (what 1; arg1 1 with the text
// in the data's "dataInfo" when a code was found, else arg1 0).
package com.tencent.qbar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.List;

public class CameraDecoder implements Runnable {
    private final Handler handler;
    private final byte[] frame;
    private final int width;
    private final int height;
    private final QbarNative qbarNative;

    public CameraDecoder(Handler handler, byte[] frame, int width, int height, QbarNative qbarNative) {
        this.handler = handler;
        this.frame = frame;
        this.width = width;
        this.height = height;
        this.qbarNative = qbarNative;
    }

    @Override
    public void run() {
        String text = null;
        if (frame != null && qbarNative != null) {
            synchronized (qbarNative) {
                if (qbarNative.scanImage(frame, width, height) > 0) {
                    List<String> results = qbarNative.getResults();
                    text = results.isEmpty() ? null : results.get(0);
                }
            }
        }
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(1);
        if (text != null && text.length() > 0) {
            message.arg1 = 1;
            Bundle data = new Bundle();
            data.putString("dataInfo", text);
            message.setData(data);
        } else {
            message.arg1 = 0;
        }
        message.sendToTarget();
    }
}
