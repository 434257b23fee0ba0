package com.tencent.tencentmap.mapsdk.route;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.List;

/**
 * 一条驾车、步行路线对象类。
 *  
 */
public class QDriveRouteInfo {
	
	/**
	 * 路线的起点。
	 *  
	 */
	public QPlaceMark start = null;
	/**
	 * 路线的终点。
	 *  
	 */
	public QPlaceMark end = null;
	
	/**
	 * 路线耗时。
	 *  
	 */
	public int time =  0;
	
	/**
	 * 路线长度。
	 *  
	 */
	public int distance = 0;
	
	/**
	 * 路线关键点个数。
	 *  
	 */
	public int keyPlaceNum = 0;
	
	/**
	 * 路线经过的停车点个数。
	 *  
	 */
	public int parkingNum = 0;
	
	/**
	 * 路线段数组。
	 *  
	 */
	public List <QDriveRouteSegment> routeSegmentList = null;
	
	/**
	 * 路线经过的点，用于绘图、判断偏航。
	 *  
	 */
	public List <GeoPoint> routeNodeList = null;
	
}
