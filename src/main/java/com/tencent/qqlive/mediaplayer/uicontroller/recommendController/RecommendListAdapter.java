/*
 * An adapter that uses its string items only for their count. For each position it builds a new
 * four-cell RecommendGridView, with the position as the page index and the owner's context, data,
 * listener and handler.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

class RecommendListAdapter extends ArrayAdapter<String> {
	final VideoCompleteView owner;

	RecommendListAdapter(VideoCompleteView owner, Context context, int resource, String[] objects) {
		super(context, resource, objects);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds a new grid and starts new image tasks.
		RecommendGridView gridView = new RecommendGridView(owner.mContext, owner.mRecommendInfo, position, owner.mLis,
				owner.mHandler, false);
		return gridView;
	}
}
