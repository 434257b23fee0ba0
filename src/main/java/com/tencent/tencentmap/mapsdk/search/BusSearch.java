package com.tencent.tencentmap.mapsdk.search;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.ResourceHelper;

/**
 * 公交搜索。
 * 公交搜索用于查找符合指定条件的公交。
 *  
 */
public class BusSearch {
	
	private BusSearchEngine busSearchEngine     = null;
	private int pageNumber   = 0;
	/**
	 * The default of 10 is also what setPageCapactiy falls back to for non-positive input.
	 */
	private int pageCapacity = 10;

	/**
	 * 公交搜索的构造函数。
	 * @param mContext 应用的mContext。
	 */
	public BusSearch(Context mContext) {
		if(busSearchEngine == null) {
			busSearchEngine = new BusSearchEngine();
		}
		ResourceHelper.init(mContext);
		ResourceHelper.initLibrary(mContext);
	}

	/**
	 * 设定分页大小。
	 * 设定每页最多返回的POI或公交个数。
	 * @param pagecapacity 每页容量。
	 */
	public void setPageCapactiy(int pagecapacity) {
		pageCapacity = pagecapacity;
		
		// Non-positive sizes reset to 10 rather than keeping the previous value, so
		// setPageCapactiy(0) gives 10.
		if ( pageCapacity <= 0 )
			pageCapacity = 10;
	}
	
	/**
	 * 设定查询第几页。
	 * @param pagenumber 查询的页数。
	 */
	public void setPageNumber(int pagenumber) {
		pageNumber = pagenumber;
		
		// Negative page numbers clamp to 0, the first page.
		if ( pageNumber <= 0 )
			pageNumber = 0;
	}
	
	/**
	 * 根据ID获取公交信息。
	 * @param uid 公交id。
	 * @return 公交详细信息。
	 * @throws Exception
	 * @see BusInfoDetails
	 */
	public BusInfoDetails searchBusInfomation(String uid) throws Exception {
		if ( null == uid )
			throw new IllegalArgumentException("uid can't be null");
		
		// Trimming comes before the empty check, so a blank uid like "  " is rejected. The trimmed
		// value is what gets sent.
		uid = uid.trim();
		if ( uid.equals("") )
			throw new IllegalArgumentException("uid can't be empty");
		
		return busSearchEngine.searchBusInfo(uid);
	}
	
	/**
	 * 根据名字获取公交信息。
	 * @param city 城市名字。
	 * @param busname 公交名字。
	 * @return 公交信息。
	 * @throws Exception
	 * @see BusResults
	 */
	public BusResults  searchBus(String city, String busname) throws Exception {
		if ( null == city )
			throw new IllegalArgumentException("city can't be null");
		
		// City and busname are trimmed the same way, so blank input is rejected.
		city = city.trim();
		if ( city.equals("") )
			throw new IllegalArgumentException("city can't be empty");
		
		if ( null == busname )
			throw new IllegalArgumentException("busname can't be null");
		
		busname = busname.trim();
		if ( busname.equals("") )
			throw new IllegalArgumentException("busname can't be empty");
		
		// Page settings persist on the instance and apply to every later call until changed.
		return busSearchEngine.searchBus(city, busname, pageNumber, pageCapacity);
	}

	
	
	
}
