/*
 * Replaces the fragment's selectedModelIds with compareManager's current ids, leaving the list
 * empty when that returns null or nothing, then sends message 100 to the fragment's handler.
 */
package com.tencent.qqcar.ui;

import java.util.ArrayList;

class CSDOverviewFragment$5 implements Runnable {
    final CSDOverviewFragment fragment;

    CSDOverviewFragment$5(final CSDOverviewFragment outer) {
        this.fragment = outer;
    }
    
    public void run() {
        final ArrayList<String> modelIds = this.fragment.compareManager.getModelIds();
        this.fragment.selectedModelIds.clear();
        if (modelIds != null && modelIds.size() > 0) {
            this.fragment.selectedModelIds.addAll(modelIds);
        }
        this.fragment.handler.sendEmptyMessage(100);
    }
}
