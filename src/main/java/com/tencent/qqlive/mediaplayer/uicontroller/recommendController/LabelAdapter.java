package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * The pages of the new video-complete view's gallery: each is a grid of recommendations.
 */
class LabelAdapter extends ArrayAdapter<String> {
	final VideoCompleteViewNew owner;

	LabelAdapter(VideoCompleteViewNew owner, Context context, int resource, String[] objects) {
		super(context, resource, objects);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new RecommendGridView(owner.mContext, owner.mRecommendInfo, position, owner.mLis,
				owner.mHandler, false);
	}
}
