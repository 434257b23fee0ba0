package com.tencent.tencentmap.mapsdk.route;

import java.util.List;

/**
 * 路线搜索二选一对象类
 *  
 */
public class QRouteQueryResultChoice {
	
	/**
	 * 路线起点可选列表。
	 *  
	 */
	public List<QPlaceInfo> startList = null;

	/**
	 * 路线终点可选列表。
	 *  
	 */
	public List<QPlaceInfo> endList = null;
}
