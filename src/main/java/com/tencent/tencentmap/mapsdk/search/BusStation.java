/*
 * One stop on a bus line: its identifier, name and map point, each null until set.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

/**
 * 公交线路上的一个站点。
 */
public class BusStation {
	public String uid = null;
	public String name = null;
	public GeoPoint point = null;
}
