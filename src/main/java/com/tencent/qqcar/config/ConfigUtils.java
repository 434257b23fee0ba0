/*
 * Converts between the app's model objects and values in named preference files. Objects are
 * stored as strings made by FileUtils.getSeriString and read back through
 * FileUtils.getObjectFromBytes with a cast. The login methods also update the static user and
 * login-type fields on CarApplication, so the in-memory state and the stored state change
 * together. Most readers catch exceptions and fall back to null, an empty object, an empty list or
 * a fixed default. Callers therefore get a value rather than an exception, but must be ready for
 * null where a method can return it.
 */
package com.tencent.qqcar.config;

import com.tencent.qqcar.utils.FileUtils;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.manager.PreferenceHelper;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.DataVersion;
import com.tencent.qqcar.model.EnquiryUser;
import com.tencent.qqcar.model.SaveConfig;
import com.tencent.qqcar.model.Splash;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.model.WeixinOAuth;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.MobileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that wrap each group of Config keys. Every call opens a fresh PreferenceHelper
 * on the named file, so none of these methods keeps state between calls.
 */
public class ConfigUtils 
{
	//保存版本
	public static void saveVersionCode(int versionCode) 
	{
		// startFromWhat compares against this value. If the current version code is saved first,
		// startFromWhat sees no increase and returns START_FROM_NORMAL.
		PreferenceHelper preManager = new PreferenceHelper(Config.APP_START_CONFIG);
		preManager.putInt(Config.START_CODE, versionCode);
	}

	//判断是从新应用下载，更新还是普通唤醒
	public static final int START_FROM_NEW_INSTALL = 0;
	public static final int START_FROM_UPDATE = 1;
	public static final int START_FROM_NORMAL = 2;
	/**
	 * Decides the launch kind from the stored version code and the running one.
	 */
	public static int startFromWhat() 
	{
		int code = 0;
		PreferenceHelper preManager = new PreferenceHelper(Config.APP_START_CONFIG);
		// A missing key reads as 0, the same as START_FROM_NEW_INSTALL, so a stored 0 also counts
		// as a new install.
		code = preManager.getInt(Config.START_CODE, START_FROM_NEW_INSTALL);
		if (code != 0)
		{
			// Only a strict increase counts as an update. For example, stored 12 and current 13
			// gives START_FROM_UPDATE, while current 12 or a downgrade to 11 gives
			// START_FROM_NORMAL.
			return MobileUtil.getVersionCode() > code ? START_FROM_UPDATE: START_FROM_NORMAL;
		}
		return START_FROM_NEW_INSTALL;
	}
	
	//保存清除时间
	public static void writeImageCacheTime(String time)
	{
		// The time is kept as an opaque string; getCacheTimeString returns the caller's default
		// until it is first written.
		PreferenceHelper preManager = new PreferenceHelper(Config.APP_START_CONFIG);
		preManager.putString(Config.SP_CLEAN_KEY, time);
	}
	public static String getCacheTimeString(String defValue) 
	{
		PreferenceHelper preManager = new PreferenceHelper(Config.APP_START_CONFIG);
		return preManager.getString(Config.SP_CLEAN_KEY, defValue);
	}
	
	// 保存和获取当前定位城市
	public static void writeLocCity(String cityId, String cityName, String provenceId) {
		PreferenceHelper preManager = new PreferenceHelper(Config.CITY_CONFIG);
		preManager.putString(Config.LOC_CITY_ID, cityId);
		preManager.putString(Config.LOC_CITY_NAME, cityName);
		preManager.putString(Config.LOC_PROVENCE_ID, provenceId);
	}
	
	public static CarCity readLocCity() {
		PreferenceHelper preManager = new PreferenceHelper(Config.CITY_CONFIG);
		// Unset fields read as "", so this always returns a CarCity; callers detect "no located
		// city" by its empty fields.
		String cityId = preManager.getString(Config.LOC_CITY_ID, "");
		String cityName = preManager.getString(Config.LOC_CITY_NAME, "");
		String provenceId = preManager.getString(Config.LOC_PROVENCE_ID, "");
		
		return new CarCity(cityId, cityName, provenceId);
	}
	
	// 保存和获取当前城市
	public static void writeCurrentCity(String cityId, String cityName, String provenceId) {
		PreferenceHelper preManager = new PreferenceHelper(Config.CITY_CONFIG);
		preManager.putString(Config.CITY_ID, cityId);
		preManager.putString(Config.CITY_NAME, cityName);
		preManager.putString(Config.PROVENCE_ID, provenceId);
	}
	
	public static CarCity readCurrentCity() {
		PreferenceHelper preManager = new PreferenceHelper(Config.CITY_CONFIG);
		String cityId = preManager.getString(Config.CITY_ID, "");
		String cityName = preManager.getString(Config.CITY_NAME, "");
		String provenceId = preManager.getString(Config.PROVENCE_ID, "");
		
		return new CarCity(cityId, cityName, provenceId);
	}
	
	
	/** QQ登录相关 */
	// 保存用户信息到preference,并保存到内存中
	public static void saveUserInfo(UserInfo mUserInfo) {
		// A null user or an empty uin is ignored, and neither stored nor in-memory state changes.
		if(null == mUserInfo || TextUtils.isEmpty(mUserInfo.getUin())) {
			return ;
		}
		PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
		String userInfoStr = FileUtils.getSeriString(mUserInfo);
		
		//清除原先信息
		preManager.putInt(Config.LOGIN_TYPE, AppConstants.LOGIN_TYPE_QQ);
        // Saving a QQ user wipes both WeChat values and the in-memory WeChat user, so only one
        // account type is kept at a time.
        preManager.putString(Config.QQ_KEY, userInfoStr);//QQ登录的信息
        preManager.putString(Config.WEIXIN_KEY, "");//微信登录信息
        preManager.putString(Config.WEIXIN_OAUTH_INFO, "");//微信授权信息
        CarApplication.mWeixinUserInfo = null;//删除内存中微信内容
        
		// The in-memory fields are set after the preference writes and mirror what was just
		// stored.
		CarApplication.mUserInfo = mUserInfo;
		CarApplication.mloginType = AppConstants.LOGIN_TYPE_QQ;
	}
	
	/** 微信登录相关 */
	// 保存用户信息到preference,并保存到内存中
	public static void saveWeixinUserInfo(WeiXinUserInfo mUserInfo) {
		// A WeChat user without an openid is ignored.
		if(null == mUserInfo || TextUtils.isEmpty(mUserInfo.getOpenid())) {
			return ;
		}
		PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
		String userInfoStr = FileUtils.getSeriString(mUserInfo);
		//清除原先信息
		preManager.putInt(Config.LOGIN_TYPE, AppConstants.LOGIN_TYPE_WEIXIN);
        preManager.putString(Config.WEIXIN_KEY, userInfoStr);//微信登录信息
        // Only the QQ string is cleared here; WEIXIN_OAUTH_INFO is left as is and is managed by
        // saveWXOauth and delWXOauth.
        preManager.putString(Config.QQ_KEY, "");//qq登录的信息
        CarApplication.mUserInfo = null;//删除内存中qq内容
        
        CarApplication.mWeixinUserInfo = mUserInfo;
        CarApplication.mloginType = AppConstants.LOGIN_TYPE_WEIXIN;
	}
	
	// 从preference中拿QQ登录者信息
	public static UserInfo getUserInfo() {
		UserInfo mUserInfo = null;
		try {
			PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
			String userInfoStr = preManager.getString(Config.QQ_KEY, "");
			// If reading, deserializing or the cast throws, the error is printed and null is
			// returned, so callers must handle null.
			mUserInfo = (UserInfo) FileUtils.getObjectFromBytes(userInfoStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUserInfo;
	}
	
	// 从preference中拿微信登录者信息
	public static WeiXinUserInfo getWXUserInfo() {
		WeiXinUserInfo mUserInfo = null;
		try {
			PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
			String userInfoStr = preManager.getString(Config.WEIXIN_KEY, "");
			mUserInfo = (WeiXinUserInfo) FileUtils.getObjectFromBytes(userInfoStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUserInfo;
	}
	
	// 获取登录类型
	public static int getLoginType() {
		// Falls back to LOGIN_TYPE_NULL when the key is unset or the read fails.
		int loginType = AppConstants.LOGIN_TYPE_NULL;
		try {
			PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
			loginType = preManager.getInt(Config.LOGIN_TYPE, AppConstants.LOGIN_TYPE_NULL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginType;
	}
	
	//保存微信授权信息，并记录保存时间
	public static void saveWXOauth(WeixinOAuth weixinOAuth) 
	{
		if (weixinOAuth != null) 
		{
			try 
			{
				PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
				// The save time is written into the caller's object before serializing, so the
				// passed instance is changed.
				weixinOAuth.setSaveTime(System.currentTimeMillis());
				String oauthStr = FileUtils.getSeriString(weixinOAuth);
				preManager.putString(Config.WEIXIN_OAUTH_INFO, oauthStr);//微信授权信息
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	//获取微信登录的授权信息
	public static WeixinOAuth getWXOauth() 
	{
		WeixinOAuth weixinOAuth = null;
		try 
		{
			PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
			String authInfoStr = preManager.getString(Config.WEIXIN_OAUTH_INFO, "");
			weixinOAuth = (WeixinOAuth) FileUtils.getObjectFromBytes(authInfoStr);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Never returns null: an empty WeixinOAuth stands for "no stored authorization", so
		// callers test its fields instead of null.
		return weixinOAuth==null?new WeixinOAuth():weixinOAuth;
	}
	
	//删除微信的授权缓存
	public static void delWXOauth()
	{
		try 
		{
			PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
			preManager.putString(Config.WEIXIN_OAUTH_INFO, "");//微信授权信息
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	// 退出登录
	public static void logout() {
		// Resets every login-related stored value and all three CarApplication fields, leaving the
		// same state as a fresh install's defaults.
		PreferenceHelper preManager = new PreferenceHelper(Config.USERINFO_CONFIG);
		preManager.putInt(Config.LOGIN_TYPE, AppConstants.LOGIN_TYPE_NULL);
		preManager.putString(Config.QQ_KEY, "");//QQ登录的信息
		preManager.putString(Config.WEIXIN_KEY, "");//微信登录信息
		preManager.putString(Config.WEIXIN_OAUTH_INFO, "");//微信授权信息
		// 删除内存中用户信息
		CarApplication.mUserInfo = null;
		CarApplication.mWeixinUserInfo = null;
		// 清空登录状态
		CarApplication.mloginType = AppConstants.LOGIN_TYPE_NULL;
	}
	
	
	
	//设置下一次是否需要切换背景
	public static void setSwitchBackground(boolean isSwitch) 
	{
		PreferenceHelper preManager = new PreferenceHelper(Config.LOGIN_CONFIG);
		preManager.putBoolean(Config.SWITCH_BACKGROUND, isSwitch);
	}
	
	//是否需要切换背景
	public static boolean isSwitchBackground() 
	{
		PreferenceHelper preManager = new PreferenceHelper(Config.LOGIN_CONFIG);
		// Defaults to false, so no background switch happens until one is requested.
		return preManager.getBoolean(Config.SWITCH_BACKGROUND, false);
	}
	
	//将是否刷新登录标记置于SharedReferences
	public static void setRefreshLoginSuc(boolean isReFresh) 
	{
		PreferenceHelper preManager = new PreferenceHelper(Config.LOGIN_CONFIG);
		preManager.putBoolean(Config.REFRESH_LOGIN, isReFresh);
	}
	
	//是否需要进行刷新登录请求
	public static boolean isRefreshLoginSuc() 
	{
		PreferenceHelper preManager = new PreferenceHelper(Config.LOGIN_CONFIG);
		// Defaults to true, so a refresh is requested until setRefreshLoginSuc(false) is stored.
		return preManager.getBoolean(Config.REFRESH_LOGIN, true);
	}
	
	//将是否预备登陆用户置于SharedReferences
	public static void setPreLoginAccount(String preLoginAcc) 
	{
		PreferenceHelper preManager = new PreferenceHelper(Config.LOGIN_CONFIG);
		preManager.putString(Config.PRE_LOGIN_ACCOUNT, preLoginAcc);
	}
	
	//获取预备登陆用户
	public static String getPreLoginAccount() 
	{
		PreferenceHelper preManager = new PreferenceHelper(Config.LOGIN_CONFIG);
		// Unlike most getters here, this returns null rather than "" when nothing is stored.
		return preManager.getString(Config.PRE_LOGIN_ACCOUNT, null);
	}
	
	//版本信息
	public synchronized static boolean writeDataVersion(DataVersion version) 
	{
		// Returns true only when serializing and writing finish without an exception; a null
		// version writes nothing and returns false.
		if (version != null) 
		{
			try {
				
				String dataVersionStr = FileUtils.getSeriString(version);
				new PreferenceHelper(Config.VERSION_CONFIG).putString(Config.VERSION_DATA, dataVersionStr);
				return true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public static DataVersion readDataVersion() 
	{
		DataVersion dataVersion = null;
		
		try 
		{
			PreferenceHelper preManager = new PreferenceHelper(Config.VERSION_CONFIG);
			String versionData = preManager.getString(Config.VERSION_DATA, "");
			// On first use, builds a default DataVersion: zero list and config versions, Splash
			// "0", and the installed app version. It stores this so later calls deserialize the
			// same record.
			if (TextUtils.isEmpty(versionData))
			{
				//首次使用时初始化默认版本信息并保存
				dataVersion = new DataVersion();
				dataVersion.setBrandList(0);
				dataVersion.setCityList(0);
				dataVersion.setSearchConfig(0);
				dataVersion.setSplash(new Splash("0"));
				dataVersion.setQqautoVersion(new AppVersion(MobileUtil.getVersionName(), MobileUtil.getVersionCode()));
				preManager.putString(Config.VERSION_DATA, FileUtils.getSeriString(dataVersion));
			}
			else 
			{
				dataVersion =  (DataVersion) FileUtils.getObjectFromBytes(versionData);
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Null only when an exception is caught.
		return dataVersion;
	}
	
	//save search configs 
	public static void saveSearchConfigs(SaveConfig config) 
	{
		PreferenceHelper preManager = new PreferenceHelper(Config.CONDITION_CONFIG);
		
		// The config argument is dereferenced without a check, so it must be non-null.
		preManager.putInt(Config.CONDITION_LOW_PRICE, config.lowPrice);
		preManager.putInt(Config.CONDITION_HIGH_PRICE, config.highPrice);
		
		preManager.putFloat(Config.CONDITION_LOW_PRICE_X, config.lowPriceX);
		preManager.putFloat(Config.CONDITION_HIGH_PRICE_X, config.highPriceX);
		
		preManager.putInt(Config.CONDITION_LEVEL_ID, config.level);
		preManager.putInt(Config.CONDITION_COUNTRY_ID, config.country);
		
		preManager.putInt(Config.CONDITION_FUEL_ID, config.fuel);
		preManager.putInt(Config.CONDITION_DRIVER_ID, config.driver);
		
		preManager.putString(Config.CONDITION_CONFIG_IDS, config.configs);
	}
	
	//read search config
	public static SaveConfig readSearchConfig() 
	{
		// Always returns a new SaveConfig; unset fields get defaults: prices 0 and 102, slider
		// values 0 and screen width, filter ids -1, configs "".
		SaveConfig config = new SaveConfig();
		PreferenceHelper preManager = new PreferenceHelper(Config.CONDITION_CONFIG);
		
		config.lowPrice = preManager.getInt(Config.CONDITION_LOW_PRICE, 0);
		config.highPrice = preManager.getInt(Config.CONDITION_HIGH_PRICE, 102);
		
		config.lowPriceX = preManager.getFloat(Config.CONDITION_LOW_PRICE_X, 0);
		config.highPriceX = preManager.getFloat(Config.CONDITION_HIGH_PRICE_X, AppParam.getInstance().screenWidth);
		
		config.level = preManager.getInt(Config.CONDITION_LEVEL_ID, -1);
		config.country = preManager.getInt(Config.CONDITION_COUNTRY_ID, -1);
		
		config.fuel = preManager.getInt(Config.CONDITION_FUEL_ID, -1);
		config.driver = preManager.getInt(Config.CONDITION_DRIVER_ID, -1);
		
		config.configs = preManager.getString(Config.CONDITION_CONFIG_IDS, "");
		return config;
	}
	
	// 保存获取IMEI
	public static void setIMEI(String imei) {
		PreferenceHelper preManager = new PreferenceHelper(Config.DEVICE_CONFIG);
		preManager.putString(Config.IMEI, imei);
	}
	
	public static String getIMEI() {
		PreferenceHelper preManager = new PreferenceHelper(Config.DEVICE_CONFIG);
		return preManager.getString(Config.IMEI, "");
	}
	
	// 保存获取MAC
	public static void setMAC(String mac) {
		PreferenceHelper preManager = new PreferenceHelper(Config.DEVICE_CONFIG);
		preManager.putString(Config.MAC, mac);
	}
	
	public static String getMAC() {
		PreferenceHelper preManager = new PreferenceHelper(Config.DEVICE_CONFIG);
		return preManager.getString(Config.MAC, "");
	}
	
	// 保存用户手机型号信息
	public static void setProductType(String productType) {
		PreferenceHelper preManager = new PreferenceHelper(Config.DEVICE_CONFIG);
		preManager.putString(Config.PRODUCT_TYPE, productType);
	}
	
	// 获取用户手机型号信息
	public static String getProductType() {
		PreferenceHelper preManager = new PreferenceHelper(Config.DEVICE_CONFIG);
		return preManager.getString(Config.PRODUCT_TYPE, "");
	}
	
	// 最大历史搜索记录
	private static final int HISTORY_SEARCH_SIZE = 6;
	
	// 写入历史搜索记录
	public static boolean writeCarHistory(String car) {
		boolean result = false;
		// An empty entry is not recorded and returns false.
		if(TextUtils.isEmpty(car)) {
			return result;
		}
		
		try {
			PreferenceHelper preManager = new PreferenceHelper(Config.SEARCH_HISTORY_CONFIG);
			// getCarHistory never returns null, so the list can be edited directly.
			List<String> history = getCarHistory();	// 现有搜索历史
			
			// Dedupe, then trim, then insert at the front. From [A,B,C,D,E,F], writing C gives
			// [C,A,B,D,E,F]. Writing G instead drops F at index 5, giving [G,A,B,C,D,E].
			if (history.contains(car)) {
				// 若该车已存在则移除再插入最前
				history.remove(car);
			}
			if (history.size() >= HISTORY_SEARCH_SIZE) {
				// 保持长度不超出限制
				history.remove(HISTORY_SEARCH_SIZE - 1);
			}
			
			history.add(0, car);
			
			// The whole list is serialized and replaces the previous stored value.
			String historyStr = FileUtils.getSeriString(history);
			preManager.putString(Config.KEY_WORD, historyStr);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static List<String> getCarHistory() {
		List<String> history = null;
		try {
			PreferenceHelper preManager = new PreferenceHelper(Config.SEARCH_HISTORY_CONFIG);
			String historyStr = preManager.getString(Config.KEY_WORD, "");
			
			// The stored value is cast to List<String> without checking its element type.
			history = (List<String>) FileUtils.getObjectFromBytes(historyStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty mutable list when nothing is stored or the read fails.
		if(null == history){
			history = new ArrayList<String>();
		}
		return history;
	}
	
	public static boolean clearCarHistory() {
		boolean result = false;
		try {
			PreferenceHelper preManager = new PreferenceHelper(Config.SEARCH_HISTORY_CONFIG);
			
			// Clearing stores a serialized empty list rather than removing the key.
			List<String> history = new ArrayList<String>();
			
			String historyStr = FileUtils.getSeriString(history);
			preManager.putString(Config.KEY_WORD, historyStr);
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	// 存储热门搜索
	public static boolean writeHotSearchCar(String cars) {
		boolean result = false;
		// Empty input is rejected and returns false.
		if(TextUtils.isEmpty(cars)) {
			return result;
		}
		
		try {
			PreferenceHelper preManager = new PreferenceHelper(Config.HOT_SEARCH_CONFIG);
			// The raw text is encoded before storing. getHotSearchCars decodes it and parses it as
			// a list of Car, so the input must be text that parses that way.
			preManager.putString(Config.HOT_KEY, FileUtils.encodeString(cars));
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static List<Car> getHotSearchCars() {
		List<Car> hotCarList = null;
		String carsStr = null;
		
		try {
			PreferenceHelper preManager = new PreferenceHelper(Config.HOT_SEARCH_CONFIG);
			carsStr = preManager.getString(Config.HOT_KEY, "");
			// With nothing stored, the hot_cars.dat asset is stored as is and then decoded like
			// any stored value, so the asset must already be in encoded form.
			if(TextUtils.isEmpty(carsStr)){
				// 本地无数据时使用assets中的默认热门车
				carsStr = FileUtils.readAssetText("hot_cars.dat");
				preManager.putString(Config.HOT_KEY, carsStr);
			}
			
			carsStr = FileUtils.decodeString(carsStr);
			if(!TextUtils.isEmpty(carsStr)){
				// The Gson TypeToken carries the List<Car> element type to the parser.
				hotCarList = (List<Car>) ResponseParser.parseType(carsStr, new TypeToken<List<Car>>(){}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returns an empty list rather than null when parsing or reading fails.
		if(null == hotCarList) {
			hotCarList = new ArrayList<Car>();
		}
		
		return hotCarList;
	}
	
	/**
	 * @description 获取询价信息
	 * 
	 * @return 姓名、电话和性别
	 */
	public static EnquiryUser readEnquiryInfo() {
		PreferenceHelper preManager = new PreferenceHelper(Config.ENQUIRYINFO_CONFIG);
		String name = preManager.getString(Config.ENQUIRY_NAME, "");
		String phone = preManager.getString(Config.ENQUIRY_PHONE, "");
		// Sex defaults to "0" while name and phone default to "".
		String sex = preManager.getString(Config.ENQUIRY_SEX, "0");
		EnquiryUser userInfo = new EnquiryUser(name, phone, sex);
		
		return userInfo;
	}
	
	/**
	 * @description 保存询价信息
	 * 
	 * @param name		用户名字
	 * @param phone		手机号码
	 * @param sex		性别
	 */
	public static void writeEnquiryInfo(String name, String phone, String sex) {
		PreferenceHelper preManager = new PreferenceHelper(Config.ENQUIRYINFO_CONFIG);
		preManager.putString(Config.ENQUIRY_NAME, name);
		preManager.putString(Config.ENQUIRY_PHONE, phone);
		preManager.putString(Config.ENQUIRY_SEX, sex);
	}
	
	/**
	 * @description 初始化推送状态（未设置过时默认开启所有推送）
	 */
	public static void initPushStatus() {
		PreferenceHelper preManager = new PreferenceHelper(Config.PUSH_CONFIG);
		
		//若未设置过任何情况，则默认全部打开
		if(!preManager.contains(Config.PUSH_PROMOTE) && !preManager.contains(Config.PUSH_ACTIVITY) 
				&& !preManager.contains(Config.PUSH_NEWS)) {
			preManager.putBoolean(Config.PUSH_PROMOTE, true);	// 优惠打开
			preManager.putBoolean(Config.PUSH_ACTIVITY, true);	// 活动打开
			preManager.putBoolean(Config.PUSH_NEWS, true);		// 新闻打开
		}
	}
	
	/**
	 * @description 设置优惠推送状态
	 * 
	 * @param isOpen	优惠推送是否打开
	 */
	public static void setPushPromoteStatus(boolean isOpen) {
		PreferenceHelper preManager = new PreferenceHelper(Config.PUSH_CONFIG);
		preManager.putBoolean(Config.PUSH_PROMOTE, isOpen);
	}
	
	/**
	 * @description 优惠推送是否打开
	 * 
	 * @return	true 优惠打开；false 优惠关闭
	 */
	public static boolean isPushPromote() {
		PreferenceHelper preManager = new PreferenceHelper(Config.PUSH_CONFIG);
		// Reports open when the key is absent.
		return preManager.getBoolean(Config.PUSH_PROMOTE, true);	// 默认为打开
	}
	
	/**
	 * @description 设置活动推送状态
	 * 
	 * @param isOpen	活动推送是否打开
	 */
	public static void setPushActivityStatus(boolean isOpen) {
		PreferenceHelper preManager = new PreferenceHelper(Config.PUSH_CONFIG);
		preManager.putBoolean(Config.PUSH_ACTIVITY, isOpen);
	}
	
	/**
	 * @description 活动推送是否打开
	 * 
	 * @return	true 活动打开；false 活动关闭
	 */
	public static boolean isPushActivity() {
		PreferenceHelper preManager = new PreferenceHelper(Config.PUSH_CONFIG);
		return preManager.getBoolean(Config.PUSH_ACTIVITY, true);	// 默认为打开
	}
	
	/**
	 * @description 设置新闻推送状态
	 * 
	 * @param isOpen	新闻推送是否打开
	 */
	public static void setPushNewsStatus(boolean isOpen) {
		PreferenceHelper preManager = new PreferenceHelper(Config.PUSH_CONFIG);
		preManager.putBoolean(Config.PUSH_NEWS, isOpen);
	}
	
	/**
	 * @description 新闻推送是否打开
	 * 
	 * @return	true 新闻打开；false 新闻关闭
	 */
	public static boolean isPushNews() {
		PreferenceHelper preManager = new PreferenceHelper(Config.PUSH_CONFIG);
		return preManager.getBoolean(Config.PUSH_NEWS, true);	// 默认为打开
	}
}
