package com.tencent.tencentmap.mapsdk.route;

import java.util.List;

/**
 * 驾车、步行路线段信息对象类。
 *  
 */
public class QDriveRouteSegment {
	
	/**
	 * 不收费
	 *  
	 */
	public static final int KDRIVE_SEGMENT_FEETYPE_FEE_FREE = 1;
	
	/**
	 * 全段收费
	 *  
	 */
	public static final int KDRIVE_SEGMENT_FEETYPE_FEE_ALL = 2;
	
	/**
	 * 部分收费
	 *  
	 */
	public static final int KDRIVE_SEGMENT_FEETYPE_FEE_PARTIAL = 3;
	
	/**
	 * 无收费信息
	 *  
	 */
	public static final int KDRIVE_SEGMENT_FEETYPE_NONE = 0;
	
	/**
	 * 驾车、步行动作。
	 *  
	 */
	public String action = null;
	
	/**
	 * 路段描述。
	 *  
	 */
	public String description = null;
	
	/**
	 * 路段是否收费
	 *  
	 */
	public int feeType = 0;
	
	/**
	 * 路段长度。
	 *  
	 */
	public int roadLength = 0;
		
	/**
	 * 路段关键点列表。
	 *  
	 */
	public List<QPlaceInfo> keyPlaceList = null;
		
	/**
	 * 路段停车点列表。
	 *  
	 */
	public List<QPlaceInfo> parkingList = null;
		
	/**
	 * 该路段在路线节点数组中的起始索引。
	 *  
	 */
	public int startIdxInRouteNodeList = -1;
	
	/**
	 * 该路段在路线节点数组中的终点索引。
	 *  
	 */
	public int endIdxInRouteNodeList = -1;
}
