/*
 * Horizontally swipeable gallery of recommendation pages that recycles three page views in a ring
 * of slots. The current slot shows position, the next slot the following position and the previous
 * slot the one before, and each page change rebinds only the slot that rotates around. Touches
 * enter through handleTouch into a GestureDetector whose listener drags all three pages together.
 * On finger up, updateDirection and settlePage decide whether to move one page, and
 * GalleryAnimation then slides the pages to their resting offsets. Each page change reports the
 * not-yet-exposed cover items of the new position and marks them exposed. A GalleryListener, if
 * set, hears scroll progress after each settle.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.report.ReportHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

public class RecommendGalleryView extends FrameLayout {

    private Handler handler;
    private Context context;
    private RecommendInfo recommendInfo;
    private Adapter adapter;
    /**
     * Three recycled pages; which one is current, previous or next is decided by slot through
     * getPrevSlot and getNextSlot, not by array order.
     */
    private GalleryPage pages[];
    private GestureDetector gestureDetector;
    private GalleryAnimation animation;
    private Interpolator interpolator;
    private GalleryListener listener;
    /**
     * Fling thresholds: horizontal travel in pixels, vertical drift in pixels, and speed in pixels
     * per second, matching the checks in onFling.
     */
    private final int flingDistance = 120;
    private final int verticalTolerance = 250;
    private final int flingVelocity = 400;
    /**
     * Extra gap added to width when neighbouring pages are placed, set through setPageOffset.
     */
    private int pageOffset;
    private int scrollDuration;
    /**
     * Fraction of the width a drag must pass on finger up to count as a page change; see
     * updateDirection.
     */
    private float swipeFraction;
    /**
     * When true, moving past either end continues at the other end.
     */
    private boolean wrapAround;
    private int width;
    private boolean touchActive;
    private boolean scrolling;
    private float scrollStartOffset;
    private long scrollStartTime;
    /**
     * Pending move: 1 goes to the previous position, -1 to the next and 0 stays; settlePage
     * consumes it and resets it to 0.
     */
    private int direction;
    /**
     * position is the adapter index of the page shown; slot is the index into pages of the page
     * showing it.
     */
    private int position;
    private int slot;
    /**
     * Position last reported for exposure, so settlePage reports only when the page actually
     * changed.
     */
    private int lastReportedPosition;
    /**
     * Together with columns, decides which cover items belong to a page when reporting exposure:
     * each page covers itemsPerPage/2 rows of columns items.
     */
    private int itemsPerPage;
    private int columns;
    /**
     * Set by settlePage; while true, scrollPage notifies the listener, and the first page that
     * sees a new position clears it.
     */
    private boolean pendingUpdate;

    public RecommendGalleryView(Context context, Handler handler, RecommendInfo recommendInfo) {
        super(context);
        pageOffset = 0;
        scrollDuration = 250;
        swipeFraction = 0.5F;
        wrapAround = false;
        width = 0;
        touchActive = false;
        scrolling = false;
        scrollStartOffset = 0.0F;
        scrollStartTime = 0L;
        direction = 0;
        position = 0;
        slot = 0;
        lastReportedPosition = 0;
        itemsPerPage = 0;
        columns = 0;
        pendingUpdate = false;
        this.handler = handler;
        this.context = context;
        adapter = null;
        this.recommendInfo = recommendInfo;
        pages = new GalleryPage[3];
        pages[0] = new GalleryPage(0, this);
        pages[1] = new GalleryPage(1, this);
        pages[2] = new GalleryPage(2, this);
        animation = new GalleryAnimation();
        gestureDetector = new GestureDetector(new GalleryGestureListener());
        interpolator = AnimationUtils.loadInterpolator(this.context, android.R.anim.decelerate_interpolator);
        // Both orientations use itemsPerPage 4, with one column in portrait and two in landscape.
        // A page therefore covers 2 items in portrait and 4 in landscape for exposure reporting.
        if (Utils.getScreenOrientation(context) == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            itemsPerPage = 4;
            columns = 1;
        } else {
            itemsPerPage = 4;
            columns = 2;
        }
    }

    // 内部类
    private class GalleryAnimation extends Animation {

        /**
         * True from setTargetPosition until the animation runs out, so a retarget during a running
         * slide can first snap the pages to the old end offset.
         */
        private boolean started;
        /**
         * settlePage passes slot here, so this holds a slot index; the offsets are scroll X values
         * of that slot's page.
         */
        private int targetPosition;
        private int startOffset;
        private int endOffset;
        private int deltaOffset;

        public GalleryAnimation() {
            this.started = false;
            this.targetPosition = 0;
            this.startOffset = 0;
            this.endOffset = 0;
            this.deltaOffset = 0;
        }

        public void setTargetPosition(int targetPosition) {
            // When retargeted mid-slide, every page first snaps to the old end offset in two
            // cases. One is a new slot that is the previous slot of the old one while the delta is
            // negative. The other is any other slot while the delta is zero or positive.
            if ((this.targetPosition != targetPosition) && started) {
                int direction;
                if (targetPosition == RecommendGalleryView.this.getPrevSlot(this.targetPosition)) {
                    direction = 1;
                } else {
                    direction = -1;
                }
                int deltaDirection;
                if (deltaOffset < 0) {
                    deltaDirection = 1;
                } else {
                    deltaDirection = -1;
                }
                if (deltaDirection == direction) {
                    pages[0].scrollPage(endOffset, 0, this.targetPosition);
                    pages[1].scrollPage(endOffset, 0, this.targetPosition);
                    pages[2].scrollPage(endOffset, 0, this.targetPosition);
                }
            }
            this.targetPosition = targetPosition;
            // endOffset is always 0, since a slot's offset relative to itself is 0. Example: width
            // 720 and a 400 px drag toward next leave the new current page at scrollX -320, so it
            // slides by 320 to 0 over scrollDuration ms.
            this.startOffset = pages[this.targetPosition].getScrollOffset();
            this.endOffset = getSlotOffset(this.targetPosition, this.targetPosition);
            this.deltaOffset = endOffset - startOffset;
            setDuration(scrollDuration);
            setInterpolator(interpolator);
            this.started = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, android.view.animation.Transformation t) {
            // The clamp keeps an overshooting interpolator from carrying pages past the end
            // offset.
            if (interpolatedTime > 1.0F) {
                interpolatedTime = 1.0F;
            }
            int currentOffset = this.startOffset + (int) (interpolatedTime * deltaOffset);
            for (int i = 0; i < 3; i++) {
                // With a positive delta the page in the target's next slot stays put, and with a
                // negative delta the one in its previous slot does. With a zero delta no page
                // moves.
                if ((deltaOffset > 0 && i != RecommendGalleryView.this.getNextSlot(this.targetPosition))
                        || (deltaOffset < 0 && i != RecommendGalleryView.this.getPrevSlot(this.targetPosition))) {
                    pages[i].scrollPage(currentOffset, 0, targetPosition);
                    Logger.log("FlingGallery", 0, Logger.LEVEL_VERBOSE, "MediaPlayermgr", "applyTransformation");
                }
            }
        }

        @Override
        public boolean getTransformation(long currentTime, android.view.animation.Transformation outTransformation) {
            // When the animation ends, all pages snap to endOffset and started is cleared. While
            // running it returns true only when no finger is down and no drag is active, so a new
            // touch stops the animation early.
            boolean more = super.getTransformation(currentTime, outTransformation);
            if (!more) {
                pages[0].scrollPage(this.endOffset, 0, this.targetPosition);
                pages[1].scrollPage(this.endOffset, 0, this.targetPosition);
                pages[2].scrollPage(this.endOffset, 0, this.targetPosition);
                this.started = false;
                return false;
            }
            if (!touchActive) {
                return !scrolling;
            }
            return false;
        }
    }

    // 内部类
    private class GalleryGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {
            // A tap posts message code 10 to the handler given at construction and drops any
            // pending move.
            Message msg = new Message();
            msg.what = 10;
            RecommendGalleryView.this.handler.sendMessage(msg);
            direction = 0;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent arg0) {
        }

        public GalleryGestureListener() {
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press clears direction first, so settlePage slides back onto the current
            // page.
            direction = 0;
            settlePage();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here lets the detector deliver the later scroll and fling events of
            // this gesture.
            touchActive = true;
            direction = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean res = false;
            if (e2.getAction() != MotionEvent.ACTION_MOVE) {
            	return res;
            }
            // The first move of a drag records the start time and the current page's offset, and
            // later moves are measured from these.
            if (!scrolling) {
                touchActive = true;
                scrolling = true;
                direction = 0;
                scrollStartTime = System.currentTimeMillis();
                scrollStartOffset = pages[slot].getScrollOffset();
            }
            // Drag speed is capped at one width per scrollDuration. With width 720 and 250 ms the
            // cap is 2880 px/s, so 100 ms into a drag the offset may move at most 288 px from its
            // start.
            float scrollVelocity = width / (scrollDuration / 1000F);
            float timeSinceScrollStart = System.currentTimeMillis() - scrollStartTime;
            float maxScroll = scrollVelocity * (timeSinceScrollStart / 1000F);
            if (e2 == null) {
                return true;
            }
            if (e1 == null) {
                return true;
            }
            float scrollX = e1.getX() - e2.getX();
            float scrollY = e1.getY() - e2.getY();
            // Mostly vertical moves leave the pages where they are.
            if (scrollX * scrollX < scrollY * scrollY) {
                return true;
            }
            if (scrollX < -1F * maxScroll) {
                scrollX = -1F * maxScroll;
            }
            if (scrollX > maxScroll) {
                scrollX = maxScroll;
            }
            // The offset is clamped to one page width either way, so a drag reveals at most the
            // neighbouring page.
            int scrollOffset = Math.round(scrollStartOffset + scrollX);
            if (scrollOffset >= width) {
                scrollOffset = width;
            }
            if (scrollOffset <= width * -1) {
                scrollOffset = width * -1;
            }
            // All three pages get the same offset on top of their slot positions, so they move as
            // one strip.
            pages[0].scrollPage(scrollOffset, 0, slot);
            pages[1].scrollPage(scrollOffset, 0, slot);
            pages[2].scrollPage(scrollOffset, 0, slot);
            Logger.log("FlingGallery", 0, Logger.LEVEL_VERBOSE, "MediaPlayermgr",
                    "onScroll");
            return res;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) {
            	return false;
            }
            if (e2 == null) {
            	return false;
            }
            // A fling counts only if vertical drift is at most 250 px, horizontal travel exceeds
            // 120 px and horizontal speed exceeds 400 px/s. A finger moving right goes to the
            // previous page, and one moving left goes to the next.
            if (Math.abs(e1.getY() - e2.getY()) > 250F) {
            	return false;
            }
            if (e2.getX() - e1.getX() > 120F && Math.abs(velocityX) > 400F) {
                showPrevious();
            }
            if (e1.getX() - e2.getX() > 120F && Math.abs(velocityX) > 400F) {
                showNext();
            }
            return false;
        }
    }

    // 内部类
    private class GalleryPage {

        private FrameLayout placeholder;
        private LinearLayout pageLayout;
        private View pageView;
        private int slot;
        /**
         * Position this page last reported as finished; scrollPage compares it with position to
         * detect a completed page change.
         */
        private int boundPosition;
        private FrameLayout gallery;

        public GalleryPage(int slot, FrameLayout gallery) {
            this.placeholder = null;
            this.pageLayout = null;
            this.pageView = null;
            this.slot = 0;
            this.boundPosition = position;
            this.gallery = null;
            this.slot = slot;
            this.gallery = gallery;
            // Only pageLayout joins the gallery; placeholder is shown inside it for positions
            // outside the adapter's range.
            placeholder = new FrameLayout(context);
            placeholder.setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            pageLayout = new LinearLayout(context);
            pageLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            this.gallery.addView(pageLayout);
        }

        public int getScrollOffset() {
            return pageLayout.getScrollX();
        }

        public void bindPage(int i) {
            // Rebinds this page to adapter index i, passing the old view to the adapter for reuse.
            // Indexes outside first..last, such as -1 or the count, show the placeholder instead.
            // With no adapter the old view is put back unchanged.
            if (pageView != null) {
                pageLayout.removeView(pageView);
            }
            if (adapter != null) {
                if (i >= getFirstPosition() && i <= getLastPosition()) {
                    pageView = adapter.getView(i, pageView, pageLayout);
                } else {
                    pageView = placeholder;
                }
            }
            if (pageView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                pageLayout.addView(pageView, lp);
            }
        }

        public void scrollPage(int horizontalOffset, int verticalOffset, int targetPosition) {
            // Places this page at its slot offset relative to targetPosition plus the shared
            // horizontal offset.
            pageLayout.scrollTo(getSlotOffset(slot, targetPosition) + horizontalOffset, verticalOffset);
            if (listener == null) {
                return;
            }
            // After a settle, the first page whose boundPosition lags position reports true once
            // and clears pendingUpdate. While the position is unchanged, every call reports false
            // with the current offset.
            if (boundPosition != position && pendingUpdate) {
                pendingUpdate = false;
                boundPosition = position;
                listener.onScrollFinished(horizontalOffset, position, true);
            } else {
                if (!pendingUpdate) {
                    return;
                }
                listener.onScrollFinished(horizontalOffset, position, false);
            }
        }

        public void requestPageFocus() {
            pageLayout.requestFocus();
        }
    }

    private int getSlotOffset(int slot, int targetPosition) {
        // Returns the scroll X that places a slot relative to the target slot. With width 720,
        // pageOffset 20 and target slot 1, slot 0 gets 740 (shown to the left), slot 2 gets -740
        // (to the right) and slot 1 gets 0.
        int actualWidth = width + pageOffset;
        if (slot == getPrevSlot(targetPosition)) {
            return actualWidth;
        } else if (slot == getNextSlot(targetPosition)) {
            return actualWidth * -1;
        } else {
            return 0;
        }
    }

    public int getCount() {
        if (adapter == null) {
            return 0;
        } else {
            return adapter.getCount();
        }
    }

    public void setPageOffset(int offset) {
        pageOffset = offset;
    }

    public void setAdapter(Adapter adapter) {
        // Resets to the first position at slot 0. Slot 1 is bound to the next position and slot 2
        // to the previous one, which is -1 and so shows the placeholder unless wrapAround is on.
        // It then reports exposure for the first page.
        this.adapter = adapter;
        position = getFirstPosition();
        slot = 0;
        pages[0].bindPage(position);
        pages[1].bindPage(getNextPosition(position));
        pages[2].bindPage(getPrevPosition(position));
        pages[0].scrollPage(0, 0, slot);
        pages[1].scrollPage(0, 0, slot);
        pages[2].scrollPage(0, 0, slot);
        try {
            StringBuilder rlist = new StringBuilder();
            for (int row=0; row < itemsPerPage/2; ++row) {
                for (int col=0; col < columns; ++col) {
                    // Page start is position times the items per page, plus row times columns plus
                    // col. In landscape, position 1, row 1, col 0 gives 1*4 + 2 + 0 = 6.
                    int index = position * (itemsPerPage / 2 * columns) + row * columns + col;
                    if (index >= recommendInfo.getCoverItemsList().size()) {
                        break;
                    }
                    RecommendInfo.CoverItem coverItem =
                            recommendInfo.getCoverItemsList().get(index);
                    // Only items not yet exposed are listed and then marked, so revisiting a page
                    // never reports the same item twice.
                    if (!coverItem.isExposed()) {
                        rlist.append(recommendInfo.getCoverItemsList().
                                get(index).getAlgInfo()).append("+");
                        coverItem.setExposed(true);
                    }
                }
            }
            if (rlist.length() > 0) {
                // Dropping the trailing "+" leaves the alg info values joined by "+".
                rlist = rlist.deleteCharAt(rlist.length() - 1);
                ReportHelper.reportEvent("finish_recommend_exposure", "vid", recommendInfo.getRequestVid(),
                        "rlist", rlist.toString(),
                        "page", String.valueOf(position),
                        "rtype", recommendInfo.getRtype());
            }
        } catch (Exception e) {
            // Any exception while reporting is logged, and setup continues.
            Logger.log("", 0, Logger.LEVEL_WARN, "UserEventReport", e.toString());
        }
        Logger.log("FlingGallery", 0, Logger.LEVEL_VERBOSE, "MediaPlayermgr",
                "setAdapter");
    }

    public void setListener(GalleryListener listener) {
        this.listener = listener;
        // The gallery registers itself with the listener, so a null listener throws here.
        listener.setGallery(this);
    }

    public boolean handleTouch(MotionEvent evt) {
        boolean res = false;
        try {
	        // Exceptions from the gesture detector are swallowed, and its result is returned.
	        res = gestureDetector.onTouchEvent(evt);
        } catch (Exception e) {

        }
        // On finger up after a press or drag, the final offset chooses a move that settlePage
        // applies. If a fling already settled, both flags are false and this step is skipped.
        if (evt.getAction() == MotionEvent.ACTION_UP && (touchActive || scrolling)) {
            updateDirection();
            settlePage();
        }
        return res;
    }

    public int getFirstPosition() {
        return 0;
    }

    public int getLastPosition() {
        // An empty adapter also yields 0, like a one-item adapter, so no move is possible without
        // wrapAround.
        if (getCount() == 0) {
            return 0;
        } else {
            return getCount() - 1;
        }
    }

    void showPrevious() {
        direction = 1;
        settlePage();
    }

    void showNext() {
        direction = -1;
        settlePage();
    }

    /* 滚动页面结束 */
    void settlePage() {
        // direction decides the move: nextSlot stays equal to slot when moving is not allowed, so
        // the slide just returns to the current page.
        int nextSlot = slot;
        int updateSlot = 0;
        int updatePosition = 0;
        pendingUpdate = true;
        touchActive = false;
        scrolling = false;
        // Moving back turns the old next slot into the new previous slot, rebound to the position
        // before the new one. Example: slot 0 at position 3 becomes slot 2 at position 2, and slot
        // 1 is rebound to 1.
        if ((direction > 0) && ((position > getFirstPosition()) || wrapAround)) {
            nextSlot = getPrevSlot(slot);
            position = getPrevPosition(position);
            updateSlot = getNextSlot(slot);
            updatePosition = getPrevPosition(position);
        }
        // Moving forward mirrors this. Example: slot 0 at position 3 with ten items becomes slot 1
        // at position 4, and slot 2 is rebound to 5.
        if ((direction < 0) && ((position < getLastPosition()) || wrapAround)) {
            nextSlot = getNextSlot(slot);
            position = getNextPosition(position);
            updateSlot = getPrevSlot(slot);
            updatePosition = getNextPosition(position);
        }
        if (nextSlot != slot) {
            slot = nextSlot;
            // One rebind per move is enough, since the other two pages already hold the new page
            // and the one just left.
            pages[updateSlot].bindPage(updatePosition);
        }
        pages[slot].requestPageFocus();
        // Exposure is reported the same way as in setAdapter, but only when the position really
        // changed.
        if (lastReportedPosition != position) {
            StringBuilder rlist = new StringBuilder();
            try {
	            for (int row=0; row < itemsPerPage/2; ++row) {
	                for (int col=0; col < columns; ++col) {
	                    int index = position * (itemsPerPage / 2 * columns) + row * columns + col;
	                    if (index >= recommendInfo.getCoverItemsList().size()) {
	                        break;
	                    }
	                    RecommendInfo.CoverItem coverItem =
	                            recommendInfo.getCoverItemsList().get(index);
	                    if (!coverItem.isExposed()) {
	                        rlist.append(recommendInfo.getCoverItemsList().
	                                get(index).getAlgInfo()).append("+");
	                        coverItem.setExposed(true);
	                    }
	                }
	            }
	            if (rlist.length() > 0) {
	                rlist = rlist.deleteCharAt(rlist.length() - 1);
	                ReportHelper.reportEvent("finish_recommend_exposure", "vid", recommendInfo.getRequestVid(),
	                        "rlist", rlist.toString(),
	                        "page", String.valueOf(position),
	                        "rtype", recommendInfo.getRtype());
	            }
            } catch (Exception e) {
            	Logger.log("", 0, Logger.LEVEL_WARN, "UserEventReport", e.toString());
            }
        }
        lastReportedPosition = position;
        // The animation starts even without a move, so a short drag slides back to the current
        // page.
        animation.setTargetPosition(slot);
        startAnimation(animation);
        direction = 0;
    }

    void updateDirection() {
        // With width 720 and swipeFraction 0.5 the limit is 360. An offset of -360 or less means
        // previous, and 360 or more means next. Anything between keeps the current direction.
        float leftScrollThreshold = width * swipeFraction;
        int maxScroll = width - (int) leftScrollThreshold;
        int scrollOffset = pages[slot].getScrollOffset();
        if (scrollOffset <= maxScroll * -1) {
            direction = 1;
        } 
        if (scrollOffset >= maxScroll) {
            direction = -1;
        }
    }

    private int getPrevPosition(int i) {
        // Before the first position this yields first-1, which bindPage shows as the placeholder;
        // with wrapAround it yields the last position.
        int adjPosition = i - 1;
        if (adjPosition < getFirstPosition()) {
            adjPosition = getFirstPosition() - 1;
            if (wrapAround) {
                adjPosition = getLastPosition();
            }
        }
        Logger.log("FlingGallery", 0, Logger.LEVEL_VERBOSE, "MediaPlayermgr", "getPrevPositon");
        return adjPosition;
    }

    private int getNextPosition(int i) {
        // Past the last position this yields last+1, the adapter count, which bindPage shows as
        // the placeholder; with wrapAround it yields the first position.
        int adjPosition = i + 1;
        if (adjPosition > getLastPosition()) {
            adjPosition = getLastPosition() + 1;
            if (wrapAround) {
                adjPosition = getFirstPosition();
            }
        }
        Logger.log("FlingGallery", 0, Logger.LEVEL_VERBOSE, "MediaPlayermgr",
                "getNextPosition");
        return adjPosition;
    }

    private int getPrevSlot(int i) {
        // Slots form a ring of three: the previous slot of 0 is 2, and the next slot of 2 is 0.
        if (i == 0) {
            return 2;
        } else {
            return i - 1;
        }
    }

    private int getNextSlot(int i) {
        if (i == 2) {
            return 0;
        } else {
            return i + 1;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // D-pad left and right move one page, as a fling would.
        switch (keyCode) {
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	            showPrevious();
	            return true;
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	            showNext();
	            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // width is refreshed on every layout, and changed bounds re-place the pages for the new
        // width with no drag offset.
        width = right - left;
        if (changed) {
            pages[0].scrollPage(0, 0, slot);
            pages[1].scrollPage(0, 0, slot);
            pages[2].scrollPage(0, 0, slot);
            Logger.log("FlingGallery", 0, Logger.LEVEL_VERBOSE, "MediaPlayermgr",
                    "onLayout");
        }
    }
}
