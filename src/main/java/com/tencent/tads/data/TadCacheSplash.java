/*
 * A serializable container for cached splash data: a play round plus maps of ad items and orders
 * keyed by string. The getters return the stored maps themselves, so changes made through them
 * change the cache.
 */
package com.tencent.tads.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 封装开屏的缓存数据
 * 
 * @see #playRound 播出轮次
 * @see #splashAdMap 开屏广告实体的Map
 * @see #orderMap 广告订单Map
 */
public class TadCacheSplash implements Serializable {
    
	private static final long serialVersionUID = -7891271544087833221L;
    private int playRound;
    private HashMap<String, TadItem> splashAdMap;
    private HashMap<String, TadOrder> orderMap;
    
	public HashMap<String, TadOrder> getOrderMap() {
		return orderMap;
	}
	
	public int getPlayRound() {
		return playRound;
	}
	
	public HashMap<String, TadItem> getSplashAdMap() {
		return splashAdMap;
	}
	
	public void setOrderMap(HashMap<String, TadOrder> orderMap) {
		this.orderMap = orderMap;
	}
	
	public void setPlayRound(int playRound) {
		this.playRound = playRound;
		// At most one subtraction of 10000 is made, and only for values above 10000. So 10005
		// becomes 5, 20005 becomes 10005, and 10000 itself is kept.
		if(playRound > 10000) this.playRound -= 10000;
	}
	
	public void setSplashAdMap(HashMap<String, TadItem> splashAdMap) {
		this.splashAdMap = splashAdMap;
	}

}
