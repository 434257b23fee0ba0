/*
 * Deletes the image, data and temp cache directories, clears the ImageLoader cache, then sends
 * message 1001. All of this happens while the fragment's monitor is held.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.job.image.ImageLoader;
import com.tencent.qqcar.utils.FileUtils;

class MainSettingFragment$2 implements Runnable {
    final MainSettingFragment fragment;

    MainSettingFragment$2(MainSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Locking on the fragment stops two runs of this task from deleting at the same time. It
        // also excludes any other code that synchronizes on the same fragment.
        synchronized (this.fragment) {
            FileUtils.deleteFile(CachePaths.getImageDir());
            FileUtils.deleteFile(CachePaths.getDataDir());
            FileUtils.deleteFile(CachePaths.getTempDir());
            ImageLoader.getInstance().clearCache();
            this.fragment.handler.sendEmptyMessage(1001);
        }
    }
}
