/*
 * Applies the compare page's handler messages to its views, and ignores them once the activity is
 * finishing. Config results are merged into configsByModelId, then the loading panel is hidden and
 * refreshViews redraws. The no-car case redraws without new data. The loading and error codes show
 * and switch the loading panel, and code 20 only shows a toast.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarConfig;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * 配置对比页消息：0 配置到达(obj为车型ID到配置的表)，1 没有车，2 网络错误，3 加载中，
 * 6 其他错误，20 车型已在对比中
 */
class CompareHandlerCallback implements Handler.Callback {
    private final SerialCompareActivity activity;

    CompareHandlerCallback(SerialCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                // putAll merges rather than replaces, so configs from earlier loads stay, and a
                // model ID present in both keeps the new list. obj must be this map, or the cast
                // fails.
                activity.configsByModelId.putAll((Map<String, List<CarConfig>>) msg.obj);
                activity.loadingView.setVisibility(View.GONE);
                activity.refreshViews();
                break;
            case 1:
                activity.loadingView.setVisibility(View.GONE);
                activity.refreshViews();
                break;
            case 2:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;
            case 3:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 6:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;
            // The duplicate-car notice leaves the loading panel and the cards as they are.
            case 20:
                ToastUtils.getInstance().showToast(activity.getString(R.string.cmp_add_compare_car_exist));
                break;
            default:
                break;
        }
        return true;
    }
}
