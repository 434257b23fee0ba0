/*
 * An animation that moves and resizes an ImageView inside a FrameLayout. Each frame it
 * interpolates the view's left and top margins and its layout width and height linearly from start
 * to end values. When the bitmap's own width and height are positive, each frame also rebuilds a
 * center-crop image matrix through ImageUtils, so the picture keeps filling the changing view.
 */
package com.tencent.qqcar.ui.view;

import android.graphics.Matrix;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqcar.utils.ImageUtils;

public class ImageScaleAnimation extends Animation {

    private ImageView imageView;
    private int startX;
    private int endX;
    private int startY;
    private int endY;
    private int startWidth;
    private int endWidth;
    private int startHeight;
    private int endHeight;
    /**
     * The source image size; if either value is zero or negative, the image matrix is left
     * untouched.
     */
    private int imageWidth;
    private int imageHeight;

    public ImageScaleAnimation(ImageView imageView, int imageWidth, int imageHeight,
                               int startX, int endX, int startY, int endY,
                               int startWidth, int endWidth,
                               int startHeight, int endHeight) {
        this.imageView = imageView;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.startWidth = startWidth;
        this.startHeight = startHeight;
        this.endWidth = endWidth;
        this.endHeight = endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel. For
        // example, a start width of 100, an end width of 301 and a time of 0.5 give 100 + 0.5 +
        // 100.5 = 201.
        int currX = (int) (startX + 0.5 + (endX - startX) * interpolatedTime);
        int currY = (int) (startY + 0.5 + (endY - startY) * interpolatedTime);
        int currWidth = (int) (startWidth + 0.5 + (endWidth - startWidth) * interpolatedTime);
        int currHeight = (int) (startHeight + 0.5 + (endHeight - startHeight) * interpolatedTime);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = currWidth;
        layoutParams.height = currHeight;
        // This cast makes a FrameLayout parent a precondition: other layout params throw
        // ClassCastException. The right and bottom margins are forced to 0.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
        params.setMargins(currX, currY, 0, 0);
        imageView.setLayoutParams(params);
        if (imageWidth > 0 && imageHeight > 0) {
            // The matrix is computed from the view's current getWidth and getHeight together with
            // the bitmap size.
            Matrix matrix = ImageUtils.centerCropMatrix(imageView.getImageMatrix(), ImageView.ScaleType.CENTER_CROP, imageView.getWidth(), imageView.getHeight(), imageWidth, imageHeight);
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
