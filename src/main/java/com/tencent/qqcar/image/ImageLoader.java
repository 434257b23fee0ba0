/*
 * Fetches images by URL through the Fresco image pipeline and hands back Bitmaps together with the
 * CloseableReference that holds them. loadImage subscribes to a decoded-image fetch and reports
 * through notifyLoaded or notifyFailed. Those two post to CarApplication when isUIThread is true,
 * and otherwise call the listener on the delivering thread. getCachedImage only probes the bitmap
 * memory cache and never waits for a load. References handed out are not closed here; releaseImage
 * closes one when the caller is done with it.
 */
package com.tencent.qqcar.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.LogUtil;

public class ImageLoader {

    private final static String TAG = ImageLoader.class.getSimpleName();

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImageLoader instance;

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

    private void notifyLoaded(boolean isUIThread, final Bitmap bitmap, final CloseableReference result, final ImageLoadListener listener) {
        // When isUIThread is false the listener runs on the current thread. For loadImage that is
        // the thread Fresco delivers on, because the subscriber uses CallerThreadExecutor.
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

    /**
     * Follows the same posting rule as notifyLoaded, but carries no bitmap or reference.
     */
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
     * Returns a Bitmap only when get() is a CloseableBitmap, and null otherwise,
     * including for a null result.
     */
    public Bitmap getBitmap(CloseableReference result) {
        if (result != null && result.get() instanceof CloseableBitmap) {
            CloseableBitmap staticImage = (CloseableBitmap) result.get();
            return staticImage.getUnderlyingBitmap();
        } else {
            return null;
        }
    }

    /**
     * 获取已解码的图片(没有则返回null)
     */
    public CloseableReference<CloseableImage> getCachedImage(Context context, final String url) {
        // Returns a result only if getResult() already yields one at call time. Nothing waits for a
        // load.
        if (!TextUtils.isEmpty(url)) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            DataSource<CloseableReference<CloseableImage>> dataSource;
            // fetchImageFromBitmapCache consults only the decoded bitmap memory cache, so a miss
            // gives null even when the image could still be downloaded.
            dataSource = Fresco.getImagePipeline().fetchImageFromBitmapCache(request, context);
            try {
                CloseableReference<CloseableImage> result = dataSource.getResult();
                // A non-bitmap image is closed here before null is returned. A bitmap result is
                // returned open, and the caller must release it, for example with releaseImage.
                if (result != null && result.get() instanceof CloseableBitmap) {
                    return result;
                } else {
                    CloseableReference.closeSafely(result);
                    return null;
                }
            } finally {
                // In finally so close() runs on both return paths.
                dataSource.close();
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
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

            // CallerThreadExecutor runs the subscriber callbacks on whichever thread delivers the
            // result, without switching threads.
            Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // When isFinished() is false nothing happens here: no listener call and no close().
                    if (dataSource.isFinished()) {
                        if (listener != null) {
                            CloseableReference<CloseableImage> result = dataSource.getResult();
                            Bitmap bmp = null;
                            // A finished result that is null or not a CloseableBitmap still goes
                            // to onSuccess with a null bitmap, not to onFailure; only the log line
                            // differs.
                            if (result != null && result.get() instanceof CloseableBitmap) {
                                CloseableBitmap staticImage = (CloseableBitmap) result.get();
                                bmp = staticImage.getUnderlyingBitmap();
                            }
                            // The result reference passes to the listener unclosed, and nothing in
                            // this class releases it afterwards.
                            notifyLoaded(isUIThread, bmp, result, listener);
                            if (bmp != null) {
                                LogUtil.logInfo(TAG, "onResponse:" + url + " Loading success!");
                            } else {
                                LogUtil.logInfo(TAG, "onResponse:" + url + " Loading fail!");
                            }
                        }
                        // Runs for every finished result, even when listener is null; in that case
                        // the result is never read.
                        dataSource.close();
                    }
                }

                @Override
                protected void onFailureImpl(DataSource dataSource) {
                    LogUtil.logError(TAG, url + " Loading fail!");
                    if (listener != null) {
                        notifyFailed(isUIThread, listener);
                    }
                    dataSource.close();
                }
            }, CallerThreadExecutor.getInstance());
        } else {
            // A null or empty url fails without touching Fresco, and the failure follows the same
            // isUIThread posting rule.
            LogUtil.logError(TAG, "Loading image url is empty!");
            if (listener != null) {
                notifyFailed(isUIThread, listener);
            }
        }
    }

    public void releaseImage(CloseableReference image) {
        // Used to release references obtained from getCachedImage or passed to onSuccess.
        CloseableReference.closeSafely(image);
    }


}
