package com.tencent.qqlive.mediaplayer.util;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the SDK.
 */
public class FileUtils {

    /**
     * Makes sure file can be written: its directory exists and the file itself exists (created
     * empty when missing). False when either cannot be made.
     */
    public static boolean prepareFile(File file) {
        if (file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
