/*
 * By default this is a city search for page 0 with ten items per page. The corner, centre and
 * radius fields stay null or zero until set.
 */
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

/**
 * 地点搜索的条件：在城市内、矩形范围内或圆形范围内按关键字搜索，分页返回。
 */
class PoiSearchParams {
	enum SearchType {
		CITY,
		BOUNDS,
		CIRCLE
	}

	SearchType searchType = SearchType.CITY;
	String keywords = null;
	String city = null;
	int pageNum = 0;
	int pageCapacity = 10;
	GeoPoint leftBottom = null;
	GeoPoint rightTop = null;
	GeoPoint center = null;
	int radius = 0;
}
