/*
 * Carries the answer to one route query: resultType says which of busRoutePlan, driveRouteList or
 * choice was filled, and TYPE_NONE with all three null is the state before an engine fills it.
 */
package com.tencent.tencentmap.mapsdk.route;

import java.util.List;

/**
 * 路线查询的结果：公交方案、驾车路线，起终点不明确时为候选地点。
 */
public class QRouteSearchResult {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_BUS = 1;
	public static final int TYPE_DRIVE = 2;
	public static final int TYPE_CHOICE = 3;

	public int resultType = TYPE_NONE;
	public QBusRoutePlan busRoutePlan = null;
	public List<QDriveRouteInfo> driveRouteList = null;
	public QRouteQueryResultChoice choice = null;
}
