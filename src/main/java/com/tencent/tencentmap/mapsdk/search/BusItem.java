/*
 * One bus line found by a line search: its identifier, its name and its from and to ends.
 */
package com.tencent.tencentmap.mapsdk.search;

/**
 * 公交线路查询结果中的一条线路。
 */
public class BusItem {
	public String uid = null;
	public String name = null;
	public String from = null;
	public String to = null;
}
