package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.List;

/**
 * Handler.Callback of AskFriendStartVoteActivity. 0 carries cars loaded from history or
 * attention, 16 one car picked, 19 the vote was created (its share info is in shareInfo), 20 the
 * vote request was sent, 21 the vote could not be created.
 */
class AskFriendStartVoteHandlerCallback implements Handler.Callback {

    final AskFriendStartVoteActivity activity;

    AskFriendStartVoteHandlerCallback(AskFriendStartVoteActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        switch (msg.what) {
            case 0:
                // At most 20 cars, the same cap as the add button.
                for (Car car : (List<Car>) msg.obj) {
                    if (car != null && activity.carList.size() < 20 && !containsSerial(car)) {
                        activity.carList.add(car);
                    }
                }
                activity.adapter.notifyDataSetChanged();
                activity.updateButtons();
                break;
            case 16:
                Car car = (Car) msg.obj;
                if (containsSerial(car)) {
                    break;
                }
                if (activity.carList.size() >= 20) {
                    ToastUtils.getInstance().showWarning(activity.getString(R.string.ask_friend_vote_max_cars));
                } else {
                    activity.carList.add(car);
                    activity.adapter.notifyDataSetChanged();
                }
                activity.updateButtons();
                break;
            case 19:
                activity.loadingDialog.dismissSafely();
                // The new vote opens in the history, where it can be shared.
                activity.startActivity(new Intent(activity, AskFriendActivity.class));
                activity.finish();
                break;
            case 20:
                activity.loadingDialog.showWithMessage(activity.getString(R.string.ask_friend_vote_creating));
                break;
            case 21:
                activity.loadingDialog.dismissSafely();
                ToastUtils.getInstance().showError(activity.getString(R.string.ask_friend_vote_create_failed));
                break;
            default:
                break;
        }
        return true;
    }

    private boolean containsSerial(Car car) {
        for (Car c : activity.carList) {
            if (c != null && car != null && c.getSerialId() != null && c.getSerialId().equals(car.getSerialId())) {
                return true;
            }
        }
        return false;
    }
}
