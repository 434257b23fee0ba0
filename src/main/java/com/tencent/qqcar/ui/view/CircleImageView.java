/*
 * Draws the view's bitmap as a circle inscribed in the padded content area, scaled like centerCrop
 * so the circle is fully covered. Drawables that are not BitmapDrawable, or that hold no bitmap,
 * fall back to ImageView's own drawing. The paint and matrix are reused on every draw, but a new
 * BitmapShader is built each time.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片按 centerCrop 缩放后裁成内切圆绘制（如头像）。非位图的 Drawable 按原样绘制。
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A zero-sized view or bitmap draws nothing, which also keeps the scale below from
        // dividing by zero.
        if (width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        // centerCrop: 较短的一边铺满圆的直径
        float diameter = radius * 2;
        // Example: a 100-pixel circle and a 200x100 bitmap give max(0.5, 1.0) = 1.0. The height
        // fits exactly and the wider sides are cut off.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the circle. In the example above, cx = 50 puts the bitmap's
        // left edge at 50 - 200 * 1.0 / 2 = -50.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }
}
