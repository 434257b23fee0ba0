/*
 * Builds a POI keyword query for one of three areas (a named city, a rectangle given by two corner
 * points, or a circle around a center point) and passes it to a single engine as a filled
 * PoiSearchParams. Paging is held in two fields that the setters change and every search copies,
 * so setPageCapacity and setPageNumber must be called before the search they should affect. Each
 * search rejects bad input with IllegalArgumentException before the engine is reached.
 */
package com.tencent.tencentmap.mapsdk.search;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.ResourceHelper;

/**
 * 地点查询服务。
 * 地点查询用于查找符合指定条件的POI（地图上的一点所兴趣点称为POI（Point of Interest），比如一个公交站、一栋大楼、一个商铺等等）、公交线路等信息，是一种基础功能<br/>
 * 地点搜索支持三种查询模式，指定POI名称和城市范围、POI名称和查询范围，POI名称和中心点附近圆的半径在圆内查询。
 *  
 *
 */
public class PoiSearch {
	/**
	 * Stays positive, because setPageCapacity ignores sizes of zero or less and the default of 10
	 * is kept until a positive value is set.
	 */
	private int pageCapacity = 10;							 //设置每页容量，默认为10条记录。
	/**
	 * A zero-based page index that, unlike pageCapacity, is stored without any check.
	 */
	private int pageNumber = 0;								 //查询第几页数据。
	private PoiSearchEngine poiSearchEngine = null;			 //地点搜索的引擎。
	
	/**
	 * 地点查询的构造函数。
	 * @param mContex 应用的mContex。
	 */
	public PoiSearch(Context mContex) {
		if ( null == poiSearchEngine ) {
			poiSearchEngine = new PoiSearchEngine();
		}
		// Both ResourceHelper setup calls run on every construction, after the engine is created.
		ResourceHelper.init(mContex);
		ResourceHelper.initLibrary(mContex);
	}
	
	/**
	 * 查找某一城市内POI。
	 * @param strKeywords 查询字符串。
	 * @param strCity 查询的城市名称。
	 * @return 查询结果处理类。
	 * @throws Exception
	 * @see PoiResults
	 */
	public PoiResults searchPoiInCity(String strKeywords, String strCity ) throws Exception {
		
		// Only null and zero-length keywords are rejected, so a keyword of only spaces passes
		// here, whereas BusSearch trims its inputs first.
		if ( null == strKeywords || strKeywords.length() == 0 ) {
			throw new IllegalArgumentException("key words parameter illegal");
		}
		
		if ( null == strCity || strCity.length() == 0 ) {
			throw new IllegalArgumentException("city parameter illegal");
			
		}
		
		PoiSearchParams searchPara = new PoiSearchParams();
		searchPara.searchType = PoiSearchParams.SearchType.CITY;
		searchPara.keywords = strKeywords;
		searchPara.city = strCity;
		searchPara.pageNum = pageNumber;									//从信息上进行配置，默认是查询第0页。
		searchPara.pageCapacity = pageCapacity;								//从信息上进行配置，默认每页最多返回10条记录。
		
		return poiSearchEngine.searchPoi(searchPara);
			
	}
	
	/**
	 * 查找某一边界内的POI。
	 * 这个边界被表示为一对对角线上的点。
	 * @param strKeywords	查询字符串。
	 * @param geoPtLeftBottom  左下角的点。
	 * @param geoPtRightTop	右上角的点。
	 * @return	查询结果处理类。
	 * @throws Exception
	 * @see PoiResults
	 */
	public PoiResults searchPoiInBound(String strKeywords, GeoPoint geoPtLeftBottom, GeoPoint geoPtRightTop ) throws Exception {
		if ( null == strKeywords || strKeywords.length() == 0 ) {
			throw new IllegalArgumentException("key words parameter illegal");
		}
		if ( null == geoPtLeftBottom ) {
			throw new IllegalArgumentException("left bottmo bound parameter illegal");
		}
		if ( null == geoPtRightTop ) {
			throw new IllegalArgumentException("right top bound parameter illegal");
		}
		
		PoiSearchParams searchPara = new PoiSearchParams();
		// The two corners reach the engine exactly as given, and only null is checked for each.
		searchPara.searchType = PoiSearchParams.SearchType.BOUNDS;
		searchPara.keywords = strKeywords;
		searchPara.pageNum = pageNumber;
		searchPara.pageCapacity = pageCapacity;
		searchPara.leftBottom = geoPtLeftBottom;
		searchPara.rightTop = geoPtRightTop;
		
		return poiSearchEngine.searchPoi(searchPara);
	}
	
	/**
	 * 在一个圆上搜索POI。
	 * @param strKeywords	查询字符串。
	 * @param geoPtCenter	查询的中心点。
	 * @param iRadius	圆的半径。
	 * @return 查询结果处理类。
	 * @throws Exception
	 * @see PoiResults
	 */
	public PoiResults searchPoiInCircle(String strKeywords, GeoPoint geoPtCenter, int iRadius ) throws Exception {
		
		if ( null == strKeywords || strKeywords.length() == 0 ) {
			throw new IllegalArgumentException("key words parameter illegal");
		}
		if ( null == geoPtCenter ) {
			throw new IllegalArgumentException("center geopoint parameter illegal");
		}
		// The radius must be at least 1: a radius of 0 or -5 throws, while 1 is accepted.
		if ( iRadius <= 0 ) {
			throw new IllegalArgumentException("radius illegal,must be greater than 0");
		}
		
		PoiSearchParams searchPara = new PoiSearchParams();
		searchPara.searchType = PoiSearchParams.SearchType.CIRCLE;
		searchPara.keywords = strKeywords;
		searchPara.pageNum = pageNumber;
		searchPara.pageCapacity = pageCapacity;
		searchPara.center = geoPtCenter;
		searchPara.radius = iRadius;
		
		return poiSearchEngine.searchPoi(searchPara);
	}
	
	/**
	 * 设置每页记录条数。
	 * 默认10记录。
	 * @param iSize	每页最多返回的记录数。
	 */
	public void setPageCapacity(int iSize) {
		// A size of zero or less is dropped without an error, so setPageCapacity(0) keeps the
		// previous value, which is 10 if it was never set.
		if( iSize > 0 )
			pageCapacity = iSize;
	}
	
	/**
	 * 设置要查询的页数。搜索结果需要解析的：PoiResults。
	 * @param iPageIndex 页序号，从0开始。
	 */
	public void setPageNumber(int iPageIndex)
	{
		// Any value is stored, so a negative index reaches the engine unchanged in every later
		// search.
		pageNumber = iPageIndex;
	}
}
