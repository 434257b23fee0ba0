/*
 * Answers bus and drive route queries with results that hold no routes. Both searches first reject
 * a null start or end with IllegalArgumentException, so nothing is built for a half-given query.
 * They then set resultType and an empty list rather than null, so callers can iterate without a
 * null check. Only the bus answer also carries start and end marks, copied from the given places
 * by toMark, so a caller reads back the names and points it passed in; the drive answer has only
 * its empty list.
 */
package com.tencent.tencentmap.mapsdk.route;

import java.util.ArrayList;

/**
 * 路线查询。本应用没有接入地图的路线服务，查询都得到没有路线的结果（公交方案、驾车路线为空表）。
 */
class RouteSearchEngine {
	/**
	 * The policy values start at RouteSearch's shortcut constants.
	 */
	int busRoutePolicy = RouteSearch.KQBUS_ROUTE_POLICY_SHORTCUT;
	int drivingRoutePolicy = RouteSearch.KQDRIVING_ROUTE_POLICY_SHORTCUT;

	QRouteSearchResult searchBusRoute(String city, QPlaceInfo start, QPlaceInfo end) throws Exception {
		checkPlaces(start, end);
		QRouteSearchResult result = new QRouteSearchResult();
		result.resultType = QRouteSearchResult.TYPE_BUS;
		result.busRoutePlan = new QBusRoutePlan();
		result.busRoutePlan.start = toMark(start);
		result.busRoutePlan.end = toMark(end);
		result.busRoutePlan.routeList = new ArrayList<QBusRouteInfo>();
		return result;
	}

	QRouteSearchResult searchDriveRoute(String startCity, QPlaceInfo start, String endCity, QPlaceInfo end) throws Exception {
		checkPlaces(start, end);
		QRouteSearchResult result = new QRouteSearchResult();
		result.resultType = QRouteSearchResult.TYPE_DRIVE;
		result.driveRouteList = new ArrayList<QDriveRouteInfo>();
		return result;
	}

	private static void checkPlaces(QPlaceInfo start, QPlaceInfo end) {
		if (start == null || end == null) {
			throw new IllegalArgumentException("start and end can't be null");
		}
	}

	private static QPlaceMark toMark(QPlaceInfo place) {
		QPlaceMark mark = new QPlaceMark();
		mark.name = place.name;
		mark.point = place.point;
		return mark;
	}
}
