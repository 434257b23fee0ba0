/*
 * Loads an image task's bitmap from its disk cache file or else over HTTP. prepareRequest gates a
 * request on network state, cancellation and the url check, adding user verification only once
 * that check passes. tryLoad reads filePath first and uses the network only for remote-run tasks;
 * downloaded bytes are saved back to filePath so a later load finds them on disk.
 */
package com.tencent.qqcar.job.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qqcar.job.image.decode.ImageDecoder;
import com.tencent.qqcar.manager.http.HttpEngine;
import com.tencent.qqcar.manager.http.HttpGetFileEngine;
import com.tencent.qqcar.model.HttpResult;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.MobileUtil;

import java.io.File;

/**
 * 网络图片加载
 */
public class HttpImageTask extends ImageTask {

    private String beforeAddWebpUrl;

    public String getBeforeAddWebpUrl() {
        return beforeAddWebpUrl;
    }

    public void setBeforeAddWebpUrl(String url) {
        beforeAddWebpUrl = url;
    }

    @Override
    public HttpEngine.HttpCode prepareRequest() {
        // check the network
        if(NetStatusReceiver.networkState == 0){
            return HttpEngine.HttpCode.ERROR_NO_CONNECT;
        }

        // check the task status
        if (this.isCancelled()){
            return HttpEngine.HttpCode.USER_CANCELLED;
        }

        // check the url / params
        HttpEngine.HttpCode result = checkUrlParams();

        // need to check user token ?
        if(result == HttpEngine.HttpCode.STATUS_OK && isNeedAuth()){
            addUserVerifyInfo();
        }
        LogUtil.logDebug("[System(图片请求)]: URL = " + getUrl());
        return result;
    }

    @Override
    protected Bitmap tryLoad() {
        Bitmap bitmap = null;
        File cacheFile = new File(filePath);
        if(cacheFile.exists()){        // file have existed in the disk cache
            bitmap = ImageDecoder.decode(decodeOption, filePath);
            if(bitmap != null){
                cacheWhere = 1;
            }
        }
        // cacheWhere becomes 2 once the network is tried, even if that yields null.
        if(bitmap == null && runWhere == RUN_REMOTE){
            bitmap = tryLoadFromNet();
            cacheWhere = 2;
        }
        return bitmap;
    }

    private Bitmap tryLoadFromNet(){
        Bitmap bitmap = null;
        if(NetStatusReceiver.networkState != 0){
            HttpEngine.DownloadMonitor monitor = null;
            // A monitor exists only when isShowProcess is true; it forwards byte counts to
            // callback under cacheKey.
            if(isShowProcess()){
                monitor = new HttpEngine.DownloadMonitor() {
                    @Override
                    public void onDownloading(int currentSize, int totalSize) {
                        callback.onImageReceiving(cacheKey, currentSize, totalSize);
                    }
                };
            }
            HttpEngine httpEngine = new HttpGetFileEngine(this);
            httpEngine.setDownloadMonitor(monitor);
            HttpResult response = httpEngine.execute();
            // On SDK 14 and up the url is reset to the saved beforeAddWebpUrl after the download,
            // whatever its result.
            if (MobileUtil.getSystemSdk() >= 14) {
                setUrl(getBeforeAddWebpUrl());
            }
            if (response.getResultCode() == HttpEngine.HttpCode.STATUS_OK) {
                if(!TextUtils.isEmpty(response.getFilePath())){
                    bitmap = ImageDecoder.decode(decodeOption, response.getFilePath());
                }else if(response.getData() != null && response.getData().length > 0){
                    bitmap = ImageDecoder.decode(decodeOption, response.getData());
                    if(bitmap != null){
                        ImageUtils.saveBitmapByteArrayToFile(response.getData(), filePath);
                    }
                }
            }
        }
        return bitmap;
    }


}
