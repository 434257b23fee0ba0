/*
 * Lets a caller observe this view's image requests. Each callback whose key matches the view's
 * current key goes first to the registered listener, then to the inherited handling that updates
 * the image.
 */
package com.tencent.qqcar.job.image;

import android.content.Context;
import android.util.AttributeSet;

public class AsyncImageViewStatusEx extends AsyncImageViewEx {

    /**
     * Optional; when null, callbacks are handled only by the view itself.
     */
    private ImageCallback listener;

    public AsyncImageViewStatusEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageViewStatusEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The caller told of this view's image request: finished, progressing or failed.
     */
    public void setImageCallback(ImageCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onError(ImageRequest request) {
        // Checking the key here keeps the listener from hearing about requests replaced by a newer
        // load. The listener runs before the view switches to the placeholder.
        if (request != null && key != null && key.equals(request.getKey())) {
            if (listener != null) {
                listener.onError(request);
            }
            super.onError(request);
        }
    }

    @Override
    public void onReceiving(ImageRequest request, int bytesRead, int totalBytes) {
        if (request != null && key != null && key.equals(request.getKey())) {
            if (listener != null) {
                listener.onReceiving(request, bytesRead, totalBytes);
            }
            super.onReceiving(request, bytesRead, totalBytes);
        }
    }

    @Override
    public void onResponse(ImageRequest request) {
        if (request != null && key != null && key.equals(request.getKey())) {
            if (listener != null) {
                listener.onResponse(request);
            }
            super.onResponse(request);
        }
    }

}
