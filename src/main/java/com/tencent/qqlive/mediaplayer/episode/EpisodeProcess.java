/*
 * Starts one episode request. It validates the request parameters, checks network connectivity,
 * and sends vid, data selector, cid, lid and pid to the episode endpoint. The response goes to the
 * EpisodeResponseHandler made in the constructor, which reads requestParas and callback back from
 * this object to parse and report the result. Early failures reach callback.onError without any
 * network call.
 */
package com.tencent.qqlive.mediaplayer.episode;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.http.RequestParams;
import com.tencent.qqlive.mediaplayer.http.ResponseHandler;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

public class EpisodeProcess {

    /**
     * Read by EpisodeResponseHandler when the response arrives, so replacing either field during a
     * request changes that delivery.
     */
    EpisodeRequestParas requestParas;
    EpisodeCallback callback;
    private ResponseHandler responseHandler;
    
    public EpisodeProcess(EpisodeRequestParas requestParas, EpisodeCallback callback) {
		this.requestParas = requestParas;
		this.callback = callback;
        responseHandler = new EpisodeResponseHandler(this, "UTF-8");
	}
    
    public void requestEpisode(){
    	// true here means the parameters are usable; each failed check sets it false.
    	boolean isParaILLegal = true;
    	if(requestParas == null) {
    		Logger.printTag("EpisodeProcess.java", 0, Logger.LEVEL_ERROR, "Episode", "[episode] EpisodeRequestParas is null");
    		isParaILLegal = false;
    	} else {
    		if(TextUtils.isEmpty(requestParas.getVid())) {
    			Logger.printTag("EpisodeProcess.java", 0, Logger.LEVEL_ERROR, "Episode", "[episode] EpisodeRequestParas's vid is empty");
    			isParaILLegal = false;
    		} 
    	}
    	
    	if(!isParaILLegal) {
    		if(callback != null) {
    			EpisodeInfo episodeInfo = new EpisodeInfo();
    			episodeInfo.setErrCode(-10007);
    			episodeInfo.setErrMsg("episodeRequestParas is illegal");
    			callback.onError(episodeInfo);
    		}
    		return;
    	}
    	
        // Without a callback nothing is sent at all; only a debug line is logged.
        if(callback != null) {
        	// The connectivity check happens only when a callback exists, and it reports -10011
        	// when offline.
        	if (!SystemInfo.isNetworkConnected(AppConfig.getContext())) {
                EpisodeInfo errInfo = new EpisodeInfo();
                errInfo.setErrCode(-10011);
                errInfo.setErrMsg("network is uncavailable");
                callback.onError(errInfo);
                return;
            }
        	
			RequestParams params = new RequestParams();
			params.put("vid", requestParas.getVid());
			// Sent as joined text such as "1+2", or an empty string when no selector was set.
			params.put("dataSelector", requestParas.getDataSelectorText());
			params.put("cid", requestParas.getCid());
			params.put("lid", requestParas.getLid());
			params.put("pid", requestParas.getPid());
			NetworkHelper.sendRequest("http://sdkinfo.example/getfullscreen", params, responseHandler);
        } else {
        	Logger.printTag("EpisodeProcess.java", 0, Logger.LEVEL_DEBUG, "Episode", "[episode] mEpisodeCallBack is null ");
        }
    }
}
