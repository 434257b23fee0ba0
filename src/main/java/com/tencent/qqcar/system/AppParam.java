/*
 * Holds process-wide screen metrics, status bar height and the user's current city in one instance
 * created when the class loads. Its public fields keep their defaults (0, 0.0 or null) until
 * init() runs, so init() must be called before anything reads them. init() copies width, height,
 * density and scaled density from the application's display metrics, resolves the status bar
 * height by reflection, and loads city id, name and province id from
 * ConfigUtils.readCurrentCity().
 */
package com.tencent.qqcar.system;

import android.util.DisplayMetrics;

import com.tencent.qqcar.config.ConfigUtils;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.model.CarCity;

import java.lang.reflect.Field;

/**
 * 系统变量设置
 */
public class AppParam {

	private static AppParam instance = new AppParam();

	/** 屏幕宽度 */
	public int screenWidth = 0;
	/** 屏幕高度 */
	public int screenHeight = 0;
	/** 屏幕密度 */
	public float dip;
	/** sp */
	public float sp;
	/** 状态栏高度 */
	public int statusBarHeight;
	/** 当前用户选择的城市id */
	public String cityId;
	/** 当前用户选择的城市名字 */
	public String cityName;
	/** 当前用户选择的城市所在省id */
	public String provinceid;
	/** 是否已经检查过版本更新 */
	public boolean isUpdateVersion;
	/** 版本升级 */
	public AppVersion appVersion;

	private AppParam(){}

	public static AppParam getInstance() {
		return instance;
	}

	public void init() {
		DisplayMetrics dm = CarApplication.getInstance().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		dip = dm.density;
		sp = dm.scaledDensity;

	    try {
	        // Reads the integer resource id held by the platform's internal dimen class field,
	        // then converts that id to pixels; a failure at any step (class lookup, instantiation,
	        // field access, parse) falls through to the fixed height in the catch block.
	        Class<?> c = Class.forName("com.android.internal.R$dimen");
	        Object obj = c.newInstance();
	        Field field = c.getField("status_bar_height");
	        int x = Integer.parseInt(field.get(obj).toString());
	        statusBarHeight = CarApplication.getInstance().getResources().getDimensionPixelSize(x);
	    } catch (Exception e) {
	    	// 反射读取失败时使用默认高度
	    	statusBarHeight = 38;
	    }

	    CarCity carCity = ConfigUtils.readCurrentCity();
	    cityId = carCity.getCityid();
	    cityName = carCity.getCityname();
	    provinceid = carCity.getProvinceid();
	}

}
