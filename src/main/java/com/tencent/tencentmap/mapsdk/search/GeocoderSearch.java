package com.tencent.tencentmap.mapsdk.search;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;
import com.tencent.tencentmap.mapsdk.map.ResourceHelper;

/**
 * 地址编码与反编码。
 * 地址编码与反编码是地图必备的两个功能。<br />
 * 地址编码：将地址描述转换成经纬度坐标。<br />
 * 地址反编码：根据地址的经纬度坐标转换成地址的相关信息，如名称、所在的城市和地址的简单描述等。<br />
 *  
 */
public class GeocoderSearch {
	
	private GeocoderSearchEngine geocoderEngine = null;
	
	/**
	 * 地址编码与反编码的构造函数。
	 * @param mContex 应用的mContex。
	 */
	public GeocoderSearch(Context mContex) {
		if ( null == geocoderEngine ) {
			geocoderEngine = new GeocoderSearchEngine();
		}
		// Called on every construction with the given Context, as in the other search classes.
		ResourceHelper.init(mContex);
		ResourceHelper.initLibrary(mContex);
	}
	
	/**
	 * 根据地址的经纬度坐标转换成地址的相关信息，如名称、所在的城市和地址的简单描述等。 
	 * @param geoLocation 指定的地址经纬度信息。
	 * @return 地址简单描述。
	 * @throws Exception
	 * @see ReGeocoderResult
	 */
	public ReGeocoderResult searchFromLocation(GeoPoint geoLocation) throws Exception {
		// geoLocation is passed on without a null check.
		return geocoderEngine.reverseGeocode(geoLocation);
		
	}
	
	/**
	 * 地址编码：将地址描述转换成经纬度坐标。 
	 * @param strLocationName	指定的地址名称。
	 * @return	地址简单描述。
	 * @throws Exception
	 * 
	 */
	public GeocoderResult searchFromLocationName(String strLocationName) throws Exception {
		// The name is passed on unchecked, so null or empty strings reach the engine.
		return geocoderEngine.geocode(strLocationName);	
	}
}
