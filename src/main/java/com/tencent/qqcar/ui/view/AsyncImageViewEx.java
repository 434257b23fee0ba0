/*
 * Loads a network image through ImageLoader into a MatrixImageView, shows a placeholder in the
 * meantime, and keeps track of whether the real image is on screen. Both public loaders funnel
 * into loadImage. loadImage records the URL as imageKey, cancels the old request, and then either
 * shows a bitmap the loader hands back at once or shows the placeholder and waits for onResponse
 * or onError. The callbacks ignore any request whose URL no longer equals imageKey. Subclasses
 * share the protected state and replace showPlaceholder and showBitmap to change how images are
 * drawn.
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

public class AsyncImageViewEx extends MatrixImageView implements ImageCallback {

    // 图片拉伸类型，按属性值索引
    private static final ScaleType[] SCALE_TYPES = { ScaleType.MATRIX, ScaleType.FIT_XY,
            ScaleType.FIT_START, ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER,
            ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE };

    // 加载图片任务
    private com.tencent.qqcar.job.image.ImageRequest imageJob;

    // 获取图片的配置选项
    private ImageOptions jobTracker;

    // 是否使用占位资源
    protected boolean useResource;

    // 图片链接地址
    private String imageUrl;

    // 占位资源
    protected int imageResId;

    // 图片请求的优先级
    private int requestPriority;

    // 图片是否已加载完成
    protected boolean bitmapLoaded;

    // 视图加载时是否可见
    protected boolean visibleOnLoad = true;

    // 是否清除背景
    protected boolean clearBackground = true;

    // 是否使用缓存
    protected boolean cacheEnabled = true;

    // 跳过内存与本地来源
    private boolean skipCache = false;

    // 上下文
    protected Context context;

    // 占位图片
    protected Bitmap bitmap;

    // 是否设置了图片拉伸类型
    protected boolean scaleTypeSet;

    // 拉伸类型，后期应用
    protected ScaleType pendingScaleType;

    // 默认拉伸类型
    protected ScaleType defaultScaleType;

    // 加载图片标识
    protected Object imageKey;

    // 图片tag
    protected String imageTag;

    /**
     * 初始化
     * 
     * @param context 上下文
     * @param attrs 属性集合
     */
    public AsyncImageViewEx(Context context, AttributeSet attrs) {
        // Delegates with style 0, so attribute parsing happens once.
        this(context, attrs, 0);
    }

    /**
     * 初始化
     * 
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyle 主题
     */
    public AsyncImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute 0 of the AsyncImageView styleable is an index into SCALE_TYPES. -1 means
        // unset, and set values must be 0..7. For example, 3 gives FIT_CENTER.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        int index = a.getInt(0, -1);
        if (index >= 0) {
            scaleTypeSet = true;
            pendingScaleType = SCALE_TYPES[index];
        }
        // Recycling returns the TypedArray to the pool; no reads may follow.
        a.recycle();

        // Taken after the superclass constructor has applied any XML scale type, so it becomes the
        // type used when a real image is shown.
        defaultScaleType = getScaleType();

        setContext(context);
    }

    /**
     * 设置上下文
     * 
     */
    private void setContext(Context context) {
        this.context = context;
    }

    /** 加载图片 */
    private void loadImage(String url, ImageType type, boolean useResource, Bitmap bitmap,
            int placeHolder) {
        // For the same URL no request is issued and the placeholder arguments are ignored. The
        // placeholder is re-shown only if no image has loaded yet.
        if (imageUrl != null && imageUrl.equals(url)) {
            if (!bitmapLoaded) {
                showPlaceholder();
            }
        } else {
            imageUrl = url;

            // The callbacks match request URLs against imageKey, which discards replies for URLs
            // set earlier.
            imageKey = imageUrl;

            this.useResource = useResource;

            // Only one placeholder source is kept: a resource ID, or a bitmap with the ID reset to
            // 0.
            if (useResource) {
                imageResId = placeHolder;
                this.bitmap = null;
            } else {
                imageResId = 0;
                this.bitmap = bitmap;
            }

            // Cancelling before the new load means at most one outstanding job is referenced.
            if (imageJob != null) {
                imageJob.cancel();
                imageJob = null;
            }

            // A null or empty URL never reaches the loader; only the placeholder is shown.
            if (imageUrl == null || "".equals(imageUrl)) {
                showPlaceholder();
            } else {
                // The view registers itself as the callback, so results come back through
                // onResponse or onError.
                imageJob = ImageLoader.getInstance().load(imageUrl, imageKey, imageTag, type,
                        JobPriorities.DEFAULT, false, cacheEnabled, skipCache, false,
                        requestPriority, this, jobTracker);
                // A job that already carries a bitmap is displayed at once and released. Otherwise
                // the placeholder shows until a callback arrives.
                if (imageJob != null && imageJob.getBitmap() != null) {
                    showBitmap(imageJob.getBitmap());
                    imageJob = null;
                } else {
                    showPlaceholder();
                }
            }
        }
    }

    /** 展示占位图 */
    protected void showPlaceholder() {
        try {
            bitmapLoaded = false;

            // super.setScaleType skips the override below, so defaultScaleType still holds the
            // type that showBitmap restores.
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

    /** 展示图片 */
    protected void showBitmap(Bitmap bitmap) {
        try {
            bitmapLoaded = true;
            // Goes through the override, which restores the default type after the placeholder's
            // pending one and stores it again.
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

    /** 图片是否已加载成功 */
    public boolean isLoadSuccess() {
        // Becomes true in showBitmap and false again in every showPlaceholder, including one
        // triggered by a repeat of the same URL before loading finishes.
        return bitmapLoaded;
    }

    /** 应用拉伸类型*/
    public void applyScaleType(ScaleType scaleType) {
        // Bypasses the override, so defaultScaleType is untouched and the next showBitmap switches
        // back to it.
        super.setScaleType(scaleType);
    }

    /** 图片展示带占位提示 */
    public void loadImageWithPlaceholder(String url, int placeHolder) {
        // Always uses ImageType.SMALL_IMAGE and a resource placeholder.
        loadImage(url, ImageType.SMALL_IMAGE, true, null, placeHolder);
    }
    
    /**按图片类型加载，带占位提示*/
    public void loadImageOfType(String url, ImageType type, int placeHolder){
        loadImage(url, type, true, null, placeHolder);
    }

    /** 展示时是否可见 */
    public void setVisibleOnLoad(boolean visibleOnLoad) {
        // When false, showBitmap leaves the view's visibility as it is.
        this.visibleOnLoad = visibleOnLoad;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onError(ImageRequest request) {
        // Requests for any URL other than imageKey are ignored, so a late failure cannot hide a
        // newer image.
        if (request != null && imageKey != null && imageKey.equals(request.getUrl())) {
            showPlaceholder();
            imageJob = null;
        }
    }

    @Override
    public void onReceiving(ImageRequest request, int currSize, int totalSize) {

    }

    /** 图片请求结果 */
    @Override
    public void onResponse(ImageRequest request) {
        if (request != null && imageKey != null && imageKey.equals(request.getUrl())) {
            // A reply without a bitmap falls back to the placeholder.
            if (request.getBitmap() != null) {
                showBitmap(request.getBitmap());
            } else {
                showPlaceholder();
            }
            imageJob = null;
        }
    }
    

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Records the caller's choice as defaultScaleType, the type showBitmap reapplies after
        // each placeholder.
        this.defaultScaleType = scaleType;
        super.setScaleType(scaleType);
    }

}
