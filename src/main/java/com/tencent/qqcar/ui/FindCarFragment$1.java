/*
 * Loads the cached search configuration and, if one exists and reports itself valid, installs it
 * on the fragment, updates the fragment's state and sends message 258 to its handler.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.model.SearchConfig;

class FindCarFragment$1 implements Runnable {
    final FindCarFragment fragment;

    FindCarFragment$1(FindCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SearchConfig config = CarDataCache.loadSearchConfig();
        // A null or invalid config leaves the fragment's current config in place and sends
        // nothing.
        if (config != null && config.isValid()) {
            this.fragment.searchConfig = config;
            this.fragment.updateState(0, 102);
            this.fragment.handler.obtainMessage(258).sendToTarget();
        }
    }
}
