/*
 * Carries the outcome of one image load. The result code says whether it worked and starts as
 * failure. The status is 100 by default, or one of the error codes 101 to 104. The object also
 * holds an optional bitmap, a file path, and a source: cache, flash or network, or -1 if not set.
 */
package com.tencent.qqcar.model;

import android.graphics.Bitmap;

import com.tencent.qqcar.utils.StringUtils;

// 图片加载的结果
public class ImageResult {
	
	public static final int STATUS_OK = 100; // 正常状态

	public static final int RES_OK = 1; // 数据OK
	public static final int RES_FAIL = -1; // 数据FAIL
	
	public static final int ERROR_NO_NET = 101; //没有网络
	public static final int ERROR_NET_ACCESS = 102; // 网络不可访问
	public static final int ERROR_OOM = 103; //图片设置发生内存溢出
	public static final int ERROR_URL_NULL = 104; //图片url为空
	
	
	private String mImagePath;
	
	/**
	 * Kept apart from resultCode, so a failed result can also say why, such as ERROR_NO_NET.
	 */
	private int mStatus = STATUS_OK; // 状态码，默认正常
	
	/**
	 * Starts as failure, so a result counts as failed until setResultOK is called.
	 */
	private int resultCode = RES_FAIL; // -1=fail 1=ok
	
	private Bitmap retBitmap = null;	//设置图片，如果不为空，直接设置
	
	/**
	 * Stays -1 until set; that value is none of the SRC constants.
	 */
	private int source = -1;	//数据的来源
	
	public static final int SRC_CACHE = 0;	//数据来源于缓存
	public static final int SRC_FLASH = 1;	//数据来源于闪存
	public static final int SRC_NET = 2;	//数据来源于网络
	
	
	public Bitmap getRetBitmap() {
		return retBitmap;
	}
	public void setRetBitmap(Bitmap retBitmap) {
		this.retBitmap = retBitmap;
	}
	public void setResultOK(){
		resultCode = RES_OK;
	}
	public void setImagePath(String mImagePath) {
		this.mImagePath = mImagePath;
	}
	public String getImagePath() {
		// Never returns null; an unset path comes back as an empty string.
		return StringUtils.nullToEmpty(mImagePath);
	}
	public boolean isResultFail(){
		return resultCode == RES_FAIL;
	}
	public void setResultFail() {
		this.resultCode = RES_FAIL;
	}
	public int getStatus() {
		return mStatus;
	}
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}
	public boolean isResultOK() {
		return this.resultCode == RES_OK;
	}
	/**
	 * @param source 数据的来源
	 */
	public void setSource(int source) {
		this.source = source;
	}
	/**
	 * @return 数据的来源
	 */
	public int getSource() {
		return source;
	}
}
