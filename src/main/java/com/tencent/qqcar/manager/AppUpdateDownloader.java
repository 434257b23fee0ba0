/*
 * Downloads the APK for a newer app version on a background task, and resumes a partial file when
 * the saved DownloadInfo still matches it. startDownload checks the version and storage, then
 * posts a task that picks a fresh or resumed download, requests the file (with a Range header when
 * resuming), writes it at the saved offset and reports percentages through the handler. The
 * volatile downloadState is shared between the calling thread and the task: pauseDownload stops
 * the copy loop after the current read, and the task saves md5, length and progress when it ends.
 * setHandler must be called before startDownload, because both dereference the handler.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.config.AppConfig;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.model.DownloadInfo;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * app升级下载器，支持断点续传
 */
public class AppUpdateDownloader {

    /** 未开始下载 */
    private final int NOT_STARTED = 1;

    /** 下载中 */
    private final int STARTED = 2;

    /** 暂停下载 */
    private final int PAUSED = 3;

    /** 下载状态 */
    private volatile int downloadState = NOT_STARTED;
    
    /** 用于更新界面的handler */
    private Handler handler;
    
    /**
     * 准备文件
     *
     * @param fileName 文件名
     * @return 成功则返回true
     */
    private boolean prepareFile(String fileName) {
        try {
            FileUtils.createFile(fileName);
        } catch (Exception e) {
            LogUtil.handleException(e);
            // Message 1 tells the UI that the target file could not be created; returning false
            // makes the task stop before it touches any saved progress.
            handler.sendEmptyMessage(1);
            return false;
        }
        return true;
    }
    
    /**
     * 开始下载
     */
    public void startDownload() {
        
        // The version comes from the system AppConfig singleton, while resume data is read and
        // saved through the imported AppConfig class.
        final AppVersion appVersion = com.tencent.qqcar.system.AppConfig.getInstance().getAppVersion();
        if (appVersion != null && appVersion.isUpdate()) {
            
            //检查SD卡状态
            if (!DeviceUtils.isStorageAvailable() || DeviceUtils.isLowStorage()) {
                // Message 2 reports that storage is missing or low; downloadState is left
                // unchanged.
                handler.sendEmptyMessage(2);
                return;
            }
            
            // Prevents a second task from writing the same file. Only pauseDownload and
            // resetDownload change the state back, so a finished download also blocks a restart
            // until one of them is called.
            if (downloadState == STARTED) {
                return;
            }
            downloadState = STARTED;
            
            TaskHelper.postTask(new NamedRunnable() {
                
                /** 文件md5 */
                private String md5 = "";
                
                /** 文件总长度 */
                private long fileLength = 0;
                
                /** 已下载长度 */
                private long compeleteSize = 0;
                
                /** 是否第一次下载 */
                private boolean isFirst = true;
                
                @Override
                public void execute() {
                    DownloadInfo info = new DownloadInfo(0, "", 0, "", 0);
                    InputStream is = null;
                    RandomAccessFile randomAccessFile = null;
                    String fileName = StringUtils.getApkPath(appVersion.getCode() + "");
                    try {
                         
                        info.setVersionCode(appVersion.getCode());
                        info.setVersionName(appVersion.getName());
                        
                        //从本地缓存中判断是否为首次下载
                        DownloadInfo di = AppConfig.getAppUpdateInfo();
                        String localMd5 = StringUtils.computeMd5(fileName);
                        // A download resumes only when saved info exists and isLegal accepts the
                        // current version code, the version name and the md5 of the partial file
                        // on disk; any mismatch restarts it from zero.
                        isFirst = di == null || !di.isLegal(appVersion.getCode(), appVersion.getName(), localMd5);
                        
                        if (isFirst) {  //是首次下载，删除文件，重新创建文件，重置已下载量为0
                            FileUtils.deleteFileIfExists(fileName);
                            if (!prepareFile(fileName)) {
                                // Returning here also skips the progress save that follows the
                                // finally block.
                                return;
                            }
                            md5 = "";
                            compeleteSize = fileLength = 0;
                            
                            // Progress 0 is sent so the UI shows a fresh start.
                            sendMessge(0);
                            
                        } else {    //非首次下载，继续原来的下载
                            if (!prepareFile(fileName)) {
                                return;
                            }
                            md5 = di.getMd5();
                            fileLength = di.getFileLength();
                            compeleteSize = di.getCompeleteSize();
                            
                            info.setMd5(md5);
                            info.setFileLength(fileLength);
                            info.setCompeleteSize(compeleteSize);
                            
                            if (fileLength > 0) {
                                // Shows the restored progress at once; for example, 2,500,000 of
                                // 10,000,000 bytes gives 25. The check avoids dividing by a zero
                                // length.
                                sendMessge((int) (compeleteSize * 100 / fileLength));
                            }
                        }
                        
                        URL url = new URL(appVersion.getUrl());
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.setConnectTimeout(5000);
                        con.setRequestMethod("GET");

                        // 如果是首次下载，这里取得整个文件的长度
                        if (isFirst) {
                            // The reported length of the whole file becomes the size that the file
                            // is preallocated to below.
                            fileLength = con.getContentLength();
                        } else {
                            // 告诉服务器从文件的哪个位置开始读
                            con.setRequestProperty("Range", "bytes=" + compeleteSize + "-" + fileLength);
                            // 服务器忽略Range并返回整个文件时，从头写起
                            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                // getResponseCode sends the request, so the Range property must
                                // already be set. A 200 reply carries the whole file instead of a
                                // part, so writing restarts at offset 0.
                                compeleteSize = 0;
                            }
                        }

                        // RandomAccessFile可以指定开始写的位置
                        randomAccessFile = new RandomAccessFile(fileName, "rwd");
                        // 设置这个文件在磁盘上占的大小
                        randomAccessFile.setLength(fileLength);
                        // 设置文件开始写的位置
                        randomAccessFile.seek(compeleteSize);
                        is = con.getInputStream();
                        byte[] buffer = new byte[4096];
                        int length = 0;
                        int percent = 0;
                        int temp = 0;
                        
                        // 这里是网络的io操作
                        while ((length = is.read(buffer)) != -1) {
                            // The flag is checked after each read, so the chunk just read is
                            // dropped when paused. Because it is not counted in compeleteSize, the
                            // saved offset still equals what was written.
                            if (downloadState != STARTED)
                                break;
                            // 这里是硬盘操作
                            randomAccessFile.write(buffer, 0, length);
                            compeleteSize += length;
                            
                            // When fileLength is 0 or already reached, percent is set to 100
                            // directly, which avoids dividing by zero.
                            if (compeleteSize < fileLength) {
                                percent = (int) (compeleteSize * 100 / fileLength);
                            } else {
                                percent = 100;
                            }
                            // Only changed percentages are posted, so a 10 MB file sends about 100
                            // messages rather than one per 4 KB buffer.
                            if (temp != percent) {
                                sendMessge(percent);
                            }
                            temp = percent;
                        }
                    } catch (Exception e) {
                        LogUtil.handleException(e);
                        // Any network or file error pauses the download, and progress is still
                        // saved below so the next start can resume.
                        pauseDownload();
                    } finally {
                        
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                LogUtil.handleException(e);
                            }
                        }
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (Exception e) {
                                LogUtil.handleException(e);
                            }
                        }
                    }
                    // The md5 of the file as it now stands is saved together with the length and
                    // offset; isLegal compares against these on the next start.
                    md5 = StringUtils.computeMd5(fileName);
                    info.setMd5(md5);
                    info.setFileLength(fileLength);
                    info.setCompeleteSize(compeleteSize);
                    AppConfig.saveAppUpdateInfo(info);
                }
                
                /**
                 * 发送下载进度消息
                 *
                 * @param msgWhat 下载进度百分比
                 */
                private void sendMessge(int msgWhat) {
                    Message msg = Message.obtain();
                    // what is always 0 for progress and arg1 carries the percentage, which sets
                    // these messages apart from the empty messages 1 and 2.
                    msg.what = 0;
                    msg.arg1 = msgWhat;
                    handler.sendMessage(msg);
                }
                
                @Override
                public String getThreadName() {
                    return AppUpdateDownloader.class.getSimpleName();
                }
            });
        }
    }
    
    /**
     * 设置用于处理下载过程中更新界面的handler
     * 
     * @param h    处理下载过程中更新界面的handler
     */
    public void setHandler(Handler h) {
        handler = h;
    }
    
    /**
     * 是否正在下载
     * @return 是返回true
     */
    public boolean isDownloading() {
        return downloadState == STARTED;
    }
    
    /**
     * 暂停下载
     */
    public void pauseDownload() {
        // Only sets the flag; the running task notices it after its next read.
        downloadState = PAUSED;
    }
    
    /**
     * 重置下载状态
     */
    public void resetDownload() {
        downloadState = NOT_STARTED;
    }

}
