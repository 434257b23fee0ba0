/*
 * Image view for a gallery page that pans with one finger, zooms with a pinch or a double tap, and
 * keeps gliding briefly after a drag ends. All placement lives in one Matrix. onMeasure fits the
 * bitmap into the view and sets the base offsets. Touch handling and ScaleListener then post-scale
 * and post-translate it, while translateBy, updateScrollRange and updateBounds keep the
 * translation within range and the edge flags current. Those flags and touchMode drive the answers
 * of interceptTouchEvent and handleTouchEvent. Image loading reports through the ImageLoadListener
 * callbacks, and the held image reference is released when the view leaves the window.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.DefaulImageUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.qqcar.image.ImageLoadListener;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * The default placeholder bitmap keeps CENTER_INSIDE and gets no scale detector; any other bitmap
 * switches to MATRIX so the hand-built transform applies.
 */
@SuppressLint("NewApi")
/**咨询图片控件**/
public class NewsTouchImageView extends ImageView implements ImageLoadListener, PointerTouchHandler {
    /**图片索引**/
    private int indexInParent = -1;
    /**图片为默认车图时scaleType为centerInside**/
    private boolean centerInside = true;

    /** 拖动模式  **/
    private int touchMode = 0;

    /**
     * How far the translation may go negative on x, which is the scaled width minus the view
     * width. It is negative while the image is narrower than the view.
     */
    private float scrollRangeX; //图片x轴滑动范围

    private float scrollRangeY; //图片y轴滑动范围

    private float imageWidth; //图片宽度

    private float imageHeight; //图片高度

    private float viewWidth; //展示控件宽度

    private float viewHeight; //展示控件高度

    /**
     * Displayed width at currentScale 1, equal to viewWidth - 2 * offsetX as set in onMeasure.
     */
    private float fitWidth; //视图调整到viewport显示后的图片宽度

    private float fitHeight; //视图调整到viewport显示后的图片高度

    /**
     * Filled by Matrix.getValues; index 2 holds the x translation and index 5 the y translation.
     */
    private float[] matrixValues; //存储图片当前位置


    private PointF lastPoint = new PointF();  //当前点
    private PointF midPoint = new PointF(); //二指触摸中点
    private PointF downPoint = new PointF(); //首次落下的触点

    /**
     * Relative to the fitted size rather than bitmap pixels, so 1 means fitted to the view; every
     * zoom path clamps it to minScale..maxScale.
     */
    private float currentScale = 1f; //缩放比（当前）
    private float minScale = 1f; //缩放最小比
    private float maxScale = 3f; //缩放最大比
    /**
     * Finger spacing from the previous event; the manual pinch path divides the new spacing by it
     * to get the step factor.
     */
    private float lastDistance = 1f; //上次二指间距离

    /**
     * Last single-finger move delta in pixels; onDraw multiplies it by flingScale to get each
     * inertia step.
     */
    private PointF velocity = new PointF(0, 0); //速度
    private float flingScale = 0f; //甩动时的比例

    /**
     * Example: with a 1920 px tall view and a 540 px tall fitted image, this y counterpart is
     * (1920 - 540) / 2 = 690.
     */
    private float offsetX; //控件宽度和图片填满viewport后的宽度差/2
    private float offsetY; //控件高度和图片填满viewport后的高度差/2
    /**
     * Only refreshed by loadMatrixValues, so it can be stale until that is called again.
     */
    private float currentTransX; //当前X坐标偏移量
    private float currentTransY; //当前Y坐标偏移量

    /**
     * Reset to 0 after a double tap so that a third tap starts a new pair.
     */
    private long lastClickTime = 0;//上一次点击时间
    private long lastMoveTime = 0; //上次拖动时间
    /**矩阵变换控制**/
    private Matrix imageMatrix = new Matrix();
    /**保存的矩阵**/
    private Matrix savedMatrix = new Matrix();
    /**
     * Set on ACTION_UP and cleared on DOWN and MOVE; onDraw applies inertia only while it is true.
     */
    private boolean isFlinging = false; //是否开启惯性模式
    /**是否初始化**/
    private boolean initialized = false;

    /**点击事件处理**/
    private Handler clickHandler = null;

    /**点击监听**/
    private OnClickListener clickListener;
    /**
     * Hidden on either load result.
     */
    private ProgressBar progressBar;
    /**
     * Becomes true only when a usable bitmap arrives or setSuccess says so; showing the fallback
     * image leaves it unchanged.
     */
    private boolean loaded = false;/**加载图片是否成功，true-->成功，false-->失败**/
    private Bitmap imageBitmap = null;
    private Context context;
    /**
     * Held as Object and cast in the touch listener. When it exists, onScale does the pinch zoom
     * and the manual pinch branch in ACTION_MOVE is skipped.
     */
    private Object scaleDetector;

    private boolean zoomToOriginalSize = false; //是否按图片原始尺寸显示
    /**
     * Both edge flags are recomputed by updateBounds after every move or zoom.
     */
    private boolean atLeftEdge = false;
    private boolean atRightEdge = false;
    /**
     * Handed to ImageLoader.releaseImage when the view is detached.
     */
    private com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> imageReference;

    /**
     * construct
     * @param context
     */
    public NewsTouchImageView(Context context) {
        super(context);
        // super is called because setOnClickListener is overridden and no longer marks the view
        // clickable. Being clickable lets ImageView's own touch handling take the down event, so
        // MOVE and UP keep reaching the listener, which returns false.
        super.setClickable(true);
        this.context = context;
        init();
    }

    public NewsTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        init();
    }

    /**
     * @Title: distance
     * Function: 计算两点间的距离
     */
    private double distance(PointF p1, PointF p2) {
        // Feeds the fling speed in ACTION_MOVE.
        return Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * @Title: spacing
     * Function: 计算二指触点间的距离
     */
    private float spacing(WrapMotionEvent event) {
        // Reads pointer indices 0 and 1 of the event.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * @Title: getMidPoint
     * Function: 计算二指触点的中点
     */
    private PointF getMidPoint(WrapMotionEvent event) {
        // Returns a new point, whereas computeMidPoint writes into one passed in.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    /**
     * @Title: translateBy
     * Function: 按当前点与上一点的移动量平移图片
     */
    private void translateBy(float dx, float dy) { //mMatrixValues[2]:当前x偏移量；mMatrixValues[5]:当前Y偏移量
        // Clamps the requested step so the translation stays in [-scrollRange, 0] on each axis
        // that overflows the view. Example: view 1080, offsetX 0, scale 3 gives scrollRangeX 2160;
        // at transX -2100 a dx of -100 would reach -2200, so dx becomes -60.
        float newWidth = Math.round(fitWidth * currentScale);
        float newHeight = Math.round(fitHeight * currentScale);
        // Refreshes currentTransX and currentTransY before they are compared with the step.
        loadMatrixValues();

        // An image narrower than the view cannot move sideways, so dx is dropped and only y is
        // clamped.
        if (newWidth < viewWidth) { //图片缩放未填满viewport宽度
            dx = 0;
            if (currentTransY + dy > 0) { //超出上边界
                dy = -currentTransY;
            } else if (currentTransY + dy < -scrollRangeY) { //超出下边界
                dy = -(currentTransY + scrollRangeY);
            }
        } else if (newHeight < viewHeight) { //图片缩放未填满viewport高度
            dy = 0;
            if (currentTransX + dx > 0) { //超出左边界
                dx = -currentTransX;
            } else if (currentTransX + dx < -scrollRangeX) { //超出右边界
                dx = -(currentTransX + scrollRangeX);
            }
        } else { //图片缩放填满viewport
            if (currentTransX + dx > 0) { //超出左边界
                dx = -currentTransX;
            } else if (currentTransX + dx < -scrollRangeX) { //超出右边界
                dx = -(currentTransX + scrollRangeX);
            }
            if (currentTransY + dy > 0) { //超出上边界
                dy = -currentTransY;
            } else if (currentTransY + dy < -scrollRangeY) { //超出下边界
                dy = -(currentTransY + scrollRangeY);
            }
        }
        imageMatrix.postTranslate(dx, dy);
        // Keeps the edge flags in line with the new position.
        updateBounds();
    }

    /**
     * 修改中点
     *
     * @param point
     * @param event
     */
    private void computeMidPoint(PointF point, WrapMotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * 更新边界
     */
    private void updateBounds() {
        // atLeftEdge holds while the x translation is zero or positive, as with a letterboxed
        // image whose offsetX is 100. For a wider image, atRightEdge allows its right side to sit
        // up to 10 px past the view edge.
        loadMatrixValues();

        float imageWidth = Math.round(fitWidth * currentScale);
        atLeftEdge = false;
        atRightEdge = false;
        atLeftEdge = -currentTransX <= 0;
        atRightEdge = imageWidth >= viewWidth && (currentTransX + imageWidth - viewWidth < 10)
                || imageWidth <= viewWidth && (-currentTransX + imageWidth <= viewWidth);
    }

    /**
     * @Title: updateScrollRange
     * Function: 更新可滚动范围
     */
    private void updateScrollRange() {
        // Simplifies to fitWidth * s - viewWidth. Example: height 1920 with fitHeight 720 at s = 3
        // gives 2160 - 1920 = 240 px of vertical travel.
        scrollRangeX = viewWidth * currentScale - viewWidth - 2 * offsetX * currentScale;
        scrollRangeY = viewHeight * currentScale - viewHeight - 2 * offsetY * currentScale;
    }

    /**
     * 加载变换矩阵
     */
    private void loadMatrixValues() {
        // The other helpers read the cached translation fields, so they call this first.
        imageMatrix.getValues(matrixValues);
        currentTransX = matrixValues[2];
        currentTransY = matrixValues[5];
    }

    /**
     * @Title: centerImage
     * Function: 图片移动到居中位置
     */
    private void centerImage() {
        // The centered translation is -scrollRange / 2, for example -1080 for a range of 2160, or
        // half the gap when the range is negative. Differences under 0.5 px are ignored. It uses
        // the cached translation, so callers load it first.
        if (Math.abs(currentTransX + scrollRangeX / 2) > 0.5f) {
            imageMatrix.postTranslate(-(currentTransX + scrollRangeX / 2), 0);//x偏移量小于/大于0时移动到中点位置
        }
        if (Math.abs(currentTransY + scrollRangeY / 2) > 0.5f) {
            imageMatrix.postTranslate(0, -(currentTransY + scrollRangeY / 2));
        }
    }

    /**
     * 图片加载失败
     */
    @Override
    public void onFailure(){
        // Only hides the spinner; the loaded flag is left as it is.
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 图片加载成功
     *
     * @param enImage 加载得到的图片
     */
    @Override
    public void onSuccess(Bitmap enImage, com.facebook.common.references.CloseableReference imageReference){
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        // Stored before the bitmap check, so releaseImage frees it even when the fallback image is
        // shown.
        this.imageReference = imageReference;
        if (enImage != null && !enImage.isRecycled()){
            this.setImageBitmap(enImage);
            loaded = true;
            return;
        }
        //图片不可用，显示默认图
        Bitmap bitmap = DefaulImageUtil.getDefaultGalleryImage();
        // loaded stays false here, so isLoaded still reports a failed load.
        setImageBitmap(bitmap);
    }

    /**
     * 设置图片是否加载成功
     * @param success
     */
    public void setSuccess(boolean success){
        loaded = success;
    }

    /**
     * 查询是否加载成功
     * @return
     */
    public boolean isLoaded(){
        return loaded;
    }


    @Override
    public boolean interceptTouchEvent(MotionEvent event) {
        // The edge flags are computed lazily on the first query, so they exist before any touch
        // has moved the image.
        if (!initialized) {
            updateBounds();
            initialized = true;
        }
        boolean pinching = false;
        // Returns true while pinching or at the original scale. Otherwise it returns true unless
        // the image is panned fully to its right edge.
        if(isPinching() || isAtOriginalScale()){
            pinching = true;
        }else{
            pinching = false;
        }
        boolean intercept = false;
        if ((!pinching)) {
            intercept = (!atRightEdge);
        } else {
            intercept = pinching;
        }
        return intercept;
    }


    /**touch事件控制拖动(单指)或缩放(两指)图片
     */
    protected void init() {
        // The handler holds the view weakly, so a pending delayed click does not keep the view
        // alive.
        clickHandler = new WeakClickHandler(NewsTouchImageView.this);
        // onMeasure later replaces this with setScale and the centering offsets.
        imageMatrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(centerInside ? ScaleType.CENTER_INSIDE : ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Any throwable in gesture handling is logged and swallowed. The listener always
                // returns false, so ImageView still handles the event too.
                try {
                    WrapMotionEvent event = WrapMotionEvent.wrap(e);
                    // The detector sees the raw event first; its onScaleBegin sets touchMode 2,
                    // which stops the single-finger pan below.
                    if (scaleDetector != null) {
                        ((ScaleGestureDetector) scaleDetector).onTouchEvent(e);
                    }
                    loadMatrixValues();
                    PointF point = new PointF(event.getX(), event.getY());
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // Starts inertia. The invalidate at the end of the listener makes
                            // onDraw run, and onDraw uses velocity and flingScale.
                            isFlinging = true;
                            touchMode = 0;
                            int xDiff = (int) Math.abs(event.getX() - downPoint.x);
                            int yDiff = (int) Math.abs(event.getY() - downPoint.y);
                            // A release within 10 px of the down point counts as a tap. Two taps
                            // within 600 ms, while the first tap's click is still pending, toggle
                            // between minScale and maxScale. A single tap
                            // posts message 0 after 300 ms, and WeakClickHandler turns that into a
                            // click. A second tap removes the pending message, so a double tap
                            // never fires a click.
                            if (xDiff < 10 && yDiff < 10) { //手指移动范围小于10像素，作为点击事件处理
                                // Example: a tap at 1000 ms posts a click for 1300 ms, and a
                                // second tap at 1250 ms is within 600 ms with the message pending,
                                // so it zooms. From scale 1 it jumps to maxScale around the tap
                                // point; otherwise it returns to minScale around the view center.
                                long time = System.currentTimeMillis();
                                if (time - lastClickTime <= 600 && clickHandler.hasMessages(0)) { //连续两次点击，移除回调及重置变量
                                    clickHandler.removeMessages(0);
                                    float scale;
                                    if (currentScale == 1f) { //放大图片
                                        scale = maxScale / currentScale;
                                        imageMatrix.postScale(scale, scale, downPoint.x, downPoint.y);
                                        currentScale = maxScale;
                                    } else { //恢复原来尺寸
                                        scale = minScale / currentScale;
                                        imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
                                        currentScale = minScale;
                                    }
                                    // The range must be updated before translateBy(0, 0), which
                                    // pulls the scaled image back inside the new bounds.
                                    updateScrollRange();
                                    translateBy(0, 0);
                                    lastClickTime = 0;
                                }
                                else { // 单次点击，更新最后点击时间，添加回调消息
                                    lastClickTime = time;
                                    clickHandler.sendEmptyMessageDelayed(0, 300);
                                }
                                // Any tap that leaves the image at minScale also recenters it.
                                if (currentScale == minScale) {
                                    centerImage();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_DOWN: //触点落下
                            isFlinging = false;
                            // savedMatrix records the starting matrix, and downPoint is later
                            // compared with the release point for tap detection.
                            savedMatrix.set(imageMatrix); //保存当前矩阵值
                            lastPoint.set(event.getX(), event.getY()); //保存当前触点坐标
                            downPoint.set(lastPoint); //保存触点第一次落下的坐标
                            touchMode = 1;
                            break;
                        case MotionEvent.ACTION_MOVE: //单指滑动
                            isFlinging = false;
                            if (touchMode == 1) { //Matrix.postTranslate(dx,dy)  dx为水平偏移，dy为垂直偏移，右和下为正，左和上为负
                                float dx = point.x - lastPoint.x;
                                float dy = point.y - lastPoint.y;
                                long now = System.currentTimeMillis();
                                // Pixels moved per millisecond, damped by 0.94. Example: 30 px in
                                // 10 ms gives 3 * 0.94 = 2.82.
                                flingScale = (float) distance(point, lastPoint) / (now - lastMoveTime) * 0.94f; //移动量/时间
                                lastMoveTime = now;
                                translateBy(dx, dy);
                                velocity.set(dx, dy);
                                lastPoint.set(point.x, point.y);
                                break;
                            }
                            // The hand-rolled pinch below runs only without a scale detector, in
                            // pinch mode, and for a non-default image.
                            if (scaleDetector != null || touchMode != 2 || centerInside) { //两指滑动
                                break;
                            }
                            float newDistance = spacing(event);
                            // Changes in spacing under 10 px or over 50 px in one event are
                            // ignored, so jitter and jumps do not zoom.
                            if (event.getPointerCount() < 2 || 10 > Math.abs(lastDistance - newDistance) || 50 < Math.abs(lastDistance - newDistance)) {
                                break;
                            }
                            float scale = newDistance / lastDistance;
                            lastDistance = newDistance;
                            float lastScale = currentScale;
                            currentScale = currentScale * scale;
                            // Example: at 2.8 a ratio of 1.2 gives 3.36, which is clamped to 3,
                            // and the applied factor becomes 3 / 2.8, about 1.071.
                            if (currentScale > maxScale) { //缩放大于最大比例
                                currentScale = maxScale;
                                scale = maxScale / lastScale;
                            } else if (currentScale < minScale) { //缩放小于最小比例
                                currentScale = minScale;
                                scale = minScale / lastScale;
                            }
                            updateScrollRange(); //更新可滚动范围
                            // While the image does not fill the view on some axis, it scales about
                            // the view center and recenters when shrinking.
                            if (fitWidth * currentScale <= viewWidth || fitHeight * currentScale <= viewHeight) { //图片未填满viewport
                                imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
                                if (scale < 1f) { //缩小未填满时，平移至中心
                                    loadMatrixValues();
                                    if (scale < 1f) {
                                        centerImage();
                                    }
                                }
                            } else { //图片填满viewport
                                // While the image fills the view, it scales about the finger
                                // midpoint. When shrinking, any edge that has moved inside the
                                // view is pulled back.
                                PointF pt = getMidPoint(event);
                                imageMatrix.postScale(scale, scale, pt.x, pt.y);
                                loadMatrixValues();
                                if (scale < 1f) { //缩小时平移图片位置
                                    if (currentTransX < -scrollRangeX) {
                                        imageMatrix.postTranslate(-(currentTransX + scrollRangeX), 0);
                                    } else if (currentTransX > 0) {
                                        imageMatrix.postTranslate(-currentTransX, 0);
                                    }
                                    if (currentTransY < -scrollRangeY) {
                                        imageMatrix.postTranslate(0, -(currentTransY + scrollRangeY));
                                    } else if (currentTransY > 0) {
                                        imageMatrix.postTranslate(0, -currentTransY);
                                    }
                                }
                            }
                            updateBounds();
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN: //两指触点落下
                            // Pinch mode starts only if the two fingers are more than 10 px apart.
                            lastDistance = spacing(event); // 计算二指距离
                            if (lastDistance > 10) {
                                savedMatrix.set(imageMatrix);
                                computeMidPoint(midPoint, event);
                                touchMode = 2;
                            }
                            break;
                        case MotionEvent.ACTION_POINTER_UP: //两指触点抬起
                            // Mode 0 keeps the remaining finger from panning until a new down
                            // event. Zeroing flingScale gives the later ACTION_UP no inertia.
                            touchMode = 0;
                            flingScale = 0f;
                            savedMatrix.set(imageMatrix);
                            lastDistance = spacing(event);
                            break;
                    }

                    // The matrix is pushed to the view after every event, whichever branch ran.
                    setImageMatrix(imageMatrix);
                    invalidate(); //重绘图片
                } catch (Throwable t) {
                    LogUtil.handleThrowable(t);
                }
                return false;
            }
        });
    }

    /**
     * 检测当前大小
     *
     * @return
     */
    public boolean isAtOriginalScale() {
        // Any active gesture counts as not at the original scale.
        if(touchMode != 0){
            return false;
        }
        return currentScale == minScale;
    }
    /**
     * @Title: handleTouchEvent
     * Function: 判断是否由本控件处理touch事件
     */
    @Override
    public boolean handleTouchEvent(MotionEvent event){
        // Mirrors interceptTouchEvent but tests the left edge. Outside a pinch and away from the
        // original scale, it returns false only once the image shows its left edge.
        if (!initialized) {
            updateBounds();
            initialized = true;
        }
        boolean pinching = false;
        if(isPinching() || isAtOriginalScale()){
            pinching = true;
        }else{
            pinching = false;
        }
        boolean handled = false;
        if ((!pinching)) {
            handled = (!atLeftEdge);
        } else {
            handled = pinching;
        }
        return handled;
    }

    public void recycle() {
        // Zoom is undone and the click listener dropped, so a reused view starts fresh.
        resetZoom();
        clickListener = null;
    }

    public boolean isPinching(){
        return (touchMode == 2);
    }

    public void resetZoom() {
        // Example: at scale 3 it scales by 1/3 about the view center, then clamps, recenters and
        // redraws.
        if (currentScale != 1) { //缩放不为1时才会回退
            loadMatrixValues();
            imageMatrix.postScale(minScale / currentScale, minScale / currentScale, viewWidth / 2, viewHeight / 2);
            currentScale = minScale;
            updateScrollRange();
            translateBy(0, 0);
            centerImage();
            setImageMatrix(imageMatrix);
            invalidate();
        }
    }

    /**
     * 释放图片
     */
    public void releaseImage(){
        // Hands the held reference to the ImageLoader singleton.
        ImageLoader.getInstance().releaseImage(imageReference);
    }

    public PointerTouchHandler getCurrentView() {
        return null;
    }


    public Bitmap getImageBitmap() {
        // The last non-null bitmap given to setImageBitmap, including the default image.
        return imageBitmap;
    }

    @Override
    public int getIndexInParent() {
        return indexInParent;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the image reference once the view is off screen.
        releaseImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each draw moves velocity * flingScale, then shrinks flingScale by 0.94. Example:
        // velocity (20, 0) with flingScale 2 moves 40 px, then 37.6 px, and so on. setImageMatrix
        // with a changed matrix makes ImageView redraw, so the steps repeat until they fall under
        // 0.1 px.
        if (!isFlinging) {
            return;
        }
        float dx = velocity.x * flingScale;
        float dy = velocity.y * flingScale;
        // A step larger than the view size ends this pass without moving the image.
        if (dx > viewWidth || dy > viewHeight) {
            return;
        }
        flingScale *= 0.94f;
        if (Math.abs(dx) < 0.1 && Math.abs(dy) < 0.1) {
            return;
        }
        translateBy(dx, dy);
        setImageMatrix(imageMatrix);
    }

    //计算当前viewport宽高（即窗口宽高）
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 1080x1920 view and a 2000x1000 bitmap give scale min(0.54, 1.92) = 0.54. The
        // fitted image is then 1080x540, with offsetX 0 and offsetY 690.
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight); //取宽、高缩放比中较小者
        imageMatrix.setScale(scale, scale);
        setImageMatrix(imageMatrix);
        // Each measure pass rebuilds the matrix at the fitted scale, which discards any zoom in
        // progress.
        currentScale = 1f;
        offsetY = viewHeight - scale * imageHeight;  //图片填满viewport后的高度差
        offsetX = viewWidth - scale * imageWidth; //图片填满viewport后的宽度差
        offsetY /= 2;
        offsetX /= 2;
        imageMatrix.postTranslate(offsetX, offsetY);
        fitWidth = viewWidth - 2 * offsetX; //填满viewport时的图片实际显示宽度
        fitHeight = viewHeight - 2 * offsetY; //填满viewport时的图片实际显示高度
        updateScrollRange();
        setImageMatrix(imageMatrix);
    }

    /**
     * 设置图片引用
     * @param closeableReference
     */
    public void setCloseableReference(com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage> closeableReference) {
        // Replaces the held reference without releasing the previous one.
        this.imageReference = closeableReference;
    }

    /**保留多余操作**/
    public void setCurrentView(PointerTouchHandler touchHandler) {
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Records the bitmap size for onMeasure. An equals match with the default gallery image
        // keeps CENTER_INSIDE; any other bitmap gets a scale detector and MATRIX.
        super.setImageBitmap(bitmap);
        if (bitmap != null){
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            imageBitmap = bitmap;

            centerInside = imageBitmap.equals(DefaulImageUtil.getDefaultGalleryImage());
            if (!centerInside) {
                    scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            }
            setScaleType(centerInside ? ScaleType.CENTER_INSIDE : ScaleType.MATRIX);
        }
    }

    public void setIndexInParent(int indexInParent) {
        // Reported back through getIndexInParent.
        this.indexInParent = indexInParent;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stores the listener. WeakClickHandler calls it 300 ms after a single tap, so a
        // second tap can cancel it and act as a double tap.
        clickListener = l;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setZoomToOriginalSize(boolean zoomToOriginalSize) {
        this.zoomToOriginalSize = zoomToOriginalSize;
    }

    /**
     * @ClassName: ScaleListener
     * Function: 缩放事件
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Uses the same clamping as the manual pinch path, but takes the step factor from the
            // detector.
            float scale = detector.getScaleFactor();
            float lastScale = currentScale;
            currentScale = currentScale * scale;
            if (currentScale > maxScale) {
                currentScale = maxScale;
                scale = maxScale / lastScale;
            } else if (currentScale < minScale) {
                currentScale = minScale;
                scale = minScale / lastScale;
            }
            scrollRangeX = viewWidth * currentScale - viewWidth - 2 * offsetX * currentScale;
            scrollRangeY = viewHeight * currentScale - viewHeight - 2 * offsetY * currentScale;
            // When the image fills the view on both axes, it scales about the gesture focus and
            // pulls back any edge that has entered the view while shrinking.
            if (fitWidth * currentScale > viewWidth && fitHeight * currentScale > viewHeight) { //填满viewport
                imageMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                imageMatrix.getValues(matrixValues);
                float currentX = matrixValues[2];
                float currentY = matrixValues[5];
                if (scale < 1.0F) {
                    if (currentX < -scrollRangeX) {
                        imageMatrix.postTranslate(-(scrollRangeX + currentX), 0.0F);
                    } else if (currentX > 0.0F) {
                        imageMatrix.postTranslate(-currentX, 0.0F);
                    }

                    if (currentY < -scrollRangeY) {
                        imageMatrix.postTranslate(0.0F, -(scrollRangeY + currentY));
                    } else if (currentY > 0.0F) {
                        imageMatrix.postTranslate(0.0F, -currentY);
                    }
                }
            } else {
                // Otherwise it scales about the view center. When shrinking, it clamps only y
                // while the image is narrower than the view, and only x in the other case.
                imageMatrix.postScale(scale, scale, viewWidth / 2f, viewHeight / 2f);
                if (scale < 1.0F) {
                    imageMatrix.getValues(matrixValues);
                    float currentX = matrixValues[2];
                    float currentY = matrixValues[5];
                    if (scale < 1.0F) {
                        if (Math.round(fitWidth * currentScale) < viewWidth) {
                            if (currentY < -scrollRangeY) {
                                imageMatrix.postTranslate(0.0F, -(scrollRangeY + currentY));
                            } else if (currentY > 0.0F) {
                                imageMatrix.postTranslate(0.0F, -currentY);
                            }
                        } else {
                            if (currentX < -scrollRangeX) {
                                imageMatrix.postTranslate(-(scrollRangeX + currentX), 0.0F);
                            } else if (currentX > 0.0F) {
                                imageMatrix.postTranslate(-currentX, 0.0F);
                            }
                        }
                    }
                }
            }

            // Refreshes the edge flags after the zoom.
            updateBounds();
            return true;
        }


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Entering pinch mode stops single-finger panning, and the intercept and handle
            // queries now report pinching.
            touchMode = 2;
            return true;
        }
    }

    /**
     * Turns the delayed message 0 from the touch listener into performClick and then the stored
     * listener's onClick.
     */
    static class WeakClickHandler extends Handler {
        private final WeakReference<NewsTouchImageView> viewRef;

        WeakClickHandler(NewsTouchImageView mView) {
            viewRef = new WeakReference<NewsTouchImageView>(mView);
        }

        @Override
        public void handleMessage(Message msg) {
            // The view may already be collected, in which case the message does nothing.
            NewsTouchImageView view = viewRef.get();
            if (view != null) {
                view.performClick();
                if (view.clickListener != null) {
                    view.clickListener.onClick(viewRef.get());
                }
            }
        }
    }

}
