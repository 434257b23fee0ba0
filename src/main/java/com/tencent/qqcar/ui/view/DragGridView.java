/*
 * Grid view that lets the user reorder items by long-pressing one and dragging a translucent
 * snapshot of it, which floats in its own window added through WindowManager. dispatchTouchEvent
 * records the press point and the snapshot and schedules the long press. onStartDrag shows the
 * snapshot; after that, onTouchEvent moves it and onSwapItem reports each move onto another item
 * through OnChanageListener. mScrollRunnable scrolls the grid while the finger is in the top or
 * bottom quarter. Items judged default by CompareActivity.isDefaultModel can neither start a drag
 * nor be dropped on, and a CompareAdapter is kept informed of the dragging mode and target
 * position.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.ui.CompareActivity;
import com.tencent.qqcar.ui.adapter.CompareAdapter;

public class DragGridView extends GridView {
	/**
	 * Pixel amount added to or subtracted from the dragged item's top on each edge-scroll step.
	 */
	private static final int mSpeed = 80; // 滚动速度
	private boolean mIsDrag = false;
	private int mDownX;
	private int mDownY;
	/**
	 * Set on each press: mDownScrollBorder is a quarter of the grid height and mUpScrollBorder
	 * three quarters, so an 800 px grid gives 200 and 600.
	 */
	private int mDownScrollBorder;
	private int mUpScrollBorder;
	private int mMoveX;
	private int mMoveY;
	/**
	 * The touch point relative to the pressed item's top-left, plus the grid's offset on screen,
	 * keep the floating image under the finger at the same grab point.
	 */
	private int mPoint2ItemLeft;
	private int mPoint2ItemTop;
	private int mOffset2Left;
	private int mOffset2Top;
	private int mStatusHeight;
	/**
	 * Absolute adapter position the dragged item occupies now; it moves on every swap.
	 */
	private int mDragPosition;
	private View mStartDragItemView = null;

	private Vibrator mVibrator;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;
	private Bitmap mDragBitmap;
	private ImageView mDragImageView;

	private Handler mHandler = new Handler(); // 长按启动拖动
	/**
	 * Fires once the finger has stayed pressed inside the item for one second.
	 */
	private Runnable mLongClickRunnable = new Runnable() {
		@Override
		public void run() {
			onStartDrag();
		}
	};

	private Runnable mScrollRunnable = new Runnable() { // 当拖动到上下边界时开始滚动
		@Override
		public void run() {
			int speed;
			if (mIsDrag) {
				// Finger past the mUpScrollBorder line gives a negative step, and the runnable
				// reposts itself every 25 ms while the finger stays there; with an 800 px grid and
				// the finger at 700 (> 600), the step is -80.
				if (mMoveY > mUpScrollBorder) {
					speed = -mSpeed;
					mHandler.postDelayed(mScrollRunnable, 25);
				} else if (mMoveY < mDownScrollBorder) {
					speed = mSpeed;
					mHandler.postDelayed(mScrollRunnable, 25);
				} else {
					// In the middle band the loop stops; the next move posts it again through
					// onDraggingItem.
					speed = 0;
					mHandler.removeCallbacks(mScrollRunnable);
				}

				// The swap check repeats here because scrolling brings other items under a finger
				// that has not moved.
				onSwapItem(mMoveX, mMoveY);
				View view = getChildAt(mDragPosition - getFirstVisiblePosition());
				// The offset is the dragged item's current top plus or minus 80 px, so the grid
				// keeps creeping in the direction of the edge band while the item is on screen.
				if (view != null)
					smoothScrollToPositionFromTop(mDragPosition, speed + view.getTop());
			}
		}
	};

	private OnChanageListener mChanageListener;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// System services are fetched once; getStatusHeight casts the context to Activity, so this
		// view must be created with an Activity context.
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mStatusHeight = getStatusHeight(context);
	}

	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) ev.getX();
			mDownY = (int) ev.getY();
			// Absolute adapter position under the finger, or INVALID_POSITION between or outside
			// items.
			mDragPosition = pointToPosition(mDownX, mDownY);

			// Only a non-default item arms the long press; any other press goes straight to the
			// normal grid handling with no drag state captured.
			if(mDragPosition != GridView.INVALID_POSITION && !isDefaultItem(mDragPosition)){
				mHandler.postDelayed(mLongClickRunnable, 1000);
			}else{
				return super.dispatchTouchEvent(ev);
			}

			mStartDragItemView = getChildAt(mDragPosition - getFirstVisiblePosition());
			// Example: press at (150, 300), item top-left at (100, 250), grid at screen y 200, so
			// mPoint2ItemTop is 50 and mOffset2Top is 200.
			mPoint2ItemTop = mDownY - mStartDragItemView.getTop();
			mPoint2ItemLeft = mDownX - mStartDragItemView.getLeft();
			mOffset2Top = (int) (ev.getRawY() - mDownY);
			mOffset2Left = (int) (ev.getRawX() - mDownX);

			mDownScrollBorder = getHeight() / 4;
			mUpScrollBorder = getHeight() * 3 / 4;

			// The drawing cache is copied into a new bitmap before it is destroyed, so mDragBitmap
			// stays usable when the floating image is built later.
			mStartDragItemView.setDrawingCacheEnabled(true);
			mDragBitmap = Bitmap.createBitmap(mStartDragItemView.getDrawingCache());
			mStartDragItemView.destroyDrawingCache();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			if (mStartDragItemView != null && !isTouchInItem(mStartDragItemView, moveX, moveY)) // 如果挪出了item
				mHandler.removeCallbacks(mLongClickRunnable);
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger cancels a pending long press and any edge scrolling.
			mHandler.removeCallbacks(mLongClickRunnable);
			mHandler.removeCallbacks(mScrollRunnable);
			break;
		}
		// Every path hands the event on, so taps and ordinary scrolling still work when no drag
		// starts.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Moves and release count as drag steps only while the floating image exists; onStopDrag
		// sets it to null, so later events just reach the normal grid handling.
		if (mIsDrag && mDragImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				mMoveX = (int) ev.getX();
				mMoveY = (int) ev.getY();
				onDraggingItem(mMoveX, mMoveY);
				break;
			case MotionEvent.ACTION_UP:
				onStopDrag();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void onStartDrag() {
		// Relies on the offsets captured on ACTION_DOWN, so it can only follow that event.
		createDragImage(mDragBitmap, mDownX, mDownY);
		mIsDrag = true;
		mVibrator.vibrate(50);
		setDragingMode(true);
		setDragingPosition(mDragPosition);
	}

	private void onDraggingItem(int x, int y) {
		// Same placement as createDragImage; with the example numbers and a 50 px status bar, an
		// unmoved finger gives y = 300 - 50 + 200 - 50 = 400.
		mWindowLayoutParams.x = x - mPoint2ItemLeft + mOffset2Left;
		mWindowLayoutParams.y = y - mPoint2ItemTop + mOffset2Top - mStatusHeight;
		mWindowManager.updateViewLayout(mDragImageView, mWindowLayoutParams);
		onSwapItem(x, y);
		// Each move posts the scroll check, which keeps reposting only while the finger is in an
		// edge band.
		mHandler.post(mScrollRunnable);
	}

	private void onSwapItem(int x, int y) {
		// Swaps only when the finger is over another valid, non-default item; the listener gets
		// the old and new absolute positions before mDragPosition takes the new one.
		final int tempPosition = pointToPosition(x, y);
		if (tempPosition != mDragPosition && tempPosition != GridView.INVALID_POSITION 
				&& !isDefaultItem(tempPosition)) {
			int position = tempPosition - getFirstVisiblePosition();
			setDragingPosition(position);
			if (mChanageListener != null) {
				mChanageListener.onChange(mDragPosition, tempPosition);
			}
			mDragPosition = tempPosition;
		}
	}
	
	private void setDragingMode(boolean isDraging){
		CompareAdapter adapter = (CompareAdapter)getAdapter();
		if(getAdapter() instanceof CompareAdapter){
			adapter.setDragingMode(isDraging);
		}
	}
	
	private void setDragingPosition(int position){
		if(getAdapter() instanceof CompareAdapter){
			((CompareAdapter)getAdapter()).setDragingTargetPosition(position);
		}
	}
	
	/**
	 * Positions at or beyond the adapter count are treated as default, so they can never be a drag
	 * source or target.
	 */
	private boolean isDefaultItem(int position){
		if(position < getAdapter().getCount()){
			return CompareActivity.isDefaultModel((Model)getAdapter().getItem(position));
		}else{
			return true;
		}
	}

	/**
	 * Resets the adapter's drag state with target -1, removes the floating window, recycles the
	 * snapshot and then tells the listener.
	 */
	private void onStopDrag() {
		setDragingMode(false);
		setDragingPosition(-1);
		if (mDragImageView != null) {
			mDragImageView.destroyDrawingCache();
			mWindowManager.removeView(mDragImageView);
			mDragImageView = null;
		}
		if (mDragBitmap != null) {
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		if(mChanageListener != null){
			mChanageListener.onStopDrag();
		}
	}

	/**
	 * Bounds test in grid coordinates, with edges inclusive.
	 */
	private boolean isTouchInItem(View dragView, int x, int y) {
		final int leftOffset = dragView.getLeft();
		final int topOffset = dragView.getTop();
		return (x >= leftOffset && x <= leftOffset + dragView.getWidth() && y >= topOffset
				&& y <= topOffset + dragView.getHeight());
	}

	private void createDragImage(Bitmap bitmap, int downX, int downY) {
		
		// The null check keeps a second floating window from being added while one exists.
		if(mDragImageView == null){
			mWindowLayoutParams = new WindowManager.LayoutParams();
			mWindowLayoutParams.format = PixelFormat.TRANSLUCENT; // 图片之外的其他地方透明
			mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			mWindowLayoutParams.x = downX - mPoint2ItemLeft + mOffset2Left;
			mWindowLayoutParams.y = downY - mPoint2ItemTop + mOffset2Top - mStatusHeight;
			mWindowLayoutParams.alpha = 0.55f; // 透明度
			mWindowLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Not touchable, so touches pass through to the grid underneath and the drag keeps
			// getting move events.
			mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			mDragImageView = new ImageView(getContext());
			mDragImageView.setImageBitmap(bitmap);
			mWindowManager.addView(mDragImageView, mWindowLayoutParams);
		}
	}

	/**
	 * 获取手机顶部状态栏高度
	 */
	private static int getStatusHeight(Context context) {

		// The height is the top of the visible display frame; if that reads 0, it is looked up by
		// reflection on the platform's internal dimen class, and any failure there leaves 0.
		int statusHeight = 0;
		Rect localRect = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
		statusHeight = localRect.top;
		if (0 == statusHeight) {
			Class<?> localClass;
			try {
				localClass = Class.forName("com.android.internal.R$dimen");
				Object localObject = localClass.newInstance();
				int resourceId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject)
						.toString());
				statusHeight = context.getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return statusHeight;
	}

	public void setOnChangeListener(OnChanageListener listener) {
		mChanageListener = listener;
	}

	/**
	 * Callbacks to the owner: onChange on each swap with the previous and new positions, and
	 * onStopDrag when the finger lifts during a drag.
	 */
	public interface OnChanageListener {
		public void onChange(int savedPositon, int currentDragPosition);
		public void onStopDrag();
	}
}
