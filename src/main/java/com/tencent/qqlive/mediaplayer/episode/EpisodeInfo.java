/*
 * Holds the parsed result of an episode request: an error code and message, the result type, and
 * an ordered list of video items. parseJson fills it from a response string. It adds one item from
 * videoData and then one per recomVideodata entry. setCurrentVid must be called first so that
 * parsing can record, in currentIndex, which list slot holds the current video. An error code of 0
 * means success; failures set the code and message instead of throwing.
 */
package com.tencent.qqlive.mediaplayer.episode;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.report.NetworkErrorMapper;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeInfo implements Serializable{	
	private static final long serialVersionUID = -5118909000182475269L;
	
	/**
	 * 0 after a successful parse and -10007 for empty input. Otherwise it holds the server's own
	 * code or one mapped from the caught exception.
	 */
	private int errCode;
	private String errMsg;
	private String videoItemType;
	private String currentVid;
	private int currentIndex;
	/**
	 * Order is the optional videoData item first, then the recommended items in array order;
	 * parseJson only appends, so calling it twice accumulates items.
	 */
	private ArrayList<VideoDataItem> videoItems = new ArrayList<VideoDataItem>();
	
	public int getErrCode() {
		return errCode;
	}
	
	public void setErrCode(int code) {
		this.errCode = code;
	}
	
	/**
	 * No checks are made, so null or duplicate items are stored as given.
	 */
	public void addVideoItem(VideoDataItem item) {
		videoItems.add(item);
	}
	
	public void parseJson(String str) {
		if (TextUtils.isEmpty(str)) {
			this.errCode = -10007;
			this.errMsg = "episode, parseJson, argument str is empty";
			return;
		}
		
		try {
			// Any exception from extraction, JSON access or a missing key ends parsing in the
			// catch below; items added before the failure stay in the list.
			String decodedString = NetworkHelper.extractJson(str);
			JSONObject jobj = new JSONObject(decodedString);
			int code = jobj.getInt("errCode");
			// A nonzero server code returns before any item is read, leaving the list and
			// videoItemType untouched and the message empty.
			if (code != 0) {
				this.errCode = code;
				this.errMsg = "";
				return;
			}
			this.errCode = code;
			this.videoItemType = jobj.getJSONObject("result").getString("videoItemType");
			if(jobj.getJSONObject("result").has("videoData")) {
				JSONArray videoDataJson = jobj.getJSONObject("result").getJSONArray("videoData");
				// Only the first videoData element is read, and only for its danmaku fields, so
				// this item keeps a null vid, index 0 and null boxed fields. An empty array throws
				// at getJSONObject(0).
				VideoDataItem videoDataItem = new VideoDataItem();				
				if (videoDataJson.getJSONObject(0).has("DMContentKey")) {
					videoDataItem.setDmContentKey(videoDataJson.getJSONObject(0).getString("DMContentKey"));
				}
				if (videoDataJson.getJSONObject(0).has("isHaveDM")) {
			        // Any nonzero number, for example 2, counts as having danmaku; an absent key
			        // leaves the default false.
			        if (videoDataJson.getJSONObject(0).getInt("isHaveDM") != 0) {
			            videoDataItem.setHasDanmaku(true);
			        }
			        else {
			            videoDataItem.setHasDanmaku(false);
			        }
				}
				addVideoItem(videoDataItem);
			}
			if(jobj.getJSONObject("result").has("recomVideodata")) {
		        JSONArray recomArray =jobj.getJSONObject("result").getJSONArray("recomVideodata");
		        if (recomArray != null) {
		            int length = recomArray.length();
		            for (int i = 0; i < length; i++) {
		                VideoDataItem videoDataItem = new VideoDataItem();
		                // Every key in this loop is required, and a missing one throws mid-loop,
		                // replacing the errCode of 0 set above with the mapped exception code.
		                videoDataItem.setVid(recomArray.getJSONObject(i).getString("vid"));
		                videoDataItem.setTitle(recomArray.getJSONObject(i).getString("title"));
		                videoDataItem.setSkipStart(recomArray.getJSONObject(i).getInt("skipStart"));
		                videoDataItem.setSkipEnd(recomArray.getJSONObject(i).getInt("skipEnd"));
		                // Unlike the videoData branch, this reads the value as text and only the
		                // exact string "1" means true.
		                videoDataItem.setHasDanmaku(recomArray.getJSONObject(i).getString("isHaveDM").equals("1"));
		                videoDataItem.setDmContentKey(recomArray.getJSONObject(i).getString("DMContentKey"));
		                videoDataItem.setCircleShareKey(recomArray.getJSONObject(i).getString("circleShareKey"));
		                videoDataItem.setPayStatus(recomArray.getJSONObject(i).getInt("payStatus"));
		                videoDataItem.setShareImgUrl(recomArray.getJSONObject(i).getString("shareImgUrl"));
		                // index is the position within recomVideodata, not the list slot: with a
		                // leading videoData item, i = 0 sits at slot 1.
		                videoDataItem.setIndex(i);
		                // No break, so the last matching vid sets currentIndex. If none match, it
		                // keeps its earlier value. currentIndex is the item's slot in the list (one
		                // past i after a leading videoData item), as the list's users read it.
		                if(videoDataItem.getVid().equals(currentVid)) {
		                	currentIndex = videoItems.size();
		                }
		                addVideoItem(videoDataItem);
		            }
		        }
		    }
		} catch (Exception e) {
			// Reached for failures of any kind, so a parse can end with a partly filled list plus
			// an error code.
			this.errCode = NetworkErrorMapper.toErrorCode(e);
			this.errMsg = e.toString();
		}
	}

	public String getErrMsg() {
		return errMsg;
	}
	
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * Example: 3 items with currentIndex 2 gives true. An empty list gives false, because 0 + 1 !=
	 * 0.
	 */
	public boolean isLastItem() {
		// currentIndex is a list slot, so it compares against the whole list.
		return (currentIndex+1) == videoItems.size();
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	
	public String getVideoItemType() {
		return videoItemType;
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers change this object.
	 */
	public ArrayList<VideoDataItem> getVideoItems() {
		return videoItems;
	}

	/**
	 * Must be set before parseJson; a null vid never equals a parsed vid, so currentIndex then
	 * keeps its prior value.
	 */
	public void setCurrentVid(String currentVid) {
		this.currentVid = currentVid;
	}

	/**
	 * One playable entry. Boxed Integer fields stay null when never set, as happens for the item
	 * built from videoData.
	 */
	public static class VideoDataItem implements Serializable {
		private static final long serialVersionUID = 3158878257110823440L;
		
		private boolean hasDanmaku;
		private String title;
		private Integer skipEnd;
		private Integer skipStart;
		private int index;
		private Integer payStatus;
		private String dmContentKey;
		private String vid;
		private String circleShareKey;
		private String shareImgUrl;
		
		public String getVid() {
			return vid;
		}
		public void setVid(String vid) {
			this.vid = vid;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setDmContentKey(String dmContentKey) {
			this.dmContentKey = dmContentKey;
		}
		public void setHasDanmaku(boolean hasDanmaku) {
			this.hasDanmaku = hasDanmaku;
		}
		public void setSkipStart(Integer skipStart) {
			this.skipStart = skipStart;
		}
		public void setSkipEnd(Integer skipEnd) {
			this.skipEnd = skipEnd;
		}
		public void setCircleShareKey(String circleShareKey) {
			this.circleShareKey = circleShareKey;
		}
		public void setPayStatus(Integer payStatus) {
			this.payStatus = payStatus;
		}
		public void setShareImgUrl(String shareImgUrl) {
			this.shareImgUrl = shareImgUrl;
		}
	}
}
