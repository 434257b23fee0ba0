/*
 * Rejects null params, then returns a page with a total of 0 and no items. It echoes the requested
 * page number, so a caller that pages through results keeps its place.
 */
package com.tencent.tencentmap.mapsdk.search;

import java.util.ArrayList;

/**
 * 地点搜索。本应用没有接入地图的地点服务，搜索都得到没有地点的结果。
 */
class PoiSearchEngine {
	PoiResults searchPoi(PoiSearchParams params) throws Exception {
		if (params == null) {
			throw new IllegalArgumentException("search params can't be null");
		}
		PoiResults results = new PoiResults();
		results.totalPoiCount = 0;
		results.currentPageNum = params.pageNum;
		results.poiItems = new ArrayList<PoiItem>();
		return results;
	}
}
