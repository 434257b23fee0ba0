package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.httpproxy.b.ProxyController;
import com.tencent.httpproxy.b.ProxyStats;
import com.tencent.httpproxy.b.TimecostReport;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.danmu.core.DanmuManager;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@SuppressLint("HandlerLeak")
public class MediaPlayerManager implements TVK_IMediaPlayer {

	protected static final String TAG = "MediaPlayerMgr";

	
	public enum PlayerMgrState {
		STATE_IDLE,
		STATE_CGIING,
		STATE_CGIED,
		STATE_PREPARING,
		STATE_PREPARED,
		STATE_RUNNING,
		STATE_COMPLETE,
		STATE_ERROR,
		STATE_STOPPED_CAN_CONTINUE
	};
	
	public enum danmuState {
		STATE_STARTING,
		STATE_CGIED,
		STATE_RUNNING,
		STATE_PAUSE,
		STATE_INIT
	};
	
	PlayerMgrState playerState;
	
	IPlayerBase player;

	int retryCount;   //第几次重试
	
	private boolean  isAutoPlay;
	private boolean isHevc;
	
	ProxyController downloadProxy;
	
	private int mLastPosition;
	private String danmuUrl;
	private String currentUrl;
	private String[] playUrls;
	private int logoX;
	private int logoY;
	private int logoHeight;
	private int logoWidth;
	private long endPosition;

	DanmuManager danmuManager; 

	TVK_PlayerVideoInfo playerVideoInfo;
	danmuState danmuState;
	
	
	private HashMap<String, String> definitionNames2;
	
	int playId;

	MediaPlayerHandler handler;
	
	class PendingError {
		int code;
		int arg1;
		int arg2;
		int arg3;
		String message;
		Object payload;
	};
	
	
	
	
	@SuppressWarnings("serial")
	public class InternException extends RuntimeException
	{
		private int errorCode = 0;
		private String errorMessage;

		public InternException(int errcode, String errMsg) {
			this.errorCode = errcode;
			this.errorMessage = errMsg;
		}
		
		public int getErrorCode() {
			return errorCode;
		}
		public String getErrorMessage() {
			return errorMessage;
		}
	}
	
	 /**
	  * Parses the playback-info response into a TVK_NetVideoInfo. XML is chosen when the text
	  * contains "<?xml" anywhere, and JSON otherwise. Empty input returns the normalized default
	  * object. Any exception is logged and whatever was set before it is still returned, so a
	  * partial result is possible. It also overwrites isHevc, the logo fields, isAutoPlay,
	  * danmuUrl and danmuState as a side effect.
	  */
	 private TVK_NetVideoInfo parseNetVideoInfo(String sndNetBuf) {
		 TVK_NetVideoInfo newVideoInfo = new TVK_NetVideoInfo();		
		 if (TextUtils.isEmpty(sndNetBuf)) {
			 return normalizeVideoInfo(newVideoInfo);
		 }
		 try {
			 if (sndNetBuf.contains("<?xml")) {
				 DocumentBuilderFactory factory  = DocumentBuilderFactory.newInstance();
				 try {
					 // 不解析外部实体
					 factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					 factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				 } catch (ParserConfigurationException ignored) {
					 // 解析器不支持时沿用默认设置
				 }
				 DocumentBuilder builder = factory.newDocumentBuilder();
				 Document doc = builder.parse(new InputSource(new StringReader(
						 sndNetBuf)));
				 
				 // Name, cname, sl and lmt are reset for each fi element. A child that is absent
				 // leaves the default: empty name, sl 0, lmt 0.
				 NodeList nl = doc.getElementsByTagName("fi");
				 
				 for (int i = 0; i < nl.getLength(); i++) {
					 String cname = "";
					 int curDefn = 0;
					 int lmt = 0;
					 String definficationName = "";
					 NodeList childNodeList = nl.item(i).getChildNodes();
					 for (int j = 0; j < childNodeList.getLength(); j++) {
						 if (childNodeList.item(j).getNodeName().equalsIgnoreCase("name")) {
							 definficationName = childNodeList.item(j).getTextContent();
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("br")) {
							 continue;
						 } else if (childNodeList
								 .item(j).getNodeName().equalsIgnoreCase("sl")) {
							 String likeStr = childNodeList.item(j).getTextContent();
							 curDefn = MediaUtils.parseInt(likeStr, 0);
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("cname")) {						 
							 cname = childNodeList.item(j).getTextContent();	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("lmt")) {
							 String strlmt = childNodeList.item(j).getTextContent();
							 lmt = MediaUtils.parseInt(strlmt, 0);
							 // Any non-zero lmt becomes 1, so the VIP flag is only 0 or 1. For
							 // example, 5 becomes 1.
							 lmt = lmt == 0 ? lmt : 1;
						 }		
					 }
					 TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
					 defn.setmDefn(definficationName);
					 defn.setVip(lmt);
					 // A non-empty cname is cleaned and used as the display name. Otherwise the
					 // name is looked up in definitionNames2, which gives null for an unmapped
					 // name.
					 defn.setmDefnName(TextUtils.isEmpty(cname)?definitionNames2.get(definficationName) : MediaUtils.cleanTitle(cname));
					 // Only sl == 1 marks the current definition. If several entries have it, the
					 // last one wins.
					 if (curDefn == 1) {
						 newVideoInfo.setCurDefinition(defn);
					 }
					 newVideoInfo = this.updateDefinitionList(newVideoInfo, defn);
				 }

				 nl = doc.getElementsByTagName("vi");

				 // Every vi element is read, so a later vi overwrites values from an earlier one.
				 for (int i = 0; i < nl.getLength(); i++) {
					 NodeList childNodeList = nl.item(i).getChildNodes();
					 for (int j = 0; j < childNodeList.getLength(); j++) {
						 if (childNodeList.item(j).getNodeName().equalsIgnoreCase("dm")) {
							 String dm = childNodeList.item(j).getTextContent();
							int danmustate = MediaUtils.parseInt(dm, 0);
							newVideoInfo.setDanmuState(danmustate);	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("ch")) {
							 String ch = childNodeList.item(j).getTextContent();
							 newVideoInfo.setChargeState(MediaUtils.parseInt(ch, 0));	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("st")) {
							 String st = childNodeList.item(j).getTextContent();
							 newVideoInfo.setState(MediaUtils.parseInt(st, 0));	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("td")) {
							 String td = childNodeList.item(j).getTextContent();
							 // The duration is parsed as a double and truncated. For example,
							 // "125.7" becomes 125.
							 newVideoInfo.setDuration((int)MediaUtils.parseDouble(td, 0d));	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("fs")) {
							 String fs = childNodeList.item(j).getTextContent();
							 newVideoInfo.setFileSize(MediaUtils.parseLong(fs, 0L));	
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("ti")) {
							 newVideoInfo.setmTitle(childNodeList.item(j).getTextContent());
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("targetid")) {
								String danmuUrltemp = childNodeList.item(j).getTextContent();
								 // The target id goes to the danmu manager only when one exists
								 // and get_targetid_mode is 1. Otherwise it is kept in danmuUrl
								 // and the danmu state becomes STATE_CGIED.
								 if(danmuManager!=null && MediaPlayerConfig.PlayerConfig.get_targetid_mode==1){
									 		danmuManager.setTargetId(danmuUrltemp);
 								 } else {
 								 	 danmuUrl = danmuUrltemp;
								 	danmuState =danmuState.STATE_CGIED;
 								 }

						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("pl")) {
							 newVideoInfo.setmPLString(serializeNode(childNodeList.item(j)));
							 newVideoInfo.setmPLType(2);
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("lnk")) {
							 newVideoInfo.setmLnk(childNodeList.item(j).getTextContent());
						 } else if (childNodeList.item(j).getNodeName().equalsIgnoreCase("hevc")) {
							 String hevcStr = childNodeList.item(j).getTextContent();
							 int hevc = MediaUtils.parseInt(hevcStr, 0);
							 // Any non-zero value turns HEVC on. If the element is absent, isHevc
							 // keeps its earlier value.
							 if (hevc == 0) {
								 isHevc = false;
							 } else {
								 isHevc = true;
							 }
						 }
					 }
				 }

				 // State 2 allows the whole duration as preview. State 8 uses the preview element,
				 // or 300 when its text does not parse. Any other state gives -1.
				 if (newVideoInfo.getState() == 2) {
					 int time = newVideoInfo.getDuration();
					 newVideoInfo.setPrePlayTime(time);
				 } else if (newVideoInfo.getState() == 8) {
					 int prePlayTime = 300;
					 NodeList list = doc.getElementsByTagName("preview");
					 // With state 8 and no preview element, the preview time is left unset. A
					 // preview element with no child throws, and the outer catch handles it.
					 if (list.getLength() > 0) {
						 String tmp = list.item(0).getFirstChild().getNodeValue();
						 prePlayTime = MediaUtils.parseInt(tmp, 300);
						 newVideoInfo.setPrePlayTime(prePlayTime);

					 }
				 } else {
					 newVideoInfo.setPrePlayTime(-1);
				 }

				 NodeList list_exem = doc.getElementsByTagName("exem");
				 if (list_exem.getLength() > 0) {
					 String tmp = list_exem.item(0).getFirstChild().getNodeValue();
					 int mExem = MediaUtils.parseInt(tmp, 0);
					 newVideoInfo.setmExem(mExem);
				 }

				 NodeList list_ll = doc.getElementsByTagName("li");
				 // Only the first li is read. A missing child leaves that logo field unchanged.
				 if (list_ll != null && list_ll.getLength() >= 1) {
					 NodeList childNodeList = list_ll.item(0).getChildNodes();
					 if (childNodeList != null) {
						 for (int j = 0; j < childNodeList.getLength(); j++) {
							 if (childNodeList.item(j).getNodeName().equalsIgnoreCase("h")) {
								 logoHeight = MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0);
							 }else if(childNodeList.item(j).getNodeName().equalsIgnoreCase("w")){
								 logoWidth = MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0);
							 }else if(childNodeList.item(j).getNodeName().equalsIgnoreCase("x")){
								 logoX = MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0);
							 }else if(childNodeList.item(j).getNodeName().equalsIgnoreCase("y")){
								 logoY = MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0);
							 }else if(childNodeList.item(j).getNodeName().equalsIgnoreCase("show")){
								 // A show value of 0, or one that does not parse, turns auto-play
								 // off.
								 if(MediaUtils.parseInt(childNodeList.item(j).getTextContent(), 0) == 0){
									 isAutoPlay = false;
								 }else{
									 isAutoPlay = true;
								 }

							 }
						 }
					 }
				 }		

			 } else {

				 JSONObject obj = new JSONObject(sndNetBuf);
				 String jsonStr = obj.getString("s");
				 // Only status "o" is parsed. Any other status returns defaults, and a missing "s"
				 // throws into the outer catch.
				 if ("o".equals(jsonStr)) {
					 JSONArray array = obj.getJSONObject("fl").getJSONArray("fi");
					 // These are declared outside the loop. An fi entry without name, cname or lmt
					 // reuses the previous entry's value.
					 String cname = "";
					 int lmt = 0;
					 String definficationName = "";
					 for (int i = 0; i < array.length(); i++) {
						 TVK_NetVideoInfo.DefnInfo defn = new TVK_NetVideoInfo.DefnInfo();
						 if (array.getJSONObject(i).has("name")) {
							 definficationName = array.getJSONObject(i).optString(("name"));
						 }
						 if (array.getJSONObject(i).has("cname")) {
							 cname = array.getJSONObject(i).optString(("cname"));
						 } 
						 if (array.getJSONObject(i).has("lmt")) {
							 lmt = array.getJSONObject(i).optInt(("lmt"));
							 lmt = lmt == 0 ? lmt : 1;
						 }

						defn.setmDefn(definficationName);
						defn.setVip(lmt);
						defn.setmDefnName(TextUtils.isEmpty(cname) ? definitionNames2
								.get(definficationName) : MediaUtils.cleanTitle(cname));
						if (array.getJSONObject(i).optInt("sl") == 1) {
							newVideoInfo.setCurDefinition(defn);
						}
						newVideoInfo = this.updateDefinitionList(newVideoInfo, defn);
					}

					// Only the first vi entry is read. An empty array throws, and the definitions
					// already added are returned.
					JSONArray arr = obj.getJSONObject("vl").getJSONArray("vi");

					if (arr.getJSONObject(0).has("dm")) {
						int danmustate = MediaUtils.parseInt(
								arr.getJSONObject(0).getString("dm"), 0);
						newVideoInfo.setDanmuState(danmustate);
					 }
					if (arr.getJSONObject(0).has("hevc")) {
						 int hevc = MediaUtils.parseInt(arr.getJSONObject(0).getString("hevc"),
								 0);
						 if (hevc == 0) {
							 isHevc = false;
						 } else {
							 isHevc = true;
						 }
					 }
					if(arr.getJSONObject(0).has("lnk")){

							newVideoInfo.setmLnk(arr.getJSONObject(0).getString("lnk"));
					}
					 if(arr.getJSONObject(0).has("ti")){
						 newVideoInfo.setmTitle(arr.getJSONObject(0).getString("ti"));
					 }
					if(arr.getJSONObject(0).has("targetid")){
						 if(danmuManager!=null && MediaPlayerConfig.PlayerConfig.get_targetid_mode==1){
							 	danmuManager.setTargetId(arr.getJSONObject(0).getString("targetid"));
						 }else{
							 	danmuUrl = arr.getJSONObject(0).getString("targetid");
							 	danmuState =danmuState.STATE_CGIED;
						 }

					 }
					if(arr.getJSONObject(0).has("ch")){
						newVideoInfo.setChargeState( arr.getJSONObject(0).getInt("ch"));
						// In JSON the PL type is set to 1 only when "ch" is present. XML sets type
						// 2 from the pl element instead.
						newVideoInfo.setmPLType(1);
					}
					if(arr.getJSONObject(0).has("st")){
					 newVideoInfo.setState(arr.getJSONObject(0).getInt("st"));
					}
					if(arr.getJSONObject(0).has("td")){
					 newVideoInfo.setDuration((int)arr.getJSONObject(0).getDouble("td"));
					}
					if (arr.getJSONObject(0).has("fs")) {
						 newVideoInfo.setFileSize(arr.getJSONObject(0).getLong("fs"));
					}
					if(arr.getJSONObject(0).has("pl")){
						newVideoInfo.setmPLString(arr.getJSONObject(0).getString("pl"));
					}
					if (arr.getJSONObject(0).has("ll")) {
						 JSONArray LLarr = arr.getJSONObject(0).getJSONObject("ll")
								 .getJSONArray("li");
						 // All of h, w, x, y and show are required. If one is missing, the fields
						 // before it are already assigned and the preview time below is skipped.
						 logoHeight = LLarr.getJSONObject(0).getInt("h");
						 logoWidth = (LLarr.getJSONObject(0).getInt("w"));
						 logoX = (LLarr.getJSONObject(0).getInt("x"));
						 logoY = (LLarr.getJSONObject(0).getInt("y"));
						if (LLarr.getJSONObject(0).getInt("show") == 0) {
							isAutoPlay = false;
						} else {
							isAutoPlay = true;
						}
					}
					if (2 == newVideoInfo.getState()) {
						int time = newVideoInfo.getDuration();
						newVideoInfo.setPrePlayTime(time);
						} else if (8 != newVideoInfo.getState()) {
						newVideoInfo.setPrePlayTime(-1);
						} else if (obj.has("preview")) {
						int prePlayTime = obj.getInt("preview");
						newVideoInfo.setPrePlayTime(prePlayTime);
					}

				}
			}

		} catch (Exception e) {
			Logger.printException(TAG, e);
		}
		return normalizeVideoInfo(newVideoInfo);

	}

	/**
	 * Opens the player from the proxy's task report, which supplies video info, key, sync time,
	 * the first TS and the M3U8. It returns silently when the player, the proxy or the report is
	 * missing.
	 */
	private void playFromProxy(int taskID)
	{
		if (null == player || downloadProxy == null) {
			return;
		}
		TimecostReport report = downloadProxy.getTaskDetail(taskID);
		if (null == report) {
			return;
		}

		if (MediaPlayerManager.this.player != null) {
			player.openByVideoInfo(report.getvinfo(), report.getkey(), report.syncTime(), report.getTS(0), report.getM3U8(), 0);
		} else {
			Logger.printTag("MediaPlayerManager.java",1569,20,TAG,"mMediaPlayer is NULL");
		}

	}

		/**
		 * defIndex is stored in mLastPosition and passed to createPlayer. startTime and
		 * endPosition bound playback.
		 */
		private void openPlayerWithPosition(int defIndex, int startTime) {
			try {
				mLastPosition = defIndex;
				// The state is set before createPlayer, so it reads STATE_PREPARING even if
				// creation throws.
				playerState = PlayerMgrState.STATE_PREPARING;
				createPlayer(defIndex);

				// 离线播放类型为1，其余按在线处理
				player.openPlayer(
						currentUrl,
						playUrls,
						((playerVideoInfo.getPlayType() == 1) ? 1
								: 2), retryCount, startTime, endPosition,
						playerVideoInfo.isOnlyAudio());

				return;
			} catch (InternException e) {
				Logger.printException(TAG, e);
				Logger.printTag("MediaPlayerManager.java", 0,
						10, TAG, "openPlayerWithPosition,open error: " + e.toString());
				// The proxy task is paused and its stats reporter detached only when a play id is
				// active.
				if (playId > 0 && downloadProxy != null) {
					Logger.printTag("MediaPlayerManager.java", 0,
							40, TAG, "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
					downloadProxy.pauseTask(playId);
					downloadProxy.setStatsReporter((ProxyStats) null);
				}

				// 沟通onError时，区分InternException 和 普通 Exception
				notifyError(123, e.getErrorCode(), 0, 0, "", null);
				return;
			} catch (Exception e) {
				Logger.printException(TAG, e);
				Logger.printTag("MediaPlayerManager.java",0,
						10, TAG, "openPlayerWithPosition,open error: " + e.toString());
				// 这个时候获取提示信息
				int tproxyErrCode = 0;
				if (playId > 0 && downloadProxy != null) {
					Logger.printTag("MediaPlayerManager.java",0,
							40, TAG, "FacadeFactory.getFacade().stopPlay(mPlayID=%d)", playId);
					// The proxy error code is read before pauseTask, and it is reported as the
					// third argument of error 123/102. Without an active play id it stays 0.
					tproxyErrCode = downloadProxy.getErrorCode(playId);
					downloadProxy.pauseTask(playId);
					downloadProxy.setStatsReporter((ProxyStats) null);
				}
				notifyError(123, 102, tproxyErrCode, 0, "", null);
			
			}
			return;
			
		}
		
	}
