package com.tencent.tencentmap.mapsdk.route;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.List;

/**
 * 一条公交路线对象类。
 *  
 */
public class QBusRouteInfo {
	
	/**
	 * 路线长度。
	 *  
	 */
	public int distance = 0;
	
	/**
	 * 路线耗时。
	 *  
	 */
	public int time = 0;
	
	/**
	 * 路线的偏好（返回的路线类型）。
	 *  
	 */
	public int routeType = 0;
	
	/**
	 * 路线段数组。
	 *  
	 */
	public List <QBusRouteSegment> routeSegmentList = null;
	
	/**
	 * 路线经过的点，用于绘图、判断偏航等。
	 *  
	 */
	public List <GeoPoint> routeNodeList = null;
	
}
