/*
 * Name and map point of one end of a route, filled by RouteSearchEngine.toMark from a QPlaceInfo.
 */
package com.tencent.tencentmap.mapsdk.route;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

/**
 * 路线的起点或终点。
 */
public class QPlaceMark {
	public String name = null;
	public GeoPoint point = null;
}
