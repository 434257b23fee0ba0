package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.List;

/**
 * 地址反编码结果。
 *  
 */
public class ReGeocoderResult {
	
	/**
	 * 地址反编码结果中地址信息。
	 * 地址反编码中数据返回的地址信息。
	 *  
	 */
	public static class ReGeocoderAddress {
		
		/**
		 * 地址名称。
		 *  
		 */
		public String name = null;
		
		/**
		 * 地址类型。
		 *  
		 */
		public String type = null;

		/**
		 * 坐标点。
		 *  
		 */
		public GeoPoint point = null;
		
		/**
		 * 到地址的距离。
		 *  
		 */
		public float dist = 0.0f;
		
		/**
		 * 行政区划代码。
		 */
		public String adcode = null;

	};
	
	/**
	 * 地址列表。
	 *  
	 */
	public List<ReGeocoderAddress> addresslist = null;
	
	/**
	 * POI列表。
	 *  
	 */
	public List<PoiItem> poilist = null;
}
