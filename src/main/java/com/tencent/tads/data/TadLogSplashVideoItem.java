package com.tencent.tads.data;

import org.json.JSONObject;

/*广告统计
 oid             string         必填            广告id
dev              int           必填            加载状态          1表示填充成功；0表示填充失败
res              int          必填            资源状态          当dev=0时，0表示无需加载资源，1表示需要加载，此字段无意义
limit            int          必填             能否播放          1表示可以播放视频；0表示不可播放视频
play             int          必填             播放状态          1表示展现；0表示还未展现
finish           int          必填             完成状态          1表示完整播放完视频；0表示未完整播放
*/
public class TadLogSplashVideoItem {

	private String oid;
	private int dev;
	private int res;
	private int limit;
	private int play;
	private int finish;
	
	
	/**
	 * Values are stored as given, with no range check. The header comment lists the 0/1 meaning of
	 * each field.
	 */
	public TadLogSplashVideoItem(String id,int dev,int res,int limit,int play,int finish){
		oid = id;
		this.dev = dev;
		this.res = res;
		this.limit = limit;
		this.play = play;
		this.finish = finish;
	}
	
	@Override
	public String toString() {
		return toJson().toString();
	}
	
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		// Any Throwable during a put is only printed, so a partial object may be returned.
		try {
			obj.put("oid", oid);
			obj.put("dev", dev);
			obj.put("res", res);
			obj.put("limit", limit);
			obj.put("play", play);
			obj.put("finish", finish);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return obj;
	}

}
