// Stand-in for the QBar code scanner SDK: the scan window over the camera preview, a square in
// the middle of the given area with the rest dimmed, and a scan line moving down while visible.
package com.tencent.qbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ScanFrameView extends View {
    private static final long LINE_PERIOD_MS = 2000;

    private final Rect frameRect;
    private final Paint maskPaint = new Paint();
    private final Paint linePaint = new Paint();
    private boolean scanLineVisible;

    public ScanFrameView(Context context, int width, int height) {
        super(context);
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = Math.max(0, (height - side) / 3);
        frameRect = new Rect(left, top, left + side, top + side);
        maskPaint.setColor(Color.argb(0x80, 0, 0, 0));
        linePaint.setColor(Color.rgb(0x2c, 0xc1, 0x5c));
        linePaint.setStrokeWidth(Math.max(2f, context.getResources().getDisplayMetrics().density * 2));
    }

    public Rect getFrameRect() {
        return frameRect;
    }

    public void setScanLineVisible(boolean visible) {
        scanLineVisible = visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, w, frameRect.bottom, maskPaint);
        canvas.drawRect(0, frameRect.bottom, w, h, maskPaint);
        if (scanLineVisible) {
            float phase = (System.currentTimeMillis() % LINE_PERIOD_MS) / (float) LINE_PERIOD_MS;
            float y = frameRect.top + phase * frameRect.height();
            canvas.drawLine(frameRect.left, y, frameRect.right, y, linePaint);
            postInvalidateDelayed(30);
        }
    }
}
