/*
 * Puts a downloaded image into the view's background while the multi-image selector stays as the
 * foreground drawable. The request, cache and callback flow is inherited from AsyncImageViewEx,
 * and only showPlaceholder and showBitmap are overridden. A placeholder is shown only in resource
 * mode, and as a background resource.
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
import com.tencent.qqcar.utils.LogUtil;

public class AsyncBgImageViewEx extends AsyncImageViewEx {

    public AsyncBgImageViewEx(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor, which sets the selector too, so it is applied
        // twice.
        this(context, attrs, 0);
        setImageResource(R.drawable.muti_image_bg_selector);
    }

    public AsyncBgImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageResource(R.drawable.muti_image_bg_selector);
    }

    @Override
    protected void showPlaceholder() {
        try {
            bitmapLoaded = false;
            // super is AsyncImageViewEx, and its setScaleType override also records the type as
            // defaultScaleType. showBitmap then restores that pending type rather than the one
            // captured at construction.
            if (scaleTypeSet) {
                super.setScaleType(pendingScaleType);
            }
            if (useResource) {
                // A placeholder bitmap is ignored; without a resource, the background left by the
                // previous load remains.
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
            if (clearBackground) {
                this.setBackgroundColor(Color.TRANSPARENT);
            }
            // Setting the drawable replaces the cleared color, so the transparent step matters
            // only if setting the drawable fails.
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

}
