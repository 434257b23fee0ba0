package com.tencent.qqcar.job.image;

import android.graphics.Bitmap;

import com.tencent.qqcar.job.image.config.DecodeOption;
import com.tencent.qqcar.job.image.options.ImageOptions;
import com.tencent.qqcar.job.jobqueue.Priority;
import com.tencent.qqcar.model.ImageType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads pictures for views through the ImageManager and reports to an ImageCallback. Requests in
 * flight are kept here until they finish or are cancelled, since the manager holds its listeners
 * only weakly.
 */
public class ImageLoader {

    private static volatile ImageLoader instance;

    private final Set<ImageRequest> inFlight = Collections.synchronizedSet(new HashSet<ImageRequest>());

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
     * Loads url at normal priority.
     */
    public ImageRequest load(String url, Object key, ImageType imageType, ImageCallback callback) {
        return load(url, key, null, imageType, Priority.MID, false, true, false, false, 0, callback, null);
    }

    /**
     * Loads url. A picture already in the memory cache is in the returned request at once and no
     * callback follows; otherwise the callback hears of it later.
     *
     * @param key          the caller's key, returned by ImageRequest.getKey
     * @param tag          group of the load (loads of one group can be cancelled together)
     * @param priority     see Priority
     * @param showProcess  report download progress through onReceiving
     * @param continueLast resume a download cut off earlier
     * @param batchResponse deliver the result in a batch after delayTime instead of at once
     * @param preload      load into the caches only, without callbacks
     * @param delayTime    delay of a batched result (ms)
     * @param options      size to decode to, or null for the picture's own
     * @return the request, or null for an empty url
     */
    public ImageRequest load(String url, Object key, String tag, ImageType imageType, int priority,
            boolean showProcess, boolean continueLast, boolean batchResponse, boolean preload,
            int delayTime, ImageCallback callback, ImageOptions options) {
        if (url == null || url.length() == 0) {
            return null;
        }
        DecodeOption decodeOption = options != null ? options.toDecodeOption() : null;
        ImageRequest request = new ImageRequest(url, key, tag, imageType, preload ? null : callback);
        inFlight.add(request);
        ImageManager.ImageContainer container = ImageManager.getInstance().loadImage(url, key,
                tag, imageType, priority, showProcess, continueLast, batchResponse, delayTime,
                preload ? null : request, decodeOption);
        request.setContainer(container);
        if (container == null || request.getBitmap() != null || preload) {
            inFlight.remove(request);
        }
        return request;
    }

    /**
     * The picture of url if it is in the memory cache.
     */
    public Bitmap getBitmap(String url, ImageType imageType) {
        return ImageManager.getInstance().getImageFromMemCache(url, imageType);
    }

    public void clearCache() {
        ImageManager.getInstance().getMemoryCache().clear();
    }

    /**
     * Frees memory at a trim level (as in ComponentCallbacks2): from 60 on the cache is emptied,
     * below that it is cut to half its size.
     */
    public void trimCache(int level) {
        if (level >= 60) {
            clearCache();
        } else {
            ImageManager.getInstance().getMemoryCache().trimMemory();
        }
    }

    public void trimMemory(int level) {
        trimCache(level);
    }

    void finished(ImageRequest request) {
        inFlight.remove(request);
    }
}
