/*
 * Downloads an image through ImageLoader, then scales and blurs it on a TaskExecutor worker. The
 * result is handed back through a Handler built on the thread that created the view, and the
 * handler's message goes to ImageHandlerCallback. The bitmap field holds the latest downloaded
 * source and is replaced by its blurred copy only if no newer source has arrived in the meantime.
 * loadBlurredImage must be called first, because the target size, radius and strength it stores
 * are what applyBlur reads.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqcar.job.image.ImageCallback;
import com.tencent.qqcar.job.image.ImageLoader;
import com.tencent.qqcar.job.image.ImageRequest;
import com.tencent.qqcar.manager.task.TaskExecutor;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.utils.BitmapUtils;
import com.tencent.qqcar.utils.LogUtil;

public class BlurAsyncImageView extends ImageView implements ImageCallback {

    /**
     * The request for currentUrl. It is cleared when the request fails, answers, or is served from
     * the loader at once.
     */
    private ImageRequest imageJob;

    /**
     * URL of the most recent request; callbacks for any other URL are ignored. Unlike loadedUrl,
     * it is kept after a failure.
     */
    private String currentUrl;
    /** 请求图片的URL */
    private String loadedUrl;
    /** 目标图片的宽度 */
    float targetWidth;
    /** 目标图片的高度 */
    float targetHeight;
    /** 模糊度 */
    float blurRadius;
    /** 模糊强度 */
    float blurStrength;

    /** 网络图片加载后的图片，模糊化之前 */
    Bitmap bitmap;
    /** 网络图片加载完毕 */
    protected boolean bitmapReady;

    protected Context context;

    /** 网络图片模糊化的回调用Handler */
    Handler handler = new Handler(new ImageHandlerCallback(this));

    public BlurAsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        // The two-argument constructor chains to the three-argument one, which already sets the
        // context and CENTER_CROP.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public BlurAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** 网络图片模糊化 */
    protected void applyBlur() {
        // A null source or any non-positive size, radius or strength skips blurring entirely. In
        // that case bitmap stays unblurred and no message is sent.
        if (bitmap != null && targetWidth > 0 && targetHeight > 0 && blurRadius > 0
                && blurStrength > 0) {
            // The values are copied to finals so the worker uses this call's values even if a
            // later load changes the fields.
            final Bitmap source = bitmap;
            final float width = targetWidth;
            final float height = targetHeight;
            final float radius = blurRadius;
            final float strength = blurStrength;
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The scale factors map the source onto the target. For example, a 400x400
                        // source with a 200x100 target gives sx 0.5 and sy 0.25.
                        float sx = width / source.getWidth();
                        float sy = height / source.getHeight();
                        // Computed on the worker thread; the field is replaced on the main thread
                        // only if no newer image has arrived meanwhile.
                        Bitmap scaled = BitmapUtils.scaleBitmap(source, sx, sy);
                        final Bitmap blurred = BitmapUtils.blurBitmap(scaled, (int) width,
                                (int) height, radius, strength);
                        // Posting moves the swap onto the handler's thread, so the field is
                        // written there and the message is sent only after the swap.
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // This is an identity check. A new bitmap set by a later response
                                // makes this blurred copy be discarded.
                                if (bitmap == source) {
                                    bitmap = blurred;
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });
                    } catch (OutOfMemoryError e) {
                        LogUtil.handleThrowable(e);
                        //清理缓存
                        ImageLoader.getInstance().trimMemory(50);
                    } catch (Exception e) {
                        LogUtil.handleThrowable(e);
                    }
                }
            });
        }
    }

    public void loadBlurredImage(String url, int placeHolder, int targetWidth, int targetHeight,
            float blurRadius, float blurStrength) {
        // The parameters are stored even for a repeated URL, but no blur is re-run for it; they
        // take effect with the next bitmap.
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.blurRadius = blurRadius;
        this.blurStrength = blurStrength;
        try {
            // Set unless the URL equals loadedUrl; then the current image is kept as it is.
            if (TextUtils.isEmpty(url) || !url.equals(loadedUrl)) {
                setImageResource(placeHolder);
            }

            if (!TextUtils.isEmpty(url)
                    && (loadedUrl == null || !loadedUrl.equals(url))) {
                // Both URLs take the new value. loadedUrl blocks duplicate requests until onError
                // clears it, and currentUrl filters the callbacks.
                this.currentUrl = url;
                // 缓存当前请求的URL
                loadedUrl = url;
                
                // The URL is used both as the address and as the key of the request.
                imageJob = ImageLoader.getInstance().load(loadedUrl, loadedUrl,
                        ImageType.SMALL_IMAGE, this);
                
                // When the loader already holds the bitmap, blurring starts at once and no
                // callback is waited for.
                if (imageJob != null && imageJob.getBitmap() != null) {
                    bitmap = imageJob.getBitmap();
                    bitmapReady = true;
                    applyBlur();
                    imageJob = null;
                }
            }
        } catch (OutOfMemoryError e) {
            LogUtil.handleThrowable(e);
            //清理缓存
            ImageLoader.getInstance().trimMemory(50);
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }

    /** 请求图片失败的回调 */
    @Override
    public void onError(ImageRequest request) {
        // On failure the job is dropped and the URL forgotten so it can be requested again; the
        // placeholder remains.
        if (request != null && currentUrl != null && currentUrl.equals(request.getUrl())) {
            imageJob = null;
            loadedUrl = null;
        }
    }

    @Override
    public void onReceiving(ImageRequest request, int current, int total) {

    }

    /** 加载图片的回调 */
    @Override
    public void onResponse(ImageRequest request) {
        if (request != null && currentUrl != null && currentUrl.equals(request.getUrl())) {
            if (request.getBitmap() != null) {
                // A reply without a bitmap changes nothing but the job. loadedUrl stays set, so
                // the same URL is not requested again.
                bitmap = request.getBitmap();
                bitmapReady = true;
                applyBlur();
            }
            imageJob = null;
        }
    }

}
