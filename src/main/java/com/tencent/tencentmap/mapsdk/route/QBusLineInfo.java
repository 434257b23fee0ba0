package com.tencent.tencentmap.mapsdk.route;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

import java.util.List;

/**
 * 公交段信息对象类。
 *  
 */
public class QBusLineInfo {
	
	/**
	 * 公交段信息中的站点信息。
	 *  
	 */
	public static class QBusStopInfo {
		/**
		 * 站点名称。
		 *  
		 */
		public String stopName = null;
		
		/**
		 * 站点id。
		 *  
		 */
		public String uid = null;
		
		/**
		 * 站点坐标。
		 *  
		 */
		public GeoPoint point = null;
	}
	
	/**
	 * 公交段名称。
	 *  
	 */
	public String name = null;
	
	/**
	 * 公交段id。
	 *  
	 */
	public String uid = null;
	
	/**
	 * 对向公交段的id。
	 *  
	 */
	public String reverseUid = null;
	
	/**
	 * 公交段公告。
	 *  
	 */
	public String announcement = null;
		
	/**
	 * 起始站名。
	 *  
	 */
	public String startStation = null;

	/**
	 * 终点站名。
	 *  
	 */
	public String endStation = null;
	
	/**
	 * 首班时间。
	 *  
	 */
	public String startTime = null;
	
	/**
	 * 末班时间。
	 *  
	 */
	public String endTime = null;
	
	/**
	 * 该公交段长度。
	 *  
	 */
	public int distance = 0;
	
	/**
	 * 该公交段价格。
	 *  
	 */
	public int price = 0;
		
	/**
	 * 公交段经过的点，用于绘图。
	 *  
	 */
	public List<GeoPoint> busNodeList = null;
	
	/**
	 * 公交段经过的站点信息。
	 *  
	 */
	public List<QBusStopInfo> stopList = null;
}
