/*
 * Moves a view along a quadratic Bezier curve by setting a translation on the transformation
 * matrix each frame. The constructor stores raw offsets with every type set to 0. initialize
 * resolves those offsets against the view and parent sizes and builds the three points, and
 * applyTransformation evaluates the curve. initialize must therefore run before the first frame,
 * because until then the points are null.
 */
package com.tencent.qqcar.ui.view;

import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.tencent.qqcar.system.AppConfig;

public class BezierAnimation extends Animation {

	private PointF startPoint;
	private PointF controlPoint;
	private PointF endPoint;
	
	private int startXType = 0;
	private int startYType = 0;
	private int endXType = 0;
	private int endYType = 0;
	private float fromX = 0.0f;
	private float fromY = 0.0f;
	private float toX = 0.0f;
	private float toY = 0.0f;
	
	public BezierAnimation(float fromXValue, float fromYValue, float toXValue, float toYValue) {
		fromX = fromXValue;
		fromY = fromYValue;
		toX = toXValue;
		toY = toYValue;
		startXType = 0;
		startYType = 0;
		endXType = 0;
		endYType = 0;
	}
	
	/**
	 * Evaluates (1-t)^2*p0 + 2(1-t)t*p1 + t^2*p2 and rounds to whole pixels; e.g. t=0.5, p0=0,
	 * p1=-150, p2=100 gives 0 - 75 + 25 = -50.
	 */
	private long bezierValue(float t, float p0, float p1, float p2) {
		return Math.round(
			Math.pow((1-t), 2) * p0 
			+ 2 * (1-t) * t * p1
			+ Math.pow(t, 2) * p2
			);
	}
    
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
		float x = bezierValue(interpolatedTime, startPoint.x, controlPoint.x, endPoint.x);
    	float y = bezierValue(interpolatedTime, startPoint.y, controlPoint.y, endPoint.y);
        t.getMatrix().setTranslate(x, y);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        final float startMoveX = resolveSize(startXType, fromX, width, parentWidth);
        final float startMoveY = resolveSize(startYType, fromY, width, parentWidth);
        final float endMoveX = resolveSize(endXType, toX, height, parentHeight);
        final float endMoveY = resolveSize(endYType, toY, height, parentHeight);

        float center = Math.abs(startMoveX + startMoveY) / 2;
		// The points are paired so that the curve's x runs from startMoveX to startMoveY and its y
		// runs from endMoveX to endMoveY.
		startPoint = new PointF(startMoveX, endMoveX);
		endPoint = new PointF(startMoveY, endMoveY);
		// The control y is 150 density-scaled pixels smaller than the starting y, which bends the
		// path upward on screen; the control x is half the absolute sum of startMoveX and
		// startMoveY.
		controlPoint = new PointF(center, endMoveX - (AppConfig.getInstance().getDensity() * 150));
    }
    
}
