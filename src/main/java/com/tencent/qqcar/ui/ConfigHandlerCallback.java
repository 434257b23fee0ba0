/*
 * Drives the parameter config page from handler messages. Message 0 rebuilds the list from the
 * activity's receivedConfigs. The other codes show the loading view in empty, network-error,
 * loading or error mode. A rebuild keeps only the groups that have items. It gives the adapter a
 * copy of the items and a section indexer built from the group sizes, then hides the loading view.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.model.CarConfig;
import com.tencent.qqcar.model.ConfigItem;
import com.tencent.qqcar.ui.view.ConfigSectionIndexer;
import com.tencent.qqcar.ui.view.LoadingView;

import java.util.ArrayList;

/**
 * 参数配置页的消息处理：0 显示配置，1 无数据，2 网络错误，3 加载中，6 其它错误
 */
class ConfigHandlerCallback implements Handler.Callback {

    private final CarConfigDetailsActivity activity;

    ConfigHandlerCallback(CarConfigDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                showConfigs();
                break;
            case 1:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.EMPTY);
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
        }
        return true;
    }

    /**
     * 按分组展开成一个列表，每组的条数给分组索引用；没有条目的分组不显示
     */
    private void showConfigs() {
        // Both lists are cleared first, so a repeated message 0 does not append the same groups
        // twice.
        activity.carConfigs.clear();
        activity.configItems.clear();
        ArrayList<Integer> counts = new ArrayList<Integer>();
        for (CarConfig config : activity.receivedConfigs) {
            // Groups with a null or empty info list are skipped, so carConfigs and counts stay
            // index-aligned for the indexer.
            if (config != null && config.getInfo() != null && config.getInfo().size() > 0) {
                activity.carConfigs.add(config);
                activity.configItems.addAll(config.getInfo());
                counts.add(config.getInfo().size());
            }
        }
        // When every group was empty, only the mode switches to EMPTY; the loading view's
        // visibility is left as the earlier loading message set it.
        if (activity.configItems.isEmpty()) {
            activity.loadingView.switchShowType(LoadingView.ShowType.EMPTY);
            return;
        }
        // Sizes are copied into an int array. For example, groups of 3 and 5 items give {3, 5} for
        // 8 list rows.
        int[] countArray = new int[counts.size()];
        for (int i = 0; i < countArray.length; i++) {
            countArray[i] = counts.get(i);
        }
        // The adapter gets a new ArrayList, so later clears of configItems do not empty the
        // adapter's data.
        activity.adapter.setDatas(new ArrayList<ConfigItem>(activity.configItems),
                new ConfigSectionIndexer(activity.carConfigs, countArray));
        // The adapter also listens for scrolling, and it is set again on each rebuild.
        activity.listView.setOnScrollListener(activity.adapter);
        activity.adapter.notifyDataSetChanged();
        activity.loadingView.switchShowType(LoadingView.ShowType.LIST);
        activity.loadingView.setVisibility(View.GONE);
    }
}
