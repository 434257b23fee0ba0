/*
 * Answers a line search with a total of 0, the given city and an empty list, whatever page number
 * and page size are passed. It answers a detail lookup with null. Callers therefore need to handle
 * both the empty list and the null detail.
 */
package com.tencent.tencentmap.mapsdk.search;

import java.util.ArrayList;

/**
 * 公交查询。本应用没有接入地图的公交服务，查询都得到没有线路的结果。
 */
class BusSearchEngine {
	BusResults searchBus(String city, String busName, int pageNumber, int pageCapacity) throws Exception {
		BusResults results = new BusResults();
		results.totalNum = 0;
		results.cityname = city;
		results.busItemList = new ArrayList<BusItem>();
		return results;
	}

	/**
	 * 没有这条线路的详情时返回null。
	 */
	BusInfoDetails searchBusInfo(String uid) throws Exception {
		return null;
	}
}
