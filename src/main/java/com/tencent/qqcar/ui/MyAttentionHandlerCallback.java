/*
 * Turns MyAttentionActivity's handler messages into list contents and loading-view states, working
 * on its shared mCars, adapter, mItemClickEnabled flag and loading view. Message 0 swaps in a new
 * car list and enables item clicks. Message 1 empties the list and disables them.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.List;

/**
 * 我的关注列表消息：0 有数据(obj为车型列表)，1 无关注，2 请求失败，3 加载中
 */
class MyAttentionHandlerCallback implements Handler.Callback {
    private final MyAttentionActivity activity;

    MyAttentionHandlerCallback(MyAttentionActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while the activity is finishing are consumed and ignored.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                List<Car> cars = (List<Car>) msg.obj;
                // 数据可能来自缓存列表本身，先复制再清空
                List<Car> copy = new java.util.ArrayList<Car>(cars);
                activity.mCars.clear();
                activity.mCars.addAll(copy);
                activity.mAdapter.notifyDataSetChanged();
                activity.mItemClickEnabled = true;
                activity.mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                break;
            case 1:
                activity.mCars.clear();
                activity.mAdapter.notifyDataSetChanged();
                activity.mItemClickEnabled = false;
                activity.mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                break;
            case 2:
                // Error and loading states replace the screen only when no cars are shown, so a
                // failed or running reload keeps the earlier list visible.
                if (activity.mCars.isEmpty()) {
                    activity.mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                }
                break;
            case 3:
                if (activity.mCars.isEmpty()) {
                    activity.mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
