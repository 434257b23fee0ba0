/*
 * On each touch of a grid cell, sends message 11 to the grid's handler with the cell id and the
 * vid of the matching cover item.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

/** 列表表格上对小格子的触摸响应 */
class ItemTouchListener implements View.OnTouchListener {
	final RecommendGridView recommendView;

	ItemTouchListener(RecommendGridView recommendView) {
		super();
		this.recommendView = recommendView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    // Cells with an id above 24 send nothing.
	    if (v.getId() > 24) {
	        return false;
	    }
	    if (recommendView.eventHandler != null) {
	        /* 触摸后返回target_vid */
	        Message msg = new Message();
	        msg.what = 11;
	        msg.arg1 = v.getId();
	        // When the lookup fails, a message is still sent with a null obj.
	        try {
	            msg.obj = recommendView.recommendInfo.getCoverItemsList().get(v.getId()).getVid();
	        } catch (Exception e) {
	            msg.obj = null;
	        }
	        recommendView.eventHandler.sendMessage(msg);
	    }
		// Returning false leaves the touch unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}
