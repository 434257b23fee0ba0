/*
 * Turns ad SDK video items into what the player consumes: CLIPMP4 XML strings for combined
 * playback, ClipInfo lists for per-clip playback, and a playinfo XML listing each uncached item.
 * parsePlayInfoXml reads playinfo elements back into PlayInfo objects. Their index is matched
 * against item array positions, the same positions buildPlayInfoXml writes. In
 * buildClipXmlWithPlayInfo and packClips a matched PlayInfo URL replaces the item's first URL. The
 * class also caches the device mid in a static field and copies per-cid ad settings into the
 * AppAdConfig singleton.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AppAdConfig;
import com.tencent.omg.stat.StatConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VideoAdUtils {
	/**
	 * Cached mid. It stays null or empty until StatConfig returns a non-empty value, so a failed
	 * lookup is retried on the next getMid call.
	 */
	private static String mid;
	
	
	/**
	 * Local replacement for one ad item. index is the item's array position, url comes from the
	 * localurl child and dataId from the dataid child.
	 */
	public static class PlayInfo
	{
		private int index;

		private String dataId;
		
		private String url;
		
		
		public int getIndex()
		{
			return index;
			
		}
		
		public void setIndex(int index)
		{
			this.index = index;
			
		}
		
		public String getUrl()
		{
			return url;
			
		}
		
		public void setUrl(String url)
		{
			this.url = url;
			
		}
		
		public String getDataId()
		{
			return dataId;
			
		}
		
		public void setDataId(String dataId)
		{
			this.dataId = dataId;
		}
	}
	
	/**
	 * One clip for per-clip playback. Duration is copied unscaled from the item, unlike the XML
	 * builders, which multiply it by 1000.
	 */
	public static class ClipInfo
	{
		private String url;
		
		private long duration;

		public String getUrl()
		{
			return url;
			
		}
		
		public void setDuration(long duration)
		{
			this.duration = duration;
			
		}
		
		public void setUrl(String url)
		{
			this.url = url;
			
		}
		
		public long getDuration()
		{
			return duration;
			
		}
	}
	
	/**
	 * Returns the cached mid if it is non-empty, otherwise asks StatConfig. Any Throwable is
	 * logged and the field is returned as it stands, so callers can receive null or an empty
	 * string.
	 */
	public static String getMid(Context ctx) {
		if(!TextUtils.isEmpty(mid))
		{
			return mid;
		}
		try {
			mid = StatConfig.getMid(ctx);
		} catch (Throwable e) {
			Logger.printException("MediaPlayerMgr",e);
		}
		
		return mid;
	}
	
    //串装clips信息到xml字串 
    public static String buildClipXml(AdVideoItem[] items) throws Exception
    {
    	// Writes one CLIPINFO per item from the item's first URL. An empty array gives an empty
    	// CLIPSINFO. An item with an empty URL list or an empty first URL throws.
    	String xmlString = new String();
    	
    	xmlString += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    		xmlString += "<CLIPMP4>\n";
    			xmlString += "<ADURL>1</ADURL>\n";
    			
    			xmlString += "<CLIPSINFO>\n";
    			
			for (int i = 0; i < items.length; i++) 
			{
				xmlString += "<CLIPINFO>\n";
					xmlString += buildUrlXml(items[i].getUrlList().get(0));
					
					xmlString += "<DURATION>";
						// The item duration is scaled by 1000, for example 15 is written as 15000.
						xmlString += items[i].getDuration()*1000;
					xmlString += "</DURATION>\n";
					
				xmlString += "</CLIPINFO>\n";
			}
                xmlString += "</CLIPSINFO>\n";

            xmlString += "</CLIPMP4>\n";    
            
        return xmlString;
    }
    //串装clips信息到xml字串 
    public static String buildClipXmlWithPlayInfo(AdVideoItem[] items, ArrayList<PlayInfo> playInfoList) throws Exception
    {
    	// Same layout as buildClipXml, except that for item i the first PlayInfo whose index
    	// equals i supplies the URL.
    	String xmlString = new String();
    	
    	xmlString += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    		xmlString += "<CLIPMP4>\n";
    			xmlString += "<ADURL>1</ADURL>\n";
    			
    			xmlString += "<CLIPSINFO>\n";
    			
			for (int i = 0; i < items.length; i++) 
			{
				boolean addFlag = false;
				// A null list makes every clip fall back to the item's own first URL.
				if(playInfoList != null)
				{
					for(PlayInfo playInfo : playInfoList)
					{
						if(i == playInfo.getIndex())
						{
							xmlString += "<CLIPINFO>\n";
							xmlString += buildUrlXml(playInfo.getUrl());
							xmlString += "<DURATION>";
							xmlString += items[i].getDuration()*1000;
							xmlString += "</DURATION>\n";
							xmlString += "</CLIPINFO>\n";
							addFlag = true;
							// Only the first PlayInfo matching i is used, so later duplicates for
							// the same index are ignored.
							break;
						}
					}
				}
				// Reached when no PlayInfo matched i. PlayInfo entries whose index lies outside 0
				// to items.length-1 never match any item.
				if(!addFlag) //add url
				{
					xmlString += "<CLIPINFO>\n";
						xmlString += buildUrlXml(items[i].getUrlList().get(0));
						
						xmlString += "<DURATION>";
							xmlString += items[i].getDuration()*1000;
						xmlString += "</DURATION>\n";
						
					xmlString += "</CLIPINFO>\n";
				}
			}
                xmlString += "</CLIPSINFO>\n";

            xmlString += "</CLIPMP4>\n";    
            
        return xmlString;
    }
    
    //分解url成xml配置参数
    static private String buildUrlXml(String url) throws Exception 
    {
    	String xmlString = new String();
    	
    	// Splits the URL on '&'. The first piece becomes URL and each later piece a CLIPPARAM, so
    	// "x?a=1&b=2" gives URL "x?a=1" and CLIPPARAM "b=2". Null or empty input throws.
    	if(TextUtils.isEmpty(url))
    	{
    		throw new Exception("parseURL url is NULL");
    	}
    	
    	String urls[] = url.split("&");
    	if(urls == null){
    		return xmlString;    		
    	}
    	
    	for(int i = 0;i < urls.length;++i)
    	{ 
    		if(i == 0)
    		{
    			xmlString += "<URL>";
    			xmlString += urls[i];
    			xmlString +="</URL>\n"; 
    		}
    		else 
    		{
    			xmlString += "<CLIPPARAM>";
    			xmlString += urls[i];
    			xmlString +="</CLIPPARAM>\n"; 
    		}
    	}
    	
    	return xmlString;	
    }
    
    
    /**
     * Builds one ClipInfo per item from its first URL and raw duration. It throws with the failing
     * index when that URL is empty, which packClips does not check.
     */
    public static ArrayList<ClipInfo> packClipsForSinglePlay(AdVideoItem[] items) throws Exception
    {
    	ArrayList<ClipInfo> playlets = new ArrayList<ClipInfo>();
    	
		for (int i = 0; i < items.length; i++) 
		{
			if(TextUtils.isEmpty(items[i].getUrlList().get(0))){
				throw new Exception("PackUrlForSinglePlay url is null, index: "+i);
			}
			
			ClipInfo info = new ClipInfo();
			info.setUrl(items[i].getUrlList().get(0));
			info.setDuration(items[i].getDuration());
			
			playlets.add(info);
		}
		
		return playlets;
    }
    
	/**
	 * ClipInfo counterpart of buildClipXmlWithPlayInfo: the first PlayInfo whose index equals i
	 * replaces item i's first URL. Empty URLs pass through unchecked.
	 */
	public static ArrayList<ClipInfo> packClips(AdVideoItem[] items, ArrayList<PlayInfo> playInfoList)
    {
    	ArrayList<ClipInfo> playlets = new ArrayList<ClipInfo>();
    	
			for (int i = 0; i < items.length; i++) 
			{
				boolean addFlag = false;
				if(playInfoList != null)
				{
					for(PlayInfo playInfo : playInfoList)
					{
						if(i == playInfo.getIndex())
						{
							ClipInfo info = new ClipInfo();
							info.setUrl(playInfo.getUrl());
							info.setDuration(items[i].getDuration());
						
							playlets.add(info);
							addFlag = true;
							break;
						}
					}
				}
				if(!addFlag)
				{
					ClipInfo info = new ClipInfo();
					info.setUrl(items[i].getUrlList().get(0));
					info.setDuration(items[i].getDuration());
					
					playlets.add(info);
				}
			}
			
			return playlets;
    }
	
	/**
	 * Returns one PlayInfo per playinfo element, at any depth, in document order. On DOM, parser,
	 * SAX or IO errors it logs and returns the entries collected so far, which may be none.
	 */
	public static ArrayList<PlayInfo> parsePlayInfoXml(String xml)
	{
		ArrayList<PlayInfo> list = new ArrayList<PlayInfo>();
		try {
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // 禁止DOCTYPE声明，防止外部实体注入；解析器不支持时忽略
		    try {
		        // With this feature on, input containing a DOCTYPE fails with SAXException and
		        // yields an empty list.
		        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    } catch (ParserConfigurationException ignored) {
		    }
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    Document doc = builder.parse(new InputSource(new StringReader(xml)));
		    
		    NodeList nodeList = doc.getElementsByTagName("playinfo");
		 
		    // Child names are matched case-insensitively. A missing child leaves url or dataId
		    // null and index 0, and a repeated child overwrites the earlier value. Every playinfo
		    // element adds an entry, even an empty one.
		    for (int i = 0; i < nodeList.getLength(); i++) {
		        //得到结点
		        Node playinfoNode = nodeList.item(i);
		        
		        PlayInfo info = new PlayInfo();
		        
		        {
		        	//取playinfo下面的所有结点
			        NodeList childs = playinfoNode.getChildNodes(); //使用DOM方法解析xml文件 
			        for(int j = 0; j < childs.getLength(); j++){
			        	if(childs.item(j).getNodeName().equalsIgnoreCase("localurl"))
			        		info.setUrl(childs.item(j).getTextContent());
			        	else if(childs.item(j).getNodeName().equalsIgnoreCase("dataid"))
			        		info.setDataId(childs.item(j).getTextContent());
			        	else if(childs.item(j).getNodeName().equalsIgnoreCase("index"))
			        		info.setIndex(MediaUtils.parseInt(childs.item(j).getTextContent(), 0));
			        } 
		        }
		 
		        //加入到列表中
		        list.add(info);
		    }
		 
		} catch (DOMException e) {
			Logger.log("VideoAdUtils.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "parseDwXml, DOMException");
		    e.printStackTrace();
		} catch (ParserConfigurationException e) {
			Logger.log("VideoAdUtils.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "parseDwXml, ParserConfigurationException");
		    e.printStackTrace();
		} catch (SAXException e) {
			Logger.log("VideoAdUtils.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "parseDwXml, SAXException");
		    e.printStackTrace();
		} catch (IOException e) {
			Logger.log("VideoAdUtils.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "parseDwXml, IOException");
		    e.printStackTrace();
		}
		 
		return list;
	}
	
    /**
     * Emits a playinfo block for each item that is not cached. index is the item's array position,
     * so skipped items leave gaps: with item 1 cached, the indexes are 0 and 2.
     */
    public static String buildPlayInfoXml(AdVideoItem[] items)
    {
    	String xmlString = new String();
    	
    	xmlString += "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n";
    		xmlString += "<root>\n";
    
    			for (int i = 0; i < items.length; i++) 
    		{
    			if(items[i].isCache()){
    				continue;
    			}
    			
    			xmlString += "<playinfo>\n";
    		
	    			// Most element text is wrapped in newlines, for example "<index>\n2</index>".
	    			// filesize and bitrate are written without them.
	    			xmlString += "<index>\n";
						xmlString += Integer.toString(i);
					xmlString += "</index>\n";
					
					xmlString += "<vid>\n";
						xmlString += items[i].getVid();
					xmlString += "</vid>\n";
		
					xmlString += "<dltype>\n";
						xmlString += "6";
					xmlString += "</dltype>\n";
							
					xmlString += "<format>\n";
						xmlString += items[i].getDefinition();
					xmlString += "</format>\n";
					
					xmlString += "<url>\n";
					{
						// Each URL in the item's list becomes its own address element, in list
						// order.
						for (String url : items[i].getUrlList()) {
							xmlString += "<address>\n";
								xmlString +=url;
							xmlString += "</address>\n";
						}
					}
					xmlString += "</url>\n";
					
					xmlString += "<savepath>\n";
						xmlString += items[i].getSavePath();
					xmlString += "</savepath>\n";
					
					xmlString += "<formatid>\n";
						xmlString += items[i].getCodeFormat();
					xmlString += "</formatid>\n";
					
					xmlString += "<filesize>";
						xmlString += items[i].getFileSize();
					xmlString += "</filesize>\n";
					
					xmlString += "<bitrate>";
						xmlString += items[i].getCodeRate();
					xmlString += "</bitrate>\n";
	
						
	    		xmlString += "</playinfo>\n";
    		}
    		
    		xmlString += "</root>\n";
    		
        return xmlString;
    }
    
    /**
     * Copies the ad settings for the video's cid into AppAdConfig. VideoIvbAdImpl.loadAd calls
     * this before building its AdRequest.
     */
    public static void applyAdConfig(TVK_PlayerVideoInfo playerVideoInfo){
    	AppAdConfig config = AppAdConfig.getInstance();
    	
    	MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfigByCid(playerVideoInfo.getCid());
    	
    	// Negative limits are replaced with -99 rather than passed through: -1 becomes -99, while
    	// 0 is kept as 0. The same applies to the per-video ad amount.
    	if(adConfig.ad_times_one_day >= 0)
    	{
    		config.setMaxAdFrequencyPerDay(adConfig.ad_times_one_day);
    	}
    	else
    	{
    		config.setMaxAdFrequencyPerDay(-99);
    	}
    	
    	if(adConfig.num_of_ad_for_one_video >=0 )
    	{
    		config.setMaxAdAmount(adConfig.num_of_ad_for_one_video);
    	}
    	else
    	{
    		config.setMaxAdAmount(-99);
    	}
    	
    	config.setChid(PlayerInfo.getChid());
    	config.setSkipAdText(adConfig.skip_ad_text);
    	config.setEnableAdForCacheVideo(adConfig.offline_video_use_ad);
    	config.setAdRequestTimeout(adConfig.get_ad_timeout);
    	config.setMinAdInterval(adConfig.min_interval_ad);
    	config.setMaxSameAdInterval(adConfig.min_interval_thesame_ad);
    	config.setSkipAdThreshold(adConfig.min_videosize_for_show_skip_button);
    	config.setIsShowAdDetailButton(adConfig.is_show_ad_detail);
    	config.setAdDetailShowTime(adConfig.show_ad_detail_time);
    	config.setOpenLandingPageWay(adConfig.show_ad_mode);
    	config.setMinVideoDurationForAd(adConfig.min_videosize_for_play_ad);
    	config.setSupportFullscreenClick(adConfig.full_screen_can_click);
    	config.setUseMma(adConfig.is_use_mma);
    	{
	    	// url_list_type 0 passes true; any other value passes false.
	    	config.setInterceptList(adConfig.url_list, adConfig.url_list_type == 0? true:false);
	    	config.setEnableWarnerHaveAd(adConfig.isSpecielDealForSkipWarner);
	    	config.setAppUI(adConfig.show_return, adConfig.show_countdown, adConfig.show_skip, adConfig.show_outputmute, adConfig.show_detail,adConfig.show_fullscreen);
	    	config.setUseFullScreenClick(adConfig.use_fullscreen_click_detail);
    	}
    }
}
