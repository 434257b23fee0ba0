/*
 * Holds one bus line's details as public fields: its id and name, length, reverse line name, fare
 * and service times as strings, terminal names, and its drawing points and station list, each null
 * or zero until set.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.List;

public class BusInfoDetails {
	/**
	 * 公交Id。
	 *  
	 */
	public String uid = null;
	
	/**
	 * 公交名称。
	 *  
	 */
	public String name = null;

	/**
	 * 公交长度。
	 *  
	 */
	public float dist = 0.0f;
	
	/**
	 * 反向公交的名称。
	 *  
	 */
	public String reverse = null;
	
	/**
	 * 票价。
	 *  
	 */
	public String price = null;
	
	/**
	 * 结束时间。
	 *  
	 */
	public String endtime = null;
	
	/**
	 * 开始时间。
	 *  
	 */
	public String starttime = null;
	
	/**
	 * 公交的起点。
	 *  
	 */
	public String from = null;
	
	/**
	 * 公交的终点。
	 *  
	 */
	public String to = null;
	
	/**
	 * 公交路线的点列表。
	 *  
	 */
	public List<GeoPoint> points = null;

	/**
	 * 公交经过车站列表。
	 *  
	 */
	public List<BusStation> busstations = null;
}
