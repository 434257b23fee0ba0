/*
 * Reads the car history and reports the result to the fragment's handler. Message 3 is sent first.
 * Message 1 follows if the list is null or empty; otherwise message 0 follows, carrying the list.
 */
package com.tencent.qqcar.ui;

import android.os.Message;

import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.model.Car;

import java.util.List;

class HistoryCarFragment$4 implements Runnable {
    final HistoryCarFragment fragment;

    HistoryCarFragment$4(HistoryCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.handler.obtainMessage(3).sendToTarget();
        List<Car> cars = CarHistoryManager.getInstance().getHistory();
        if (cars == null || cars.size() <= 0) {
            this.fragment.handler.obtainMessage(1).sendToTarget();
            return;
        }
        // The list is passed by reference in obj, so the handler gets the instance that getHistory
        // returned.
        Message msg = this.fragment.handler.obtainMessage();
        msg.what = 0;
        msg.obj = cars;
        this.fragment.handler.sendMessage(msg);
    }
}
