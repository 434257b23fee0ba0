package com.tencent.qqcar.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.LogUtil;

public class ImageLoader {

    private final static String TAG = ImageLoader.class.getSimpleName();

    private static volatile ImageLoader instance;

    /**
     * Double-checked locking. volatile makes sure other threads see the instance only once it is
     * fully built.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * With isUIThread true the listener is posted through CarApplication. Otherwise it runs on the
     * thread delivering the data source callback.
     */
    private void notifyLoaded(boolean isUIThread, final Bitmap bitmap, final com.facebook.common.references.a result, final ImageLoadListener listener) {
        if (isUIThread) {
            CarApplication.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(bitmap, result);
                }
            });
        } else {
            listener.onSuccess(bitmap, result);
        }
    }

    private void notifyFailed(boolean isUIThread, final ImageLoadListener listener) {
        if (isUIThread) {
            CarApplication.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        } else {
            listener.onFailure();
        }
    }

    /**
     * Returns a Bitmap only when a_8() is a com.facebook.imagepipeline.e.a, and null otherwise,
     * including for a null result.
     */
    public Bitmap getBitmap(com.facebook.common.references.a result) {
        if (result != null && result.a_8() instanceof com.facebook.imagepipeline.e.a) {
            com.facebook.imagepipeline.e.a staticImage = (com.facebook.imagepipeline.e.a) result.a_8();
            return staticImage.a_7();
        } else {
            return null;
        }
    }

    /**
     * 获取已解码的图片(没有则返回null)
     */
    public com.facebook.common.references.a<com.facebook.imagepipeline.e.b> getCachedImage(Context context, final String url) {
        // Returns a result only if a_6() already yields one at call time. Nothing waits for a
        // load.
        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = ImageRequestBuilder.a(Uri.parse(url)).a_13();
            com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.e.b>> dataSource;
            dataSource = com.facebook.drawee.a.a.b.a_5().a(request, context);
            try {
                com.facebook.common.references.a<com.facebook.imagepipeline.e.b> result = dataSource.a_6();
                if (result != null && result.a_8() instanceof com.facebook.imagepipeline.e.a) {
                    return result;
                } else {
                    return null;
                }
            } finally {
                // In finally so e() runs on both return paths.
                dataSource.e();
            }
        } else {
            return null;
        }
    }


    /**
     * 根据url下载图片的回调接口
     */
    public void loadImage(Context context, final String url, final boolean isUIThread, final ImageLoadListener listener) {
        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = ImageRequestBuilder.a(Uri.parse(url)).a_13();

            com.facebook.drawee.a.a.b.a_5().b(request, context).a(new com.facebook.datasource.a<com.facebook.common.references.a<com.facebook.imagepipeline.e.b>>() {
                @Override
                public void e(com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.e.b>> dataSource) {
                    // When b() is false nothing happens here: no listener call and no e().
                    if (dataSource.b()) {
                        if (listener != null) {
                            com.facebook.common.references.a<com.facebook.imagepipeline.e.b> result = dataSource.a_6();
                            Bitmap bmp = null;
                            if (result != null && result.a_8() instanceof com.facebook.imagepipeline.e.a) {
                                com.facebook.imagepipeline.e.a staticImage = (com.facebook.imagepipeline.e.a) result.a_8();
                                bmp = staticImage.a_7();
                            }
                            // Called even when bmp is null, so onSuccess may get a null bitmap.
                            // The log line only records which case happened.
                            notifyLoaded(isUIThread, bmp, result, listener);
                            if (bmp != null) {
                                LogUtil.logInfo(TAG, "onResponse:" + url + " Loading success!");
                            } else {
                                LogUtil.logInfo(TAG, "onResponse:" + url + " Loading fail!");
                            }
                        }
                        // Runs right after notifying. A listener posted to the main thread may run
                        // after this call.
                        dataSource.e();
                    }
                }

                @Override
                public void f(com.facebook.datasource.b dataSource) {
                    LogUtil.logError(TAG, url + " Loading fail!");
                    if (listener != null) {
                        notifyFailed(isUIThread, listener);
                    }
                    dataSource.e();
                }
            }, com.facebook.common.executors.a.a());
        } else {
            // An empty url fails through the listener rather than returning silently.
            LogUtil.logError(TAG, "Loading image url is empty!");
            if (listener != null) {
                notifyFailed(isUIThread, listener);
            }
        }
    }

    /**
     * Takes the references returned by getCachedImage or passed to onSuccess.
     */
    public void releaseImage(com.facebook.common.references.a image) {
        com.facebook.common.references.a.a_5(image);
    }


}
