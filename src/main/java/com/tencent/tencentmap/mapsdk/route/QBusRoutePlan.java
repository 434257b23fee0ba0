package com.tencent.tencentmap.mapsdk.route;

import java.util.List;

/**
 * 公交路线搜索结果对象类。
 *  
 */
public class QBusRoutePlan {
	
	/**
	 * 路线起点信息。
	 *  
	 */
	public QPlaceMark start = null;
	
	/**
	 * 路线终点信息。
	 *  
	 */
	public QPlaceMark end = null;
	
	/**
	 * 返回的路线列表。
	 *  
	 */
	public List <QBusRouteInfo> routeList = null;
}
