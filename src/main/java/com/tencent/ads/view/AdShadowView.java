/*
 * Draws two translucent black bands over a view, one fading out downward from the top edge and one
 * fading in toward the bottom edge, so controls laid over the video stay readable.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

/**
 * 盖在广告视频上的上下两条渐变阴影，让上面的按钮和文字看得清。
 */
public class AdShadowView extends View {
    /**
     * Fraction of the height each band covers; at a height of 1000 px the bands span 0 to 200 and
     * 800 to 1000.
     */
    private static final float SHADOW_RATIO = 0.2f;
    private static final int SHADOW_COLOR = 0x80000000;

    private final Paint paint = new Paint();

    public AdShadowView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float shadow = h * SHADOW_RATIO;
        paint.setShader(new LinearGradient(0, 0, 0, shadow, SHADOW_COLOR, 0, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, shadow, paint);
        paint.setShader(new LinearGradient(0, h - shadow, 0, h, 0, SHADOW_COLOR, Shader.TileMode.CLAMP));
        canvas.drawRect(0, h - shadow, w, h, paint);
    }
}
