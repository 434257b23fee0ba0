package com.tencent.tencentmap.mapsdk.search;

import java.util.List;

/**
 * 地点搜索结果对象类。
 *  
 */
public class PoiResults {
	/**
	 * 符合条件的POI的总数量。
	 *  
	 */
	int totalPoiCount = 0;
	
	/**
	 * 当前页码。
	 *  
	 */
	int currentPageNum = 0;
	
	
	/**
	 * 当前页的每条POI信息对象。
	 *  
	 */
	List<PoiItem> poiItems = null;

	/**
	 * 返回当前页码。
	 * @return 当前页码。
	 */
	public int getCurrentPageNum() {
		return currentPageNum;
	}
	
	/**
	 * 返回POI符合条件的总数量。
	 * @return 符合条件的总数量。
	 */
	public int getTotalPoiCount() {
		return totalPoiCount;
	}

	/**
	 * 返回当前页每条POI信息对象组成的列表。
	 * @return 当前页每条POI信息对象。
	 */
	public List<PoiItem> getCurrentPagePoiItems() {
		// Returns the field itself, not a copy. It is null until set within the package.
		return poiItems;
	}

}
