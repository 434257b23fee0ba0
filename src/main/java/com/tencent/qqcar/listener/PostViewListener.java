package com.tencent.qqcar.listener;

import android.support.v7.widget.RecyclerView;

import com.tencent.qqcar.model.PostItem;

public interface PostViewListener {

    void onPostViewBound(RecyclerView.u vh);

    void onPostBound(RecyclerView.u vh, PostItem postItem);
}
