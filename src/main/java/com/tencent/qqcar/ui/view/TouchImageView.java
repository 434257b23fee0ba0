/*
 * An ImageView drawn through a matrix that the user can drag with one finger and pinch-zoom with
 * two. A touch that ends less than 8 px from where it began triggers performClick. At each gesture
 * start the current matrix is copied into savedMatrix, and every move rebuilds matrix from that
 * copy plus the change since the start, so changes do not pile up from event to event. setImage
 * fits a bitmap inside a given width and height and centres it.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.qqcar.utils.LogUtil;

public class TouchImageView extends ImageView {
    
    private static final String TAG = "Touch";
    
    // These matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    
    // We can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    
    // Remember some things for zooming
    PointF start = new PointF();
    /**
     * Pinch centre, fixed when the second finger goes down.
     */
    PointF mid = new PointF();
    /**
     * Finger spacing at pinch start; the denominator of the zoom ratio.
     */
    float oldDist = 1f;
    
    Context context;
    
    public TouchImageView(Context context){
        super(context);
        super.setClickable(true);
        this.context = context;
        initView();
    }
    
    public TouchImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        initView();
    }
    
    /**
     * 初始化视图，设置图片矩阵并处理拖动和缩放的触摸事件
     */
    private void initView() {
        // Initial offset, used until setImage replaces the matrix.
        matrix.setTranslate(1f, 1f);
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        // Returning true consumes every touch event.
        this.setOnTouchListener(new OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event){
                WrapMotionEvent wrappedEvent = WrapMotionEvent.wrap(event);
                // Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match
                // whichever finger is involved.
                switch(wrappedEvent.getAction() & MotionEvent.ACTION_MASK){
                
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        start.set(wrappedEvent.getX(), wrappedEvent.getY());
                        LogUtil.logDebug(TAG, "mode=DRAG");
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_UP:
                        int xDiff = (int) Math.abs(wrappedEvent.getX() - start.x);
                        int yDiff = (int) Math.abs(wrappedEvent.getY() - start.y);
                        // The tap test measures from the ACTION_DOWN position, so it passes even
                        // if the finger wandered and came back.
                        if(xDiff < 8 && yDiff < 8) {
                            performClick();
                        }
                    // ACTION_UP falls through to here, so lifting the last finger also ends the
                    // gesture.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        LogUtil.logDebug(TAG, "mode=NONE");
                        break;
                        
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(wrappedEvent);
                        LogUtil.logDebug(TAG, "oldDist=" + oldDist);
                        // Spacing of 10 px or less starts no zoom, which also keeps oldDist from
                        // being a near-zero divisor.
                        if(oldDist > 10f){
                            savedMatrix.set(matrix);
                            midPoint(mid, wrappedEvent);
                            mode = ZOOM;
                            LogUtil.logDebug(TAG, "mode=ZOOM");
                        }
                        break;
                        
                    case MotionEvent.ACTION_MOVE:
                    
                        if(mode == DRAG)
                        {
                            matrix.set(savedMatrix);
                            // Example: start (100, 100) and current (130, 90) give
                            // postTranslate(30, -10) applied to the saved matrix.
                            matrix.postTranslate(wrappedEvent.getX() - start.x, wrappedEvent.getY() - start.y);
                        }
                        else if(mode == ZOOM)
                        {
                            float newDist = spacing(wrappedEvent);
                            LogUtil.logDebug(TAG, "newDist=" + newDist);
                            if(newDist > 10f)
                            {
                                matrix.set(savedMatrix);
                                // Example: oldDist 200 and newDist 300 give a 1.5× zoom about mid.
                                float scale = newDist / oldDist;
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                        }
                        break;
                }
                // Applied after every event, including those that left the matrix unchanged.
                setImageMatrix(matrix);
                return true;
            }
        });
    }
    
    public void setImage(Bitmap image, int dWidth, int dHeight) {
        super.setImageBitmap(image);
        
        float scale;
        // 如果屏幕高度和图片高度的比大于等于屏幕宽度和图片宽度的比，则以宽先缩放，即 scale等于 屏幕宽度\图片宽度
        // 否则以高先缩放，即scale等于 屏幕高度\图片高度
        if ((double) dHeight / image.getHeight() >= (double) dWidth / image.getWidth()) {
            scale = (float) dWidth / image.getWidth();
        } else {
            scale = (float) dHeight / image.getHeight();
        }
        
        matrix.reset();
        savedMatrix.set(matrix);
        // Scales about the origin, starting from the identity matrix.
        matrix.postScale(scale, scale);
        setImageMatrix(matrix);
        
        // Example: a 1080×1920 area and a 540×540 image give scale 2; the image becomes 1080×1080,
        // leaving 840 px of height, so it is shifted by (0, 420) to centre it.
        float residualHeight = dHeight - image.getHeight() * scale;
        float residualWidth = dWidth - image.getWidth() * scale;
        savedMatrix.set(matrix);
        matrix.set(savedMatrix);
        matrix.postTranslate(residualWidth / 2, residualHeight / 2);
        setImageMatrix(matrix);
    }
    
    /**
     * Reads pointers 0 and 1, so it is called only while two fingers are down.
     */
    private float spacing(WrapMotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    /**
     * Average of the first two pointers' coordinates.
     */
    private void midPoint(PointF point, WrapMotionEvent event){
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
