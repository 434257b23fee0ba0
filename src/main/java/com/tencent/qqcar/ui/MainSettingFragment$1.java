/*
 * Measures the image and data cache directories, stores their combined size as formatted text in
 * the fragment's cacheSize, and then sends message 1002.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.config.CachePaths;
import android.os.Message;

import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.io.File;

class MainSettingFragment$1 implements Runnable {
    final MainSettingFragment fragment;

    MainSettingFragment$1(MainSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The two sizes are added as longs and only then converted to double for formatSize. For
        // example, 1048576 plus 524288 gives 1572864.
        long imagesSize = FileUtils.getDirSize(new File(CachePaths.getImageDir()));
        long objSize = FileUtils.getDirSize(new File(CachePaths.getDataDir()));
        Message msg = this.fragment.handler.obtainMessage();
        msg.what = 1002;
        // cacheSize is assigned before sendMessage, so the handler already sees the new text when
        // it handles 1002.
        this.fragment.cacheSize = StringUtils.formatSize((double) (imagesSize + objSize));
        this.fragment.handler.sendMessage(msg);
    }
}
