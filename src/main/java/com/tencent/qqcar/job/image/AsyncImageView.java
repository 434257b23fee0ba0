/*
 * Displays an image fetched through ImageLoader, showing a placeholder resource until the bitmap
 * arrives. Each load stores its URL as the request key, cancels the previous request and passes
 * the view itself as the callback. onResponse and onError act only while the request's key equals
 * the current key, so results for a replaced URL are dropped. Two scale types are kept: an
 * optional fixed one from XML for placeholders, and defaultScaleType for loaded bitmaps.
 */
package com.tencent.qqcar.job.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.job.image.options.ImageOptions;
import com.tencent.qqcar.job.jobqueue.JobPriorities;
import com.tencent.qqcar.model.ImageType;

/**
 * 提供最基础的图片加载功能
 */
public class AsyncImageView extends ImageView implements ImageCallback {
    /**
     * Order matters: the integer read at index 0 of the AsyncImageView styleable picks the entry,
     * so 6 selects CENTER_CROP.
     */
    private static final ScaleType[] scaleTypes = new ScaleType[]{
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE,
    };

    private ImageRequest task;
    private ImageOptions options;

    protected Context context;

    // flags
    protected boolean showOnLoad = true;
    protected boolean clearBackgroundOnLoad = true;
    protected boolean cacheToDisk = true;
    private boolean cacheInMemory = false;

    protected boolean hasFixedScaleType = false;
    protected ScaleType fixedScaleType;
    protected ScaleType defaultScaleType;

    protected Object key;
    protected Bitmap bitmap;
    /**
     * Set once a loaded bitmap is shown, so a repeated load of the same URL leaves that bitmap in
     * place.
     */
    protected boolean showingBitmap;
    private String imageUrl;
    protected int placeholderResId;
    protected boolean useResource;
    private int flags;
    protected String extra;

    public AsyncImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.AsyncImageView);

        // scale type
        final int scaleTypeIndex = a.getInt(0, -1);
        if (scaleTypeIndex >= 0) {
            this.hasFixedScaleType = true;
            this.fixedScaleType = scaleTypes[scaleTypeIndex];
        }
        a.recycle();

        // Captures the scale type the superclass applied from XML, which showBitmap restores after
        // a placeholder used the fixed type.
        defaultScaleType = getScaleType();

        setContext(context);
    }

    private void setContext(Context con) {
        this.context = con;
    }


    private void loadImageInternal(String url, ImageType imageType,
                                   boolean useResource, Bitmap bitmap, int defaultResourceId) {
        // Same URL means no new request, and the placeholder is reapplied only if the bitmap has
        // not arrived yet.
        if (imageUrl != null && this.imageUrl.equals(url)) {
            if (!showingBitmap) {
                showPlaceholder();
            }
            return;
        }

        this.imageUrl = url;
        this.key = imageUrl;
        this.useResource = useResource;
        if (useResource) {
            this.placeholderResId = defaultResourceId;
            this.bitmap = null;
        } else {
            this.placeholderResId = 0;
            this.bitmap = bitmap;
        }

        // Late callbacks of the cancelled request would be ignored anyway, since the key has
        // already changed.
        if (task != null) {
            task.cancel();
            task = null;
        }
        // A null or empty URL never reaches the loader.
        if (imageUrl == null || "".equals(imageUrl)) {
            showPlaceholder();
        } else {
            task = ImageLoader.getInstance().load(imageUrl, key, extra, imageType,
                    JobPriorities.DEFAULT, false, cacheToDisk, cacheInMemory, false, flags, this, options);
            // A bitmap available straight away is shown now and the finished request is dropped;
            // otherwise the placeholder stays until a callback arrives.
            if (task != null && task.getBitmap() != null) {
                showBitmap(task.getBitmap());
                task = null;
            } else {
                showPlaceholder();
            }
        }
    }

    protected void showPlaceholder() {
        showingBitmap = false;
        if (hasFixedScaleType) {
            // This calls super, so the placeholder's fixed type does not overwrite
            // defaultScaleType.
            super.setScaleType(fixedScaleType);
        }
        if (useResource) {
            setImageResource(placeholderResId);
        } else {
            setImageBitmap(bitmap);
        }
    }

    protected void showBitmap(Bitmap bitmap) {
        showingBitmap = true;
        this.setScaleType(defaultScaleType);
        if (clearBackgroundOnLoad) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        setImageBitmap(bitmap);
        if (showOnLoad) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {

        // Any outside change of scale type becomes the type restored when a loaded bitmap is
        // shown.
        defaultScaleType = scaleType;
        super.setScaleType(scaleType);
    }

    /**
     * Changes the shown scale type but not defaultScaleType; subclasses need it because their
     * super.setScaleType reaches the override above.
     */
    public void setScaleTypeDirect(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    public void loadImage(String url, ImageType imageType,
                          int defaultResourceId) {
        loadImageInternal(url, imageType, true, null, defaultResourceId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onError(ImageRequest request) {
        // The key match filters out failures of requests replaced by a later load.
        if (request != null && key != null && key.equals(request.getKey())) {
            showPlaceholder();
            task = null;
        }
    }

    @Override
    public void onReceiving(ImageRequest request, int bytesRead, int totalBytes) {
    }

    @Override
    public void onResponse(ImageRequest request) {
        if (request != null && key != null && key.equals(request.getKey())) {
            if (request.getBitmap() != null) {
                showBitmap(request.getBitmap());
            } else {
                showPlaceholder();
            }
            task = null;
        }
    }

}
