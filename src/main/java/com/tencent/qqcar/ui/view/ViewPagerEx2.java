/*
 * ViewPager that shares horizontal swipes with nested PointerTouchHandler children and reports
 * swipes past the first or last page. dispatchTouchEvent resets the per-gesture state on each
 * ACTION_DOWN. onInterceptTouchEvent first asks the active child, then this pager, whether a move
 * left or right should be taken. onTouchEvent records the first overscroll direction and ends the
 * gesture as a cancel if the direction reverses. A pager whose indexInParent is -1 acts as the
 * root.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

public class ViewPagerEx2 extends ViewPagerEx implements PointerTouchHandler{

	public interface OverScrollListener {
		public void onFirstPageOverScroll();
		
		public void onLastPageOverScroll();
	}
	
	/**
	 * Reset to 6 on each down and up, and dropped to 0 after the first move past it, so every
	 * later movement in the gesture counts.
	 */
	private int touchSlop = 6;
	private float downX = 0;
	private float downY = 0;
	private float lastX = 0;
	private int currentItem = 0;
	
	private boolean multiTouch = false;
	private boolean childIntercepted = false;
	private boolean isDragged = false;
	private boolean isFirstPageEdge = false;
	private boolean edgeChecked = false;
	
	private boolean discardAllMotionEvent = false;
	
	private int indexInParent = -1;
	
	/**
	 * 0 means no direction yet, 1 means the first overscroll at an edge went right, and 2 means it
	 * went left.
	 */
	private int overScrollDirection = 0;
	
	private PointerTouchHandler currentView = null;
	
	public ArrayList<PointerTouchHandler> childViews = new ArrayList<PointerTouchHandler>();
	
	private OverScrollListener overScrollListener = null;
	
	public ViewPagerEx2(Context context) {
		super(context);
	}

	public ViewPagerEx2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Prefers currentView; otherwise it takes the first registered child whose index is -1 (not
	 * tied to a page) or equals the current page.
	 */
	private PointerTouchHandler findActiveChild() {
		PointerTouchHandler child = currentView;
		if (child == null) {
			for (int i = 0; i < childViews.size(); i++) {
				PointerTouchHandler c = childViews.get(i);
				int idx = c.getIndexInParent();
				if (idx == -1 || idx == currentItem) {
					child = c;
					break;
				}
			}
		}
		return child;
	}

	private void handleActionUp(MotionEvent ev) {
		if (indexInParent != -1) {
			return;
		}

		float x1 = ev.getX();
		float y1 = ev.getY();

		// True for a swipe whose horizontal travel exceeds 100 dp in pixels and is larger than its
		// vertical travel; e.g. 150 dp right and 40 dp down qualifies.
		boolean isClicked = Math.abs(x1 - downX) > DeviceUtils
				.dpToPx(100) && Math.abs(x1 - downX) > Math.abs(y1 - downY);

		// On the first page a right swipe is offered to the child's handleTouchEvent; on the last
		// page a left swipe is offered to interceptTouchEvent. The listener fires only when there
		// is no child or the child declines.
		if (x1 > downX && isClicked) {
			if (currentItem == 0) {
				PointerTouchHandler child = findActiveChild();
				if ((child == null || (!child.handleTouchEvent(ev))) && overScrollListener != null) {
					overScrollListener.onFirstPageOverScroll();
				}
			}
		} else if (x1 < downX && isClicked) {
			int lastPos = getAdapter().getCount() - 1;
			if (currentItem == lastPos) {
				PointerTouchHandler child = findActiveChild();
				if ((child == null || (!child.interceptTouchEvent(ev))) && overScrollListener != null) {
					overScrollListener.onLastPageOverScroll();
				}
			}
		}
	}
	
	@Override
	public boolean interceptTouchEvent(MotionEvent ev) {
		// A root pager takes every leftward move; a nested one takes it unless it is on its last
		// page, where the active child decides.
		if (indexInParent == -1) {
			//根UI
			return true;
		}
		boolean processed = (currentItem != getAdapter().getCount() - 1);
		if (!processed) {
			PointerTouchHandler child = findActiveChild();
			if (child != null) {
				processed = child.interceptTouchEvent(ev);
			}
		}
		return processed;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent ev) {
		if (indexInParent == -1) {
			return true;
		}
		// Counterpart for rightward moves: a nested pager declines only on its first page, and
		// there it defers to the child.
		boolean processed = (currentItem != 0);
		if (!processed) {
			PointerTouchHandler child = findActiveChild();
			if (child != null) {
				processed = child.handleTouchEvent(ev);
			}
		}
		return processed;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Stops any running scroll and clears the flags of the previous gesture before the
			// superclass sees the new down event.
			scroller.abortAnimation();
			overScrollDirection = 0;
			touchSlop = 6;
			multiTouch = false;
			childIntercepted = false;
			isDragged = false;
			isFirstPageEdge = false;
			edgeChecked = false;
			currentItem = getCurrentItem();
			downX = ev.getX();
			downY = ev.getY();
			lastX = downX;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public Bitmap getCurrentBitmap() {
		Bitmap image = null;
		if (currentView != null && currentView instanceof NewsTouchImageView) {
			image = ((NewsTouchImageView) currentView).getImageBitmap();
		}
		return image;
	}
	
	public PointerTouchHandler getCurrentView() {
		return currentView;
	}
	
	@Override
	public int getIndexInParent() {
		return indexInParent;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// After a second pointer goes down, or after a child has claimed the gesture, this pager
		// stops intercepting until the next down.
		if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
			multiTouch = true;
		}
		if (multiTouch) {
			return false;
		}
		if (childIntercepted) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float deltaDown = ev.getX() - lastX;
			if (Math.abs(deltaDown) <= touchSlop) {
				return false;
			}
			PointerTouchHandler child = findActiveChild();
			if (child != null) {
				if (deltaDown > touchSlop) {
					//向右滑动时先询问子View是否处理
					if (child.handleTouchEvent(ev)) {
						// Setting this flag makes later moves skip interception here, and
						// onTouchEvent swallows moves without paging.
						childIntercepted = true;
						return false;
					}
					if (handleTouchEvent(ev)) {
						return true;
					}
				} else if (deltaDown < -touchSlop) {
					//向左滑动时先询问子View是否处理
					if (child.interceptTouchEvent(ev)) {
						childIntercepted = true;
						return false;
					}
					if (this.interceptTouchEvent(ev)) {
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean ret = true;
		if (action == MotionEvent.ACTION_UP) {
			touchSlop = 6;
		}
		PointerTouchHandler child = findActiveChild();
		if (action == MotionEvent.ACTION_MOVE) {
			if (Math.abs(ev.getX() - lastX) <= touchSlop) {
				return false;
			}
			touchSlop = 0;
			if (child != null && !isDragged) {
				//记录首次滑动方向，反向滑动时标记为拖动
				if (ev.getX() - lastX > touchSlop) {
					if (ev.getX() - lastX > 6 && checkEdge(child)) {
						// Only the first direction seen at an edge is kept. A later move the other
						// way sets isDragged, which from then on swallows moves and turns the
						// final up into a cancel.
						if (overScrollDirection == 0) {
							overScrollDirection = 1;
						}
						isDragged = (!(overScrollDirection == 1));
					}
				} else if (ev.getX() - lastX < -touchSlop) {
					if (ev.getX() - lastX < -6 && checkEdge(child)) {
						if (overScrollDirection == 0) {
							overScrollDirection = 2;
						}
						isDragged = (!(overScrollDirection == 2));
					}
				}
			}
			if (childIntercepted || isDragged) {
				updateLastX(ev);
				return true;
			}
		} 

		try {
			if (action == MotionEvent.ACTION_UP) {
				if (childIntercepted || isDragged) {
					if (isDragged) {
						long now = SystemClock.uptimeMillis();
						// The superclass receives a synthetic cancel instead of the real up. The
						// event is recycled afterwards because obtain takes it from a pool.
						MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.f, 0.f, 0);
						ret = super.onTouchEvent(cancelEvent);
						cancelEvent.recycle();
						return ret;
					}
				} else {
					handleActionUp(ev);
				}
			}

			// When discarding is on, the flags above are still updated, but no event reaches the
			// ViewPager superclass, so the pages never move.
			if (discardAllMotionEvent) {
				return true;
			}
			updateLastX(ev);
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		
		return ret;
	}
	
	private boolean checkEdge(PointerTouchHandler child) {
		// Cached per gesture through edgeChecked. It is true only when the active child is a
		// ViewPagerEx2 at index 0 or at this pager's last index, and that child shows its first
		// page.
		if (edgeChecked || child == null) {
			return isFirstPageEdge;
		}
		int idx = child.getIndexInParent();
		if ((idx == 0) || (idx > 0 && idx == getAdapter().getCount() - 1)) {
			if (child instanceof ViewPagerEx2) {
				ViewPagerEx2 subChild = (ViewPagerEx2) child;
				isFirstPageEdge = (subChild.getCurrentItem() == 0);
			}
		}
		edgeChecked = true;
		return isFirstPageEdge;
	}
	
	private void updateLastX(MotionEvent ev) {
		PointerTouchHandler child = findActiveChild();
		// lastX advances only at such an edge; elsewhere move distances stay measured from the
		// down point.
		if (checkEdge(child)) {
			lastX = ev.getX();
		}
	}
	
	public void setCurrentView(PointerTouchHandler currentView) {
		this.currentView = currentView;
	}
	
	public void setDiscardAllMotionEvent(boolean discardAllMotionEvent) {
		this.discardAllMotionEvent = discardAllMotionEvent;
	}
	
	public void setIndexInParent(int indexInParent) {
		this.indexInParent = indexInParent;
	}
	
	public void setOverScrollListener(OverScrollListener listener) {
		this.overScrollListener = listener;
	}

}
