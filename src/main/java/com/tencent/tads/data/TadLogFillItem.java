/*
 * Counts ad requests for one ad type and channel pair, and turns the counts into the JSON object
 * for the client stats array shown below. The counters start at zero and only rise through
 * dealWithRequst; the setters can overwrite them directly.
 */
package com.tencent.tads.data;

import java.io.Serializable;

import org.json.JSONObject;

/*
 * 
 * Client stats format:
 "clstat": [ 
 { 
 "adtype": 1, 
 "ch":"news_news_top",
 "hit": 1, 
 "req": 1, 
 "res": 1 
 }, 
 { 
 "adtype": 2, 
 "ch":"news_news_house",
 "hit": 1, 
 "req": 1, 
 "res": 1 
 } 
 ] 
 */

public class TadLogFillItem implements Serializable{
	/**
	 * Fixed UID so that serialized counters can be read back after the class is recompiled.
	 */
	private static final long serialVersionUID = 7459334138527416927L;
	/**
	 * adtype: 广告类型
	 */
	private String adtype;
	/**
	 * ch部分（catid_channel）
	 */
	private String ch;//ch部分（catid_channel）
	/**
	 * hit:广告请求回来，是否有广告可以展现
	 */
	private int hit;//hit:广告请求回来，是否有广告可以展现  
	/**
	 *  req: 请求广告的次数
	 */
	private int req;//req: 请求广告的次数  
	/**
	 * res: 请求了广告，有回包的次数
	 */	
	private int res;//res: 请求了广告，有回包的次数
	
	/**
	 * 统计每一次广告请求
	 * @param hits 请求结果状态, 0 命中, 1 有回包并命中
	 */
	public void dealWithRequst(int hits){
		// Every call counts as a request, whatever the code. Code 0 adds only a hit, code 1 adds a
		// hit and a response, and any other value adds neither. For example, calls with 1, 0 and 2
		// give req=3, hit=2, res=1.
		req ++;
		if(hits == 0)
			hit ++;
		if(hits == 1){
			res ++;
			hit ++;
		}
	}
		

	/**
	 * Counters start at zero, so a fresh item serializes as hit 0, req 0, res 0.
	 */
	public TadLogFillItem(String type, String chh){
		adtype = type;
		ch = chh;
		hit = 0;
		req = 0;
		res = 0;
	}
	
	public String getAdtype() {
		return adtype;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public int getHit() {
		return hit;
	}

	public void setHit(int hit) {
		this.hit = hit;
	}

	public int getReq() {
		return req;
	}

	public void setReq(int req) {
		this.req = req;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getCh() {
		return ch;
	}

	public void setCh(String ch) {
		this.ch = ch;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
	
	/**
	 * Any put failure is only printed, so the caller gets an object holding whichever keys were
	 * added before the failure.
	 */
	public JSONObject toJson(){
		JSONObject obj = new JSONObject();
		try {
			obj.put("adtype", adtype);
			obj.put("ch", ch);
			obj.put("hit", hit);
			obj.put("req", req);
			obj.put("res", res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return obj;
	}
}
