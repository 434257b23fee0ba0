/*
 * Shows a downloaded image as the view's background rather than its foreground drawable. Loading,
 * caching and the loader callbacks all come from AsyncImageViewEx; only how the placeholder and
 * the result are drawn is changed here. Every constructor sets the multi-image selector as the
 * foreground image, so it is drawn on top of whatever background the load leaves. A failed load
 * also clears the tag that later requests pass to the loader.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.job.image.ImageLoader;
import com.tencent.qqcar.job.image.ImageRequest;
import com.tencent.qqcar.utils.LogUtil;

public class AsyncBgImageView extends AsyncImageViewEx {

    public AsyncBgImageView(Context context) {
        // Chains to the three-argument constructor, which already sets the selector, so the call
        // below sets the same resource again.
        this(context, null);
        setImageResource(R.drawable.muti_image_bg_selector);
    }

    public AsyncBgImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setImageResource(R.drawable.muti_image_bg_selector);
    }

    public AsyncBgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.muti_image_bg_selector);
    }

    @Override
    protected void showPlaceholder() {
        try {
            bitmapLoaded = false;
            // Here super is AsyncImageViewEx, whose setScaleType also stores the value in
            // defaultScaleType. So once a pending type has been applied, the next showBitmap
            // applies that same pending type.
            if (scaleTypeSet) {
                super.setScaleType(pendingScaleType);
            }
            // Outside resource mode nothing is drawn. The placeholder bitmap that the base class
            // keeps is not used here.
            if (useResource) {
                this.setBackgroundResource(imageResId);
            }
        } catch (OutOfMemoryError e) {
            LogUtil.handleThrowable(e);
            //清理缓存
            ImageLoader.getInstance().trimMemory(50);
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void showBitmap(Bitmap bitmap) {
        try {
            bitmapLoaded = true;
            setScaleType(defaultScaleType);
            // The color is cleared first, and then the background is replaced by the bitmap. The
            // deprecated BitmapDrawable(Bitmap) constructor is the reason for the suppression
            // above.
            if (clearBackground) {
                this.setBackgroundColor(Color.TRANSPARENT);
            }
            this.setBackgroundDrawable(new BitmapDrawable(bitmap));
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

    @Override
    public void onError(ImageRequest request) {
        // super.onError shows the placeholder only when the failed URL matches imageKey. The tag
        // is cleared in every case, so the next load passes a null tag to ImageLoader.
        super.onError(request);
        imageTag = null;
    }

}
