/*
 * Holds one place handed to a route query (name, address, city and map point), each null until a
 * caller sets it; for bus answers, RouteSearchEngine copies only the name and point into a
 * QPlaceMark.
 */
package com.tencent.tencentmap.mapsdk.route;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

/**
 * 路线查询的一个地点：名称、地址和坐标。
 */
public class QPlaceInfo {
	public String name = null;
	public String address = null;
	public String city = null;
	public GeoPoint point = null;
}
