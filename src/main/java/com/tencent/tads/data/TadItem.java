/*
 * A Serializable holder of one slot's ordered order ids; toString uses Arrays.toString, so a null
 * array prints "null".
 */
package com.tencent.tads.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 一个广告位（开屏、信息流、焦点图等）的轮播：按顺序排列的订单号，空串表示该轮空。
 */
public class TadItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] orderArray;

	public String[] getOrderArray() {
		return orderArray;
	}

	public void setOrderArray(String[] orderArray) {
		this.orderArray = orderArray;
	}

	@Override
	public String toString() {
		return Arrays.toString(orderArray);
	}
}
