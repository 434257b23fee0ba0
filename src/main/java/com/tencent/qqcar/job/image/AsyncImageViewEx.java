/*
 * Extends the image view so that, when one side is fixed, the view's layout size follows the
 * bitmap's aspect ratio. Both display paths are wrapped so that an OutOfMemoryError or any other
 * exception is logged rather than propagated.
 */
package com.tencent.qqcar.job.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.qqcar.utils.LogUtil;

public class AsyncImageViewEx extends AsyncImageView {

    private boolean fixWidth;
    private boolean fixHeight;
    private int fixedSize;

    public AsyncImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 根据图片大小调整自己本身的大小
     * 如果固定宽度，则高度按比例改变；否则固定高度，宽度按比例改变
     */
    private void adjustSizeToBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            final int width;
            final int height;
            // Example with fixWidth and fixedSize 300: a 600x400 bitmap gives height 400*300/600 =
            // 200. Multiplying before dividing keeps integer precision, and the result is
            // truncated.
            if (fixWidth) {
                width = fixedSize;
                height = bitmap.getHeight() * width / bitmap.getWidth();
            } else {
                height = fixedSize;
                width = bitmap.getWidth() * height / bitmap.getHeight();
            }
            // Requires layout params to be present; null params here or a zero bitmap side throw,
            // and both callers catch that.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * 显示占位图
     */
    @Override
    protected void showPlaceholder() {
        try {
            showingBitmap = false;
            if (hasFixedScaleType) {
                // This uses setScaleTypeDirect rather than setScaleType, so the placeholder's
                // fixed type leaves defaultScaleType intact for showBitmap.
                setScaleTypeDirect(fixedScaleType);
            }
            if (useResource) {
                setImageResource(placeholderResId);
            } else {
                // 按图片比例调整大小
                if (fixWidth || fixHeight) {
                    adjustSizeToBitmap(bitmap);
                }
                setImageBitmap(bitmap);
            }
        } catch (OutOfMemoryError e) {
            // 内存不足时让图片加载器释放内存
            LogUtil.handleThrowable(e);
            ImageLoader.getInstance().trimMemory(50);
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        try {
            showingBitmap = true;
            // Goes through the overriding setScaleType, which re-records the same default type.
            setScaleType(defaultScaleType);
            if (clearBackgroundOnLoad) {
                setBackgroundColor(Color.TRANSPARENT);
            }
            // 按图片比例调整大小
            if (fixWidth || fixHeight) {
                adjustSizeToBitmap(bitmap);
            }
            setImageBitmap(bitmap);
            if (showOnLoad) {
                setVisibility(VISIBLE);
            }
        } catch (OutOfMemoryError e) {
            // 内存不足时让图片加载器释放内存
            LogUtil.handleThrowable(e);
            ImageLoader.getInstance().trimMemory(50);
        } catch (Exception e) {
            LogUtil.handleThrowable(e);
        }
    }
}
