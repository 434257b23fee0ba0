package com.tencent.tencentmap.mapsdk.route;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.ResourceHelper;

/**
 * Each instance owns its own RouteSearchEngine. The policy getters and setters read and write that
 * engine's fields directly, so a policy set here affects only searches made through this instance.
 */
public class RouteSearch {
	
	/**
	 * 最短耗时
	 *  
	 */
	public static final int KQBUS_ROUTE_POLICY_SHORTCUT = 0;
	
	/**
	 * 最少换乘
	 *  
	 */
	public static final int KQBUS_ROUTE_POLICY_LESSTRANSFER = 1;
	
	/**
	 * 最少步行
	 *  
	 */
	public static final int KQBUS_ROUTE_POLICY_LESSWALK = 2;
	
	/**
	 * 不乘地铁
	 *  
	 */
	public static final int KQBUS_ROUTE_POLICY_NOSUBWAY = 3;
	
	/**
	 * 最短路途
	 *  
	 */
	public static final int KQDRIVING_ROUTE_POLICY_SHORTCUT = 0;
	
	/**
	 * 无高速
	 *  
	 */
	public static final int KQDRIVING_ROUTE_POLICY_SHORTDISTANCE = 1;
	
	/**
	 * 高速免费
	 *  
	 */
	public static final int KQDRIVING_ROUTE_POLICY_NOSUBWAY = 2;
	
	
	private RouteSearchEngine routeSearchEngine = null;

	/**
	 * RouteSearch的构造器。
	 * @param mContex
	 */
	public RouteSearch(Context mContex) {
		if(routeSearchEngine == null) {
			routeSearchEngine = new RouteSearchEngine();
		}
		// Called on every construction with the given Context, as in the other search classes.
		ResourceHelper.init(mContex);
		ResourceHelper.initLibrary(mContex);
	}
	
	/**
	 * 搜索公交线路。
	 * @param strCity 城市名称。
	 * @param queryStart 查询起点。
	 * @param queryEnd 查询终点。
	 * @return 返回QRouteSearchResult对象。
	 * @throws Exception。
	 */
	public QRouteSearchResult searchBusRoute(String strCity, QPlaceInfo queryStart, QPlaceInfo queryEnd) throws Exception {
		// Arguments are not checked here, unlike BusSearch and PoiSearch.
		return routeSearchEngine.searchBusRoute( strCity, queryStart, queryEnd );
	}
	
	/**
	 * 搜索驾车、步行线路。
	 * @param strStartCity 城市名称。
	 * @param queryStart 查询起点。
	 * @param strEndCity 目标城市名称。
	 * @param queryEnd 查询终点。
	 * @return 返回QRouteSearchResult对象。
	 * @throws Exception。
	 */
	public QRouteSearchResult searchDriveRoute(String strStartCity, QPlaceInfo queryStart, String strEndCity, QPlaceInfo queryEnd) throws Exception {
		return routeSearchEngine.searchDriveRoute(strStartCity, queryStart, strEndCity, queryEnd);
	}
	
	/**
	 * 返回公交路线策略。
	 */
	public int getBusRoutePolicy() {
		return routeSearchEngine.busRoutePolicy;
	}
	
	/**
	 * 设置公交路线策略。
	 * @param iPolicy 路线策略。
	 * SHORTCUT  最短时间
	 * LESSTRANSFER 最少换乘
	 * LESSWALK 最少步行
	 * NOSUBWAY 不乘地铁
	 */
	public void setBusRoutePolicy(int iPolicy) {
		// The value is stored unchecked. It is expected to be one of the KQBUS_ROUTE_POLICY_*
		// constants (0 to 3).
		routeSearchEngine.busRoutePolicy = iPolicy;
	}
	
	/**
	 * 返回驾车路线策略。
	 */
	public int getDrivingRoutePolicy() {
		return routeSearchEngine.drivingRoutePolicy;
	}
	
	/**
	 * 设置驾车路线策略。
	 * @param iPolicy 线路策略。
	 * SHORTCUT  最短路途
	 * SHORTDISTANCE 无高速
	 * NOSUBWAY 高速免费
	 */
	public void setDrivingRoutePolicy(int iPolicy) {
		// The value is stored unchecked. It is expected to be one of the KQDRIVING_ROUTE_POLICY_*
		// constants (0 to 2).
		routeSearchEngine.drivingRoutePolicy = iPolicy;
	}
}
