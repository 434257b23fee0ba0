/*
 * Applies handler messages to AdvancedFindCarActivity's loading view and result button, reading
 * the activity's total field for the count message. Every message, including unknown codes,
 * returns true.
 */
package com.tencent.qqcar.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;

/**
 * 高级找车页消息：0 条件已显示，3 加载条件中，257 车系数到达，258 显示条件，260 车系数获取失败
 */
class AdvancedFindCarCallback implements Handler.Callback {
    private final AdvancedFindCarActivity activity;

    AdvancedFindCarCallback(AdvancedFindCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Drops messages that arrive once the activity is finishing.
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                activity.loadingView.switchShowType(LoadingView.ShowType.LIST);
                activity.loadingView.setVisibility(View.GONE);
                break;
            case 3:
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            case 257:
                // total fills the find_result_tip format, and the button is clickable only when
                // total is positive: a total of 0 shows a zero count with the button disabled,
                // while 12 shows 12 and enables it.
                activity.resultView.setText(activity.getString(R.string.find_result_tip, activity.total));
                activity.resultView.setEnabled(activity.total > 0);
                break;
            case 258:
                activity.showConditions();
                break;
            case 260:
                // On failure the count text becomes an error string, and the button is disabled
                // whatever total holds.
                activity.resultView.setText(activity.getString(R.string.find_count_error));
                activity.resultView.setEnabled(false);
                break;
            default:
                break;
        }
        return true;
    }
}
