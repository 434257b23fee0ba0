/*
 * Writes a frame captured by the player to a PNG file at filePath/fileName, creating the directory
 * and replacing any existing file first. An instance is set as the player's capture listener
 * before a capture request. On failure it only logs the request id and error code.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class CaptureImageSaver implements TVK_IMediaPlayer.OnCaptureImageListener {

    final MainControllerListener listener;
    final String filePath;
    final String fileName;

    CaptureImageSaver(MainControllerListener listener, String filePath, String fileName) {
        this.listener = listener;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void onCaptureImageFailed(TVK_IMediaPlayer player, int requestId, int errCode) {
        Logger.log("UIController", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "onCaptureImageFailed: id = %d, errCode = %d", requestId, errCode);
    }

    @Override
    public void onCaptureImageSucceed(TVK_IMediaPlayer player, int requestId, int timeMs, int keyType, Bitmap bitmap) {
        // The result of mkdirs() is not checked; if the directory cannot be made, opening the
        // FileOutputStream below throws FileNotFoundException, which is logged.
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File savefile = new File(filePath, fileName);

        // Deleting first means a capture always replaces an earlier image of the same name.
        if (savefile.exists())
            savefile.delete();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savefile);

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Logger.log("UIController", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "onCaptureImageSucceed:文件未找到");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.log("UIController", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "onCaptureImageSucceed:IO错误");
            e.printStackTrace();
        } finally {
            // Runs also when compress or flush threw after the stream was opened, so the file
            // handle is released on that path too.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
