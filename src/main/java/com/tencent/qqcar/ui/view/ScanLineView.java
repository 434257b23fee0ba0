/*
 * Draws a scan image that slides down the view over and over. Each onDraw moves the image 25 px
 * down and asks for the next redraw after 10 ms. Once the image reaches the bottom edge, it jumps
 * back to just above the top. The drawing area comes from the constructor's width and height, not
 * from layout measurement.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.tencent.qqcar.R;

public class ScanLineView extends View {

    BitmapDrawable scanImage;
    private Rect scanRect;
    private int scanY;
    private Paint linePaint;
    private int viewWidth;
    private int viewHeight;

    private int imageHeight = 0;

    /**
     * The starting position is set in the first onDraw, with the image placed fully above the view
     * at minus its height.
     */
    private boolean firstFrame = true;

    public ScanLineView(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;

        linePaint = new Paint();
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(10);
        linePaint.setStyle(Paint.Style.STROKE);

        scanImage = (BitmapDrawable) getResources().getDrawable(R.drawable.scan_image);

        scanRect = new Rect();
        scanRect.left = 0;
        scanRect.right = width;
        imageHeight = scanImage.getBitmap().getHeight();

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.sixty_percent_black));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (firstFrame) {
            firstFrame = false;
            scanY = -imageHeight;
        }

        // Example with an image 100 px tall and a view 500 px tall: the first frame draws at -75,
        // and each later frame moves 25 px down. When scanY reaches 500, it is reset to -100 and
        // drawn there in that same frame.
        scanY += 25;

        if (scanY >= viewHeight) {
            scanY = -imageHeight;
        }

        scanRect.top = scanY;
        scanRect.bottom = scanY + imageHeight;

        if (scanImage != null) {
            // The bitmap is stretched into scanRect, which spans the full width passed in and the
            // image's own height.
            canvas.drawBitmap(scanImage.getBitmap(), null, scanRect, linePaint);
        }

        // Only the area from (0,0) to the width and height passed in is invalidated. Each draw
        // schedules the next one, so the animation runs as long as the view keeps being drawn.
        postInvalidateDelayed(10, 0, 0, viewWidth, viewHeight);
    }
}
