package com.tencent.qqcar.model;

/**
 * Plain public fields with no checks; lowPrice is not kept below highPrice.
 */
public class SaveConfig {

	public int fuel;	//油耗
	public int country;	//国别
	public int level;	//级别
	public int lowPrice;	//最低价
	public int highPrice;	//最高价
	public int driver;	//驱动
	public int total;	//总数

	public String configs;

	public float highPriceX;
	public float lowPriceX;

}
