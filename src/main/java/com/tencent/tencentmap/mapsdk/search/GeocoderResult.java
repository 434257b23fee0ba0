/*
 * Both fields start null; GeocoderSearchEngine fills only address, echoing the name it was asked
 * about.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

/**
 * 地址解析的结果：地址对应的坐标，解析不到时point为null。
 */
public class GeocoderResult {
	public String address = null;
	public GeoPoint point = null;
}
