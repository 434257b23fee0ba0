/*
 * Loads a network image through ImageLoader into a CircleImageView, showing a placeholder until
 * the result arrives. loadImage is the single entry point behind both public loaders. It remembers
 * the URL as imageKey, cancels any previous request, and either shows a bitmap the loader already
 * holds or shows the placeholder and waits. onResponse and onError act only on requests whose URL
 * still equals imageKey, so answers for an abandoned URL are dropped. Scale types are tracked in
 * two fields: pendingScaleType for the placeholder and defaultScaleType for the loaded image.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.job.image.ImageCallback;
import com.tencent.qqcar.job.image.ImageLoader;
import com.tencent.qqcar.job.image.ImageRequest;
import com.tencent.qqcar.job.image.options.ImageOptions;
import com.tencent.qqcar.job.jobqueue.JobPriorities;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.utils.LogUtil;

public class AsyncCircleImageView extends CircleImageView implements ImageCallback {

    /**
     * The order matches the integer values of the styleable attribute. For example, 6 selects
     * CENTER_CROP, and any value must lie in 0..7.
     */
    private static final ScaleType[] SCALE_TYPES = { ScaleType.MATRIX, ScaleType.FIT_XY,
            ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER,
            ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE };

    /**
     * 图片加载任务
     */
    private ImageRequest imageJob;

    /**
     * 图片加载选项
     */
    private ImageOptions jobTracker;

    /**
     * 是否使用资源
     */
    protected boolean useResource;

    /**
     * 图片地址
     */
    private String imageUrl;

    /**
     * 图片资源ID
     */
    protected int imageResId;

    /**
     * 请求优先级
     */
    private int requestPriority;

    /**
     * 图片是否加载完毕
     */
    protected boolean bitmapLoaded;

    /**
     * onLoad的时候是否显示
     */
    protected boolean visibleOnLoad = true;

    /**
     * 是否清除背景
     */
    protected boolean clearBackground = true;

    /**
     * 是否使用缓存
     */
    protected boolean cacheEnabled = true;

    /**
     * 是否清除缓存重新下载
     */
    private boolean skipCache = false;

    /**
     * Context
     */
    protected Context context;

    /**
     * 占位图片
     */
    protected Bitmap bitmap;

    /**
     * ScaleType已经被设置
     */
    protected boolean scaleTypeSet;

    /**
     * 待生效的ScaleType
     */
    protected ScaleType pendingScaleType;

    /**
     * 默认的ScaleType
     */
    protected ScaleType defaultScaleType;

    /**
     * 图片标识
     */
    protected Object imageKey;

    /**
     * 图片TAG
     */
    protected String imageTag;

    public AsyncCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads attribute 0 of the AsyncImageView styleable. A missing attribute gives -1, which
        // leaves scaleTypeSet false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        int index = a.getInt(0, -1);
        if (index >= 0) {
            scaleTypeSet = true;
            pendingScaleType = SCALE_TYPES[index];
        }
        // The TypedArray must be recycled after its last read, and the index was already copied
        // out above.
        a.recycle();

        // Captures whatever scale type the superclass constructor left. showBitmap restores it
        // after a placeholder used pendingScaleType.
        defaultScaleType = getScaleType();

        setContext(context);
    }

    /**
     * 
     * setContext(初始化Context)
     * 
     * @param context
     */
    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 加载图片 showPlaceholder：显示默认图片 showBitmap：显示加载图片
     * 
     * @param url 网路图片地址
     * @param useResource 是否使用占位资源图片
     * @param bitmap 占位图片
     * @param placeHolder 占位资源ID
     */
    private void loadImage(String url, ImageType type, boolean useResource, Bitmap bitmap,
            int placeHolder) {
        // A repeated URL starts no new request, and new placeholder arguments are ignored. For
        // example, loading "a" twice while the first request is pending only re-shows the
        // placeholder.
        if (imageUrl != null && imageUrl.equals(url)) {
            if (!bitmapLoaded) {
                showPlaceholder();
            }
        } else {
            // imageKey is compared with request URLs in the callbacks. Updating it here is what
            // makes replies for the previous URL be ignored.
            imageUrl = url;

            imageKey = imageUrl;

            this.useResource = useResource;

            // Resource mode and bitmap mode are exclusive, and the unused placeholder field is
            // reset so showPlaceholder cannot draw a stale one.
            if (useResource) {
                imageResId = placeHolder;
                this.bitmap = null;
            } else {
                imageResId = 0;
                this.bitmap = bitmap;
            }

            // The previous URL's request is cancelled before a new one is issued, so at most one
            // job is referenced.
            if (imageJob != null) {
                imageJob.cancel();
                imageJob = null;
            }

            // A null or empty URL skips the loader and shows the placeholder. A null first call
            // still takes this branch because imageUrl starts null.
            if (imageUrl == null || "".equals(imageUrl)) {
                showPlaceholder();
            } else {
                // This view passes itself as the callback, so the result arrives through
                // onResponse or onError.
                imageJob = ImageLoader.getInstance().load(imageUrl, imageKey, imageTag, type,
                        JobPriorities.DEFAULT, false, cacheEnabled, skipCache, false,
                        requestPriority, this, jobTracker);
                // When the loader returns a job that already carries a bitmap, it is shown
                // immediately and the job is dropped. Otherwise the placeholder shows until a
                // callback arrives.
                if (imageJob != null && imageJob.getBitmap() != null) {
                    showBitmap(imageJob.getBitmap());
                    imageJob = null;
                } else {
                    showPlaceholder();
                }
            }
        }
    }

    /**
     * 
     * showPlaceholder(展示占位图)
     * 
     */
    protected void showPlaceholder() {
        try {
            bitmapLoaded = false;

            // Calls the superclass directly, so defaultScaleType, which only this class's override
            // writes, keeps the value that showBitmap needs.
            if (scaleTypeSet) {
                super.setScaleType(pendingScaleType);
            }
            if (useResource) {
                setImageResource(imageResId);
            } else {
                setImageBitmap(bitmap);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.handleThrowable(e);
            //清理缓存
            ImageLoader.getInstance().trimMemory(50);
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }

    /**
     * 
     * showBitmap(展示任务下载的图片)
     * 
     * @param bitmap 图片
     */
    protected void showBitmap(Bitmap bitmap) {
        try {
            bitmapLoaded = true;
            // Goes through the override here, which re-stores defaultScaleType and undoes the
            // placeholder's pending type.
            setScaleType(defaultScaleType);
            if (clearBackground) {
                this.setBackgroundColor(Color.TRANSPARENT);
            }
            setImageBitmap(bitmap);
            if (visibleOnLoad) {
                this.setVisibility(View.VISIBLE);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.handleThrowable(e);
            //清理缓存
            ImageLoader.getInstance().trimMemory(50);
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }

    /**
     * 
     * loadImageWithPlaceholder(异步加载资源型图片)
     * 
     * @param url 网络图片地址
     * @param placeHolder 占位资源ID
     */
    public void loadImageWithPlaceholder(String url, int placeHolder) {
        // Always requests ImageType.SMALL_IMAGE with a resource placeholder.
        loadImage(url, ImageType.SMALL_IMAGE, true, null, placeHolder);
    }

    /**
     * 
     * loadImageOfType(根据图片类型加载图片)
     * 
     * @param url 图片网络地址
     * @param type 图片所属类型
     * @param placeHolder 占位资源ID
     */
    public void loadImageOfType(String url, ImageType type, int placeHolder) {
        loadImage(url, type, true, null, placeHolder);
    }

    @Override
    public void onError(ImageRequest request) {
        // Only a failure for the URL currently wanted restores the placeholder. A stale request,
        // or any request once imageKey is null, is ignored.
        if (request != null && imageKey != null && imageKey.equals(request.getUrl())) {
            showPlaceholder();
            imageJob = null;
        }
    }

    @Override
    public void onReceiving(ImageRequest request, int currSize, int totalSize) {

    }

    @Override
    public void onResponse(ImageRequest request) {
        if (request != null && imageKey != null && imageKey.equals(request.getUrl())) {
            // A successful reply without a bitmap is treated like a failure and shows the
            // placeholder.
            if (request.getBitmap() != null) {
                showBitmap(request.getBitmap());
            } else {
                showPlaceholder();
            }
            imageJob = null;
        }
    }

    /**
     * 
     * setScaleType(设置图片拉伸类型)
     * 
     * @param scaleType 图片拉伸类型
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Updates defaultScaleType, so a caller's choice survives later placeholder swaps.
        this.defaultScaleType = scaleType;
        super.setScaleType(scaleType);
    }

}
