/*
 * Holds one recommendation response: a result code, an error message, the requested id, the total
 * size and type, and a list of cover entries. The string constructor decodes the raw body with
 * NetworkHelper.decode, parses it as JSON and fills these fields from the first tablist entry. Any
 * parse error becomes a code and a message instead of being thrown. The no-argument constructor
 * and the setters let callers build error results by hand. The class is Serializable, so whole
 * results can be stored in the file cache and read back.
 */
package com.tencent.qqlive.mediaplayer.recommend;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.report.NetworkErrorMapper;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendInfo  implements Serializable
{
	private static final long serialVersionUID = 3969127751983075063L;
	private int mCgiCode;					//返回码
	private String mErrMsg;					//错误信息
	private String mRequestVid;				//请求的vid
	private int mTotalSize;			//推荐列表的总个数
	private String mRtype;				//推荐的内容类型
	/**
	 * Filled in response order by parseJson through addCoverItem. It starts empty, so a failed or
	 * non-zero response still gives an empty list rather than null.
	 */
	private ArrayList<CoverItem> coverItemList = new ArrayList<CoverItem>(); 
	
	/**
	 * One recommended video read from a cover_info element. Getters exist only for the picture
	 * URL, title, vid, alginfo and exposure flag; the other fields are written during parsing.
	 */
	public static class CoverItem implements Serializable
	{
		private static final long serialVersionUID = 6444997356702399328L;
		private String coverId;
		private String picUrl;				//cover图片地址
		private String playUrl;				//cover的播放地址
		private long timeLong;		//视频时长
		private String title;				//视频标题
		private String vid;					//视频的vid
		private long viewCount;			//播放次数
		private boolean danmuEnabled;		//是否需要打开弹幕
		private String targetId;
		private String algInfo;
		/**
		 * Starts false and parsing never sets it; callers change it through setExposed.
		 */
		private boolean exposed = false; // 是否已经曝光过了
		
		public void setCoverId(String coverId) {
			this.coverId = coverId;
		} 
		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}
		public void setTimeLong(long timeLong) {
			this.timeLong = timeLong;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public void setVid(String vid) {
			this.vid = vid;
		}
		public void setViewCount(long viewCount) {
			this.viewCount = viewCount;
		}

		public void setExposed(boolean exposed) {
			this.exposed = exposed;
		}
		
		public boolean isExposed() {
			return exposed;
		}
		
		public String getPicUrl() {
			return picUrl;
		}
		public String getTitle() {
			return title;
		}
		public String getVid() {
			return vid;
		}
		public void setDanmuEnabled(boolean danmuEnabled) {
			this.danmuEnabled = danmuEnabled;
		}
		public String getAlgInfo() {
			return algInfo;
		}
		public void setAlgInfo(String algInfo) {
			this.algInfo = algInfo;
		}
		public void setTargetId(String targetId) {
			this.targetId = targetId;
		}
		
	}
	
	public RecommendInfo(){}
	/**
	 * Parses the body at once. Callers must check getCgiCode afterwards, because failures never
	 * propagate out of this constructor.
	 */
	public RecommendInfo(String str)
	{
		parseJson(str);
	}
	
	private void parseJson(String str)
	{
		// A null or empty body gives the local code -10007 and leaves the cover list empty.
		if(TextUtils.isEmpty(str))
		{
			mCgiCode = -10007;
			mErrMsg = "recommend, parseJson, argument str is empty";
			return;
		}
		
		try
		{
			// The body is decoded before JSON parsing; if decoding fails, the catch below handles
			// it.
			str = NetworkHelper.decode(str);
			JSONObject  jsonObj = new JSONObject(str);
			// ret is required, so if it is missing getInt throws and the exception branch sets the
			// code. A non-zero ret is copied as the code along with the server's msg text, and
			// nothing else is read.
			int ret = jsonObj.getInt("ret");
			if (ret !=0)
			{
				mCgiCode = ret;
				mErrMsg = jsonObj.getString("msg");
				return;
			}
			mCgiCode = 0;
			// Only the first tablist element is read. total_size and rtype are optional and
			// default to 0 and the empty string when absent.
			mTotalSize = jsonObj.getJSONArray("tablist").getJSONObject(0).optInt("total_size");
			mRtype = jsonObj.getJSONArray("tablist").getJSONObject(0).optString("rtype");
			JSONArray coverInfoArray = jsonObj.getJSONArray("tablist").
					getJSONObject(0).getJSONArray("cover_info");
			if(coverInfoArray != null)
			{
				for(int i = 0; i < coverInfoArray.length(); i++)
				{
					CoverItem coverItem = new CoverItem();
					coverItem.setCoverId(coverInfoArray.getJSONObject(i).optString("id"));
					// pic2url, playurl, title, vid and c_target_id are read with getString and so
					// are required. If any one is missing the loop stops with an exception and the
					// code becomes an error, but items already added stay in the list.
					coverItem.setPicUrl(coverInfoArray.getJSONObject(i).getString("pic2url"));
					coverItem.setPlayUrl(coverInfoArray.getJSONObject(i).getString("playurl"));
					coverItem.setTimeLong(coverInfoArray.getJSONObject(i).optLong("timelong"));
					coverItem.setTitle(coverInfoArray.getJSONObject(i).getString("title"));
					coverItem.setVid(coverInfoArray.getJSONObject(i).getString("vid"));
					coverItem.setViewCount(coverInfoArray.getJSONObject(i).optLong("vv"));
					coverItem.setAlgInfo(coverInfoArray.getJSONObject(i).optString("alginfo"));
					coverItem.setTargetId(coverInfoArray.getJSONObject(i).getString("c_target_id"));
					//弹幕开关，1:弹幕开启
					int danmuFlag = coverInfoArray.getJSONObject(i).optInt("c_danmu_status");
					// Only the value 1 turns danmaku on; a missing flag reads as 0 and leaves it
					// off.
					if ( danmuFlag != 1 )
						coverItem.setDanmuEnabled(false);
					else
						coverItem.setDanmuEnabled(true);
					addCoverItem(coverItem);
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, including a missing required key, is mapped to a code by
			// NetworkErrorMapper, and the exception text is kept as the message.
			mCgiCode = NetworkErrorMapper.toErrorCode(e);
			mErrMsg = e.toString();
		}
	}
	
	public void addCoverItem(CoverItem coverItem)
	{
		this.coverItemList.add(coverItem);
	}
	

	public int getCgiCode() {
		return mCgiCode;
	}
	/**
	 * Returns the internal list itself, so a caller's change, such as marking an item exposed, is
	 * seen by everyone holding this result.
	 */
	public ArrayList<CoverItem> getCoverItemsList() {
		return coverItemList;
	}
	public String getErrMsg() {
		return mErrMsg;
	}
	public String getRequestVid() {
		return mRequestVid;
	}
	public String getRtype() {
		return mRtype;
	}
	public int getTotalSize() {
		return mTotalSize;
	}
	public void setCgiCode(int cgiCode) {
		mCgiCode = cgiCode;
	}
	public void setErrMsg(String errMsg) {
		mErrMsg = errMsg;
	}
	public void setRequestVid(String requestVid) {
		mRequestVid = requestVid;
	}
	public void setRtype(String rtype) {
		mRtype = rtype;
	}
	public void setTotalSize(int totalSize) {
		mTotalSize = totalSize;
	}
	
}
