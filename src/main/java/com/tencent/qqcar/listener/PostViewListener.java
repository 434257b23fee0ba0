/*
 * Hooks for a RecyclerView view holder being bound, either alone or with its PostItem.
 */
package com.tencent.qqcar.listener;

import android.support.v7.widget.RecyclerView;

import com.tencent.qqcar.model.PostItem;

public interface PostViewListener {

    void onPostViewBound(RecyclerView.ViewHolder vh);

    void onPostBound(RecyclerView.ViewHolder vh, PostItem postItem);
}
