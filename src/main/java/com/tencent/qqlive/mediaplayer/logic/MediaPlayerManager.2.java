package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.b.VideoInfo2;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.report.PlayerQualityReport2;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.videoad.VideoPreAd;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer
{

    static int                                     reportSource;

    int                                            playId;

    VideoPreAd                                     preAdBase;
    
    private PendingError                           pendingError;

    private SparseArray<String>                    errorCodeNames;

    Context                                        context;
    
    IPlayerBase                                    player;

    private HashMap<String, String>                definitionNames2;

    PlayerQualityReport                            qualityReport;
    
    PlayerQualityReport2                           reporter;
    
    AdInfo                                         adHelper2;
    
    ProxyController                                downloadProxy;

    int                                            adType;
    PlaybackStats                                  statInfo;
    int                                            adCompleteCount;
    int                                            adErrorCount;
    
    PlayerMgrState                                 playerState;
    
    TVK_PlayerVideoInfo                            playerVideoInfo;

    private final int                              primaryFixedValue;
    private final int                              secondaryFixedValue;
    
    private boolean hasSwitchedToSystem;
    private PlayerMgrState							lastState;
    
    // 广告期间暂存的错误信息
    class PendingError
    {
        int    code;
        int    adPosition;
        int    arg2;
        int    count;
        String message;
        Object payload;
    }
    
    VideoAdState                                   preAdState;
    long                                           adPrepareStartTime;
    long                                           adPreparedTime;
    long                                           adPlayStartTime;

    private boolean													needReport;
    
    ListenerManager eventListener;
    
    /** Current playing detail state */
    public enum PlayerMgrState
    {
        STATE_IDLE, 
		STATE_CGIING,
		STATE_CGIED,
		STATE_PREPARING, 
		STATE_PREPARED, 
		STATE_RUNNING, 
		STATE_COMPLETE, 
		STATE_ERROR, 
		STATE_STOPPED_CAN_CONTINUE
    }

    
    public static enum VideoAdState
    {
        AD_STATE_NONE,
        AD_STATE_CGIING,
        AD_STATE_PREPARING,
        AD_STATE_PREPARED,
        AD_STATE_PLAYING,
        AD_STATE_DONE
    };
    
    
    /**
     * 解析结果
     * parse the video info response, either xml or json
     */
    private TVK_NetVideoInfo parseVideoInfo(String content){

    	TVK_NetVideoInfo videoInfo = new TVK_NetVideoInfo();
        if(TextUtils.isEmpty(content))
        	return normalizeVideoInfo(videoInfo);
        
        try
        {
            if (content.contains("<?xml"))
            { // xml格式
                DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
                DocumentBuilder dombuilder = domfac.newDocumentBuilder();
                Document doc;
                doc = dombuilder.parse(new InputSource(new StringReader(content)));
                
                NodeList defnlists = doc.getElementsByTagName("fn");
                NodeList defnnamelists = doc.getElementsByTagName("fnname");
                NodeList curDefList = doc.getElementsByTagName("defn");

                TVK_NetVideoInfo.DefnInfo tmp = new TVK_NetVideoInfo.DefnInfo();
                if (curDefList != null)
                {
                    tmp.setmDefn(curDefList.item(0).getTextContent());
                    tmp.setmDefnName(definitionNames2.get(curDefList.item(0).getTextContent()));
                    videoInfo.setCurDefinition(normalizeDefinition(tmp));
                }

                if ((defnlists != null) && (defnnamelists != null))
                {
                    for (int i = 0; i < defnlists.getLength(); i++)
                    {
                        TVK_NetVideoInfo.DefnInfo item = new TVK_NetVideoInfo.DefnInfo();
                        item.setmDefn(defnlists.item(i).getTextContent());
                        item.setmDefnName(defnnamelists.item(i).getTextContent());
                        
                        if ((videoInfo.getCurDefinition() != null)
                                && (videoInfo.getCurDefinition().getmDefn().equalsIgnoreCase(item.getmDefn())))
                        {
                            videoInfo.getCurDefinition().setmDefnName(item.getmDefnName());
                        }
                        
                        videoInfo = updateDefinitionList(videoInfo, item);
                    }
                }
                NodeList play_Time = doc.getElementsByTagName("playtime");
                if (play_Time != null)
                {
                    videoInfo.setPlayTime(MediaUtils.parseInt(play_Time.item(0).getTextContent(), 0));
                }
                NodeList playTotalTime = doc.getElementsByTagName("totalplaytime");
                if (playTotalTime != null)
                {
                    videoInfo.setPrePlayTime(MediaUtils.parseInt(playTotalTime.item(0).getTextContent(), 0));
                }
                NodeList danmu_Flag = doc.getElementsByTagName("bullet_flag");
                if (danmu_Flag != null)
                {
                    videoInfo.setDanmuState(MediaUtils.parseInt(danmu_Flag.item(0).getTextContent(), 0));
                }

                NodeList is_pay = doc.getElementsByTagName("ispay");
                if (is_pay != null)
                {
                    videoInfo.setNeedPay(MediaUtils.parseInt(is_pay.item(0).getTextContent(), 0));
                }

                NodeList is_user_pay = doc.getElementsByTagName("isuserpay");

                if (is_user_pay != null)
                {
                    videoInfo.setPay(MediaUtils.parseInt(is_user_pay.item(0).getTextContent(), 0));
                }

                NodeList perdaylimit = doc.getElementsByTagName("previewcnt");
                if (perdaylimit != null)
                {
                    videoInfo.setPrePlayCountPerDay(MediaUtils.parseInt(perdaylimit.item(0).getTextContent(), 0));
                }
                NodeList restpreviewcnt = doc.getElementsByTagName("restpreviewcnt");
                if (restpreviewcnt != null)
                {
                    videoInfo.setRestPrePlayCount(MediaUtils.parseInt(restpreviewcnt.item(0).getTextContent(), 0));
                }
            }
            else
            { // json格式
                JSONObject infoObj = new JSONObject(content);
                if (infoObj.has("iretcode"))
                    videoInfo.setRetCode(infoObj.getInt("iretcode"));
                if(infoObj.has("type"))
                    videoInfo.setSubErrType(infoObj.getInt("type"));
                if(infoObj.has("errinfo"))
                    videoInfo.setErrInfo(infoObj.getString("errinfo"));
                if(infoObj.has("defn"))
                {
                    TVK_NetVideoInfo.DefnInfo tmp = new TVK_NetVideoInfo.DefnInfo();
                    tmp.setmDefn(infoObj.getString("defn"));
                    tmp.setmDefnName(definitionNames2.get(infoObj.getString("defn")));
                    videoInfo.setCurDefinition(normalizeDefinition(tmp));
                }
            
                if (infoObj.has("formats"))
                {
                    JSONArray formats = infoObj.getJSONArray("formats");
                    for (int j = 0; j < formats.length(); j++)
                    {
                        TVK_NetVideoInfo.DefnInfo item = new TVK_NetVideoInfo.DefnInfo();
                        
                        if (formats.getJSONObject(j).has("fn"))
                            item.setmDefn(formats.getJSONObject(j).getString("fn"));
                        
                        if (formats.getJSONObject(j).has("fnname"))
                            item.setmDefnName(formats.getJSONObject(j).getString("fnname"));
                        
                        if (formats.getJSONObject(j).has("vip"))
                            item.setVip(formats.getJSONObject(j).getInt("vip"));
                       
                        formats.getJSONObject(j).has("id");
                        formats.getJSONObject(j).has("defnname");
                        formats.getJSONObject(j).has("defnrate");
                       
                        if (videoInfo.getCurDefinition() != null) {
                            TVK_NetVideoInfo.DefnInfo tmp = videoInfo.getCurDefinition();
                            if (tmp.getmDefn().equalsIgnoreCase(item.getmDefn())) {
                                tmp.setmDefnName(item.getmDefnName());
                                tmp.setVip(item.isVip());
                            }
                        }
                        
                        videoInfo = updateDefinitionList(videoInfo, item);
                    }
                }
                
                if (infoObj.has("iretdetailcode"))
                {
                	int result = infoObj.optInt("iretdetailcode", 0);
                	videoInfo.setIretdetailcode(result);
                }
                
                if (infoObj.has("playtime"))
                    videoInfo.setPlayTime(infoObj.getInt("playtime"));
                
                if (infoObj.has("totalplaytime"))
                    videoInfo.setPrePlayTime(infoObj.getInt("totalplaytime"));
               
                if (infoObj.has("ispay"))
                    videoInfo.setNeedPay(infoObj.getInt("ispay"));
                
                if (infoObj.has("isuserpay"))
                    videoInfo.setPay(infoObj.getInt("isuserpay"));
             
                if (infoObj.has("previewcnt"))
                    videoInfo.setPrePlayCountPerDay(infoObj.getInt("previewcnt"));
              
                if (infoObj.has("restpreviewcnt"))
                    videoInfo.setRestPrePlayCount(infoObj.getInt("restpreviewcnt"));
             
                if (infoObj.has("iretcode"))
                    videoInfo.setRetCode(infoObj.getInt("iretcode"));
                if(infoObj.has("type"))
                    videoInfo.setSubErrType(infoObj.getInt("type"));
                if(infoObj.has("errinfo"))
                    videoInfo.setErrInfo(infoObj.getString("errinfo"));
                
                if (infoObj.has("bullet_flag"))
                    videoInfo.setDanmuState(infoObj.getInt("bullet_flag"));
            }
        }
        catch (Exception e)
        {
            Logger.logException("MediaPlayerMgr", e);
        }
        
        videoInfo = normalizeVideoInfo(videoInfo);
        
        return videoInfo;
    }
    

    private String getErrorName(SparseArray<String> arr, int code)
    {
        String ret = null;
        if (arr.indexOfKey(code) >= 0)
        {
            ret = arr.get(code);
        }
        else
        {
            ret = "Unknown(id=" + code + ")";
        }
        return ret;
    }



    private String serializeNode(Node node) {
        
        String nodeXml = "";
        
        try {
            boolean hasChild = false;
            if ((node.hasChildNodes()) && (node.getFirstChild().hasChildNodes())) {
                hasChild = true;
                nodeXml = "<" + node.getNodeName() + ">";
            } 
            
            while (node.hasChildNodes()) {
                
                Node first = node.getFirstChild();
                
                if (first.hasChildNodes()) {
                    nodeXml += serializeNode(first);
                } else {
                    nodeXml += "<" + node.getNodeName() + ">";
                    nodeXml += first.getNodeValue();
                    nodeXml += "</" + node.getNodeName() + ">";
                }
                node.removeChild(node.getFirstChild());
            }

            // 加结束标签
            if (hasChild) {
                nodeXml += "</" + node.getNodeName() + ">";
            }

        } catch (Exception e) {
            Logger.log("", 0, 50, "MediaPlayerMgr", "get pl error");
        }

        return nodeXml;
    }

    /**
     * 按当前前贴广告状态上报广告相关打点
     */
    private void reportAdState(int adDuration)
    {
        switch (preAdState)
        {
            case AD_STATE_CGIING:
                adHelper2 .setStep(AdInfo.EVENT_AD_CGIING);
                adHelper2 .setPlayDuration(0);
                break;

            case AD_STATE_PREPARING:
                adHelper2 .setStep(AdInfo.EVENT_AD_PREPARING);
                adHelper2 .setPlayDuration(0);
                adHelper2 .setCostTime((int)(System.currentTimeMillis() - adPrepareStartTime));
                break;

            case AD_STATE_PREPARED:
                adHelper2 .setStep(AdInfo.EVENT_AD_PREPARED);
                adHelper2 .setPlayDuration(0);
                adHelper2 .setCostTime((int)(System.currentTimeMillis() - adPreparedTime));
                break;

            case AD_STATE_PLAYING:
                int aduration = adDuration;
                if (adDuration == 0)
                {
                    aduration = (int)(System.currentTimeMillis() - adPlayStartTime);
                }
                adHelper2 .setStep(AdInfo.EVENT_AD_PLAYING);
                adHelper2 .setPlayDuration(aduration);
                adHelper2 .setCostTime((int)(System.currentTimeMillis() - adPlayStartTime));
                break;
            default:
                Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "广告事件,当前状态=" + preAdState);
                return;
        }
        adHelper2 .setRetCode(0);
        qualityReport.reportAdInfo(context, adHelper2 , reportSource);
    }
    
    /*
     * 上报播放量错误打点
     * */
    private void reportPlayInfoError(int playId, int error)
    {
        Logger.log("MediaPlayerManager.java", 0, 10, "播放量上报", "获取正片信息结束上报播放量");
        qualityReport
                .reportPlayCount(
                		context,
                        null,
                        error,
                        8,
                        adCompleteCount, adErrorCount, reportSource, adType,playerVideoInfo.getExtraParamsMap());
        adCompleteCount = 1;
        qualityReport.setPlayCountParams(0, 0, 0, 0, 0, 0);
        
        reporter.onUrlReady(error, null);
        
        Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "onPlayInfoError (playId:" + playId + ", errorCode:"
                + getErrorName(errorCodeNames, error) + ")");

        if (playId != this.playId)
        {
            Logger.log("MediaPlayerManager.java", 0, 20, "MediaPlayerMgr", "onPlayInfoError() downloadMgr handle differ!! mPlayID="
                    + this.playId + ", playId=" + playId);
            return;
        }
        int extra = 0;
        TVK_NetVideoInfo retVideoInfo = null;
        VideoInfo2 taskinfo = null;
        String xmlString = "";
        if (downloadProxy != null) {
        	taskinfo = downloadProxy.getTaskInfo(playId);
        } else {
            taskinfo = null;
        }
        int eventId = 230;
        
        if (playId > 0) {
        	if (downloadProxy != null) {
				extra = downloadProxy.getErrorCode(playId);
				Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr",
						"FacadeFactory.getFacade().stopPlay(playId=%d), err:%d",
						Integer.valueOf(playId), Integer.valueOf(extra));
				downloadProxy.pauseTask(playId);
				downloadProxy.setStatsReporter((ProxyStats) null);
        	}
		}
        if (10006 == error)
        {
        	eventId = 101;
        	if(taskinfo == null)
        	{
        		error = extra;
        	}
            else
            {
                try
                {
                    retVideoInfo = parseNetVideoInfo(taskinfo.getXml());
                }
                catch (Exception e)
                {
                	Logger.logException("MediaPlayerMgr", e);
                	Logger.log("MediaPlayerManager.java", 0, 40, "MediaPlayerMgr", "PlayVideoWithGetVInfoRet, parse error!");
                }
                
            	if(taskinfo != null && taskinfo.getXml() != null && taskinfo.getXml().contains("<?xml"))
            	{
            		 xmlString = taskinfo.getXml();
            	}
            	else
            	{
            		 xmlString = null;
            	}
            	error = extra;
            }
        }
        
        notifyError(eventId, error, extra, 0,xmlString, retVideoInfo );
    }
    
    /*
     * 错误统一回调处理：上报错误，合并错误码后通知监听者
     */
    final void notifyError(int model, int what, int extra, int extra2, String extra3, Object extra4)
    {
        if ((playerState == PlayerMgrState.STATE_IDLE))
        {  // 已经停止了，不再响应
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB, state error, model:"+model+",what = "+ what +",extra= "+extra2);
            return;
        }
        
        if (preAdState == VideoAdState.AD_STATE_CGIING || preAdState == VideoAdState.AD_STATE_PLAYING
        		|| preAdState == VideoAdState.AD_STATE_PREPARING || preAdState == VideoAdState.AD_STATE_PREPARED )
        {  // 处于前广告状态，暂存错误
            Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB, preAd is running, so wait, model:"+model+",what = "+ what +",extra= "+extra2);
            if( PlayerInfo.deferErrorDuringAd)
            {
                playerState = PlayerMgrState.STATE_ERROR;
                pendingError = new PendingError();
                pendingError.code = model;
                pendingError.adPosition = what;
                pendingError.arg2= extra;
                pendingError.count = extra2;
                pendingError.message = extra3;
                pendingError.payload = extra4;
                return;
            } else {
                // 直接销毁前广告 
                if (preAdBase != null)
                {
                    preAdState = VideoAdState.AD_STATE_DONE;
                    preAdBase.release();
                }
            }
            
        }    

        if (reporter != null)
            reporter.onPlayError(model, what, extra, extra2,  extra3);
         
        if (qualityReport != null)
        {
            qualityReport.setErrorCode(what);
          
            qualityReport.setErrorExtra(extra);

            // 上报事件
			long nEndTime = System.currentTimeMillis();

			if (needReport) {
				
				statInfo.setLastCode(3); // 结束状态上报：错误
				statInfo.setLoadTime(nEndTime); // 下载时间上报,与上报时间一致
				qualityReport.reportPlaybackStats(context, statInfo, reportSource);
			}
			
			if(player != null)
		 	{
		 	    qualityReport.setPlayerStat(player.getPlayerStat());
		 	    qualityReport.setDecodeStat(player.getDecodeStat());
		 	    qualityReport.setRenderStat(player.getRenderStat());
		 	    qualityReport.setBufferStat(player.getBufferStat());
		 	}
			
			reportPlayerInfo();
			resetStatus();
        }

        Logger.log("MediaPlayerManager.java", 0, 10, "MediaPlayerMgr", "callOnErrorCB = "+model + ",what = "+ what +",extra= "+ extra2);
        
        int errorCode;
        if (hasSwitchedToSystem && (lastState == PlayerMgrState.STATE_RUNNING  
        		|| lastState == PlayerMgrState.STATE_PREPARED))
        {
            if (2001 == what)
            {
            	errorCode = 202;
            }
            else if ((1006 == what) || (1007 == what))
            {
            	errorCode = 203;
            }
            else
            	errorCode = 204;
        }
        else
        {
        	//合并错误码处理
            if (2011 == what || 2012 == what || 2013 == what || 1001 == what || 1003 == what
            		|| 1004 == what || 1005 == what || 1012 == what || 1013 == what || 1008 == what)
            	errorCode = 201;
            else if (2041 == what || 2042 == what || 1009 == what || 1010 == what || 1002 == what || 1011 == what)
            	errorCode = 204;
            else if (1006 == what || 1007 == what || 2005 == what)
            	errorCode = 203;
            else if (2001 == what)
            	errorCode = 202;
            else if (2000 == what || 1000 == what)
            	errorCode = 200;
            else
            	errorCode = what;
        	
        }
        
        reset(); 
        resetStatus();
        player = null;
    
        if (eventListener != null)
        {
        	eventListener.onError(this, model, errorCode, extra2, extra3, extra4);
        }
    }

   
}
