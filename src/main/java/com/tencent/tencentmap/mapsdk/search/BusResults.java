package com.tencent.tencentmap.mapsdk.search;

import java.util.List;

/**
 * 公交搜索结果。
 * 该类定义了公交搜索的结果。
 *  
 */
public class BusResults {
	
	/**
	 * 满足公交搜索条件的总条数。
	 *  
	 */
	public int totalNum = 0;

	/**
	 * 公交搜索结果所在的城市。
	 *  
	 */
	public String cityname = null;
	
	/**
	 * 公交详细信息列表。
	 *  
	 */
	public List<BusItem> busItemList = null;
	
}
