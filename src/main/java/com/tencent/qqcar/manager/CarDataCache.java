/*
 * Persists app data as encoded files at paths built from CachePaths, parsing what it reads through
 * ResponseParser and turning any exception into a logged null or false result. The brand list,
 * city list, search conditions, new-energy conditions, used-car base data and shop province/city
 * loaders read the disk file first and fall back to a bundled asset, which is then written to disk
 * so the next read finds it there. Per-city, per-brand and per-serial caches append an id to a
 * path prefix and reject entries older than 5 minutes, 30 minutes or 24 hours, measured from a
 * timestamp stored inside the model. saveCityLists derives the discount and used-car city files
 * from the full city tree, and refreshCityList reruns that split on the stored tree.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqcar.config.CachePaths;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.CacheModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.CarInfoCache;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.HomeV8DataModel;
import com.tencent.qqcar.model.NewEnergySearchConfig;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.SerialListModel;
import com.tencent.qqcar.model.ShopProvinceCity;
import com.tencent.qqcar.model.UCBaseData;
import com.tencent.qqcar.model.UCarHomeModel;
import com.tencent.qqcar.model.UCarInfoCache;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CarDataCache {

	/**
	 * Each key is a full file path, computed once when the class is initialized; the keys named
	 * Prefix are directories that the per-id methods append an id to.
	 */
	private static String cityListKey = CachePaths.getBaseDir() + "city_list";
	private static String discountListKey = CachePaths.getBaseDir() + "discount_list";
	private static String conditionKey = CachePaths.getBaseDir() + "condition";
	private static String newEnergyConditionKey = CachePaths.getBaseDir() + "newenergycondition";
	private static String findCarKey = CachePaths.getBaseDir() + "find_car";
	private static String brandListKey = CachePaths.getBaseDir() + "brand_list";
	private static String buyCarHelpKey = CachePaths.getBaseDir() + "buy_car_help";
	/**
	 * The home directory itself is the key; the V8 home methods append the city id directly, so
	 * each city's file is named by its id.
	 */
	private static String homeV8Key = CachePaths.getHomeDir();
	private static String brandPrefix = CachePaths.getDataDir() + "brand/";
	private static String serialsPrefix = CachePaths.getDataDir() + "serials/";
	private static String ucBaseDataKey = CachePaths.getBaseDir() + "uc_base_data";
	private static String ucCityListKey = CachePaths.getBaseDir() + "uc_city_list";
	private static String ucarHomePrefix = CachePaths.getDataDir() + "ucarhome/";
	private static String ucarSerialsPrefix = CachePaths.getDataDir() + "ucarserials/";
	private static String ucarRecommendPrefix = CachePaths.getDataDir() + "ucar_recommend/";
	private static String shopProvinceCityKey = CachePaths.getBaseDir() + "shop_province_city_list";
	private static String objectCachePrefix = CachePaths.getBaseDir() + "objectCache/";

	/**
	 * Reads the disk copy first; the asset is tried when the file is missing or empty, parsing
	 * throws, or the parser returns null.
	 */
	public static BrandModel loadBrandModel() {
		BrandModel model = null;
		try {
			String dataStr = FileUtils.readEncodedFile(brandListKey);
			if (!TextUtils.isEmpty(dataStr)) {
				model = ResponseParser.parseBrandModelWithShops(dataStr);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}

		if (null == model) { // 尝试从asset中读取
			try {
				String dataStr = FileUtils.readAssetDecoded("data/brand_list.dat");
				if (!TextUtils.isEmpty(dataStr)) {
					// Parsing comes before the write-back, so an asset that makes the parser throw
					// is never copied to disk; a null parse result is still written.
					model = ResponseParser.parseBrandModelWithShops(dataStr);
					FileUtils.writeEncodedFile(brandListKey, dataStr, false);
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}

		return model;
	}

	/**
	 * A null or empty payload returns false and leaves the existing file untouched.
	 */
	public static boolean saveBrandList(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			return FileUtils.writeEncodedFile(brandListKey, jsonData, false);
		}
		return false;
	}

	/**
	 * Same disk-then-asset order as loadBrandModel, but the fallback writes the asset to disk
	 * before parsing it and without an emptiness check, so the write happens even if parsing then
	 * fails.
	 */
	public static TreeMap<String, ArrayList<CarCity>> loadCityList() {
		TreeMap<String, ArrayList<CarCity>> list = null;
		String dataStr = FileUtils.readEncodedFile(cityListKey);
		try {
			if (!TextUtils.isEmpty(dataStr)) {
				list = ResponseParser.parseCarCityTree(dataStr);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}

		if (null == list) { // 尝试从asset中读取
			try {
				dataStr = FileUtils.readAssetDecoded("data/city_list.dat");
				FileUtils.writeEncodedFile(cityListKey, dataStr, false);
				list = ResponseParser.parseCarCityTree(dataStr);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}

		return list;
	}

	public static boolean saveCityList(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			return FileUtils.writeEncodedFile(cityListKey, jsonData, false);
		}
		return false;
	}

	/**
	 * Reruns the discount and used-car split on the stored city list. The discount file is
	 * rewritten only when its current contents parse to null; the used-car file is never written
	 * here. If parsing the discount file throws, the whole refresh is skipped. A null city list
	 * makes saveCityLists return false.
	 */
	public static void refreshCityList() {
		try {
			String dataStr = FileUtils.readEncodedFile(discountListKey);
			TreeMap<String, ArrayList<CarCity>> discountList = ResponseParser.parseCarCityTree(dataStr);
			boolean saveDiscount = discountList == null;
			saveCityLists(loadCityList(), false, saveDiscount);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
	}

	/**
	 * 保存城市列表
	 * @param allList 城市列表
	 * @param saveUsedCar 是否保存二手车城市列表
	 * @param saveDiscount 是否保存优惠城市列表
	 */
	public static boolean saveCityLists(TreeMap<String, ArrayList<CarCity>> allList , boolean saveUsedCar, boolean saveDiscount) {
		// Returns true only when allList has at least one group and nothing threw. Cities with no
		// id are skipped.
		try {
			CarCity locCity,carCity,ucCity;
			locCity = com.tencent.qqcar.config.AppConfig.getLocationCity();
			carCity = com.tencent.qqcar.config.AppConfig.getCityInfo();
			ucCity = com.tencent.qqcar.config.AppConfig.getUcCity();
			if (null != allList && allList.size() > 0) {
				TreeMap<String, ArrayList<CarCity>> discountList = new TreeMap<String, ArrayList<CarCity>>();
				TreeMap<String, ArrayList<CarCity>> usedList = new TreeMap<String, ArrayList<CarCity>>();

				ArrayList<CarCity> subDiscountList, subUsedList;
				for (Map.Entry<String, ArrayList<CarCity>> entry : allList.entrySet()) {
					String key = entry.getKey();
					ArrayList<CarCity> subList = entry.getValue();
					if (subList != null && subList.size() > 0) {
						subDiscountList = new ArrayList<CarCity>();
						subUsedList = new ArrayList<CarCity>();

						// Each city goes into the discount subset, the used-car subset, both, or
						// neither. For example, a group holding A (discount), B (used car) and C
						// (both) yields discount [A, C] and used car [B, C] under the same key.
						for (CarCity carCity1 : subList) {
							if (carCity1 != null && !TextUtils.isEmpty(carCity1.getCityid())) {
								if (carCity1.isDiscount()) {
									subDiscountList.add(carCity1);
								}

								if (carCity1.isUsedCar()) {
									subUsedList.add(carCity1);
								}

								// Replaces each stored city with the list entry that has the same
								// id, so the saved copies pick up the fresh list's fields. If an
								// id appears more than once, the last match wins.
								if (locCity != null && carCity1.getCityid().equals(locCity.getCityid())) {
									locCity = carCity1;
								}

								if (carCity != null && carCity1.getCityid().equals(carCity.getCityid())) {
									carCity = carCity1;
								}

								if (ucCity != null && carCity1.getCityid().equals(ucCity.getCityid())) {
									ucCity = carCity1;
								}
							}
						}

						// Groups with no matching cities are left out, so a key may be present in
						// allList but missing from the derived trees.
						if (subDiscountList.size() > 0) {
							discountList.put(key, subDiscountList);
						}

						if (subUsedList.size() > 0) {
							usedList.put(key, subUsedList);
						}
					}
				}

				if (saveDiscount) {
					String discountJson = ResponseParser.toJsonOrEmpty(discountList);
					FileUtils.writeEncodedFile(discountListKey, discountJson, false);
				}

				if (saveUsedCar) {
					String usedJson = ResponseParser.toJsonOrEmpty(usedList);
					FileUtils.writeEncodedFile(ucCityListKey, usedJson, false);
				}

				// The location city is saved only if the matched object passes isValid. The
				// selected city is handed to DeviceUtils in every case, including when none was
				// stored.
				if (locCity != null && locCity.isValid())
					com.tencent.qqcar.config.AppConfig.saveLocationCity(locCity);

				DeviceUtils.saveCity(carCity);

				// The used-car city is set both as the live location city on the system AppConfig
				// instance and as the persisted used-car city.
				if (ucCity != null && ucCity.isValid()) {
					com.tencent.qqcar.system.AppConfig.getInstance().setLocationCity(ucCity);
					com.tencent.qqcar.config.AppConfig.saveUcCity(ucCity);
				}
				
				return true;
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}

	/**
	 * No asset fallback: returns whatever the parser makes of the stored discount file, or null if
	 * reading or parsing throws.
	 */
	public static TreeMap<String, ArrayList<CarCity>> loadDiscountList() {
		try {
			String dataStr = FileUtils.readEncodedFile(discountListKey);
			return ResponseParser.parseCarCityTree(dataStr);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}

		return null;
	}

	/**
	 * When the stored used-car list is absent or fails to parse, rebuilds it from the bundled full
	 * city list using the same isUsedCar filter as saveCityLists.
	 */
	public static TreeMap<String, ArrayList<CarCity>> loadUsedCarCityList() {
		TreeMap<String, ArrayList<CarCity>> ucList = null;
		try {
			String dataStr = FileUtils.readEncodedFile(ucCityListKey);
			ucList = ResponseParser.parseCarCityTree(dataStr);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		if (null == ucList) {
			try {
				String dataStr = FileUtils.readAssetDecoded("data/city_list.dat");
				TreeMap<String, ArrayList<CarCity>> allList = ResponseParser.parseCarCityTree(dataStr);
				if (allList != null && allList.size() > 0) {
					TreeMap<String, ArrayList<CarCity>> usedList = new TreeMap<String, ArrayList<CarCity>>();
					// ucList points at the map before it is filled, so the caller gets whatever
					// was collected even if a later step throws, and gets an empty map when no
					// city is flagged used car.
					ucList = usedList;

					ArrayList<CarCity> subUsedList;
					for (Map.Entry<String, ArrayList<CarCity>> entry : allList.entrySet()) {
						String key = entry.getKey();
						ArrayList<CarCity> subList = entry.getValue();
						if (subList != null && subList.size() > 0) {
							subUsedList = new ArrayList<CarCity>();

							for (CarCity city : subList) {
								if (city != null && !TextUtils.isEmpty(city.getCityid())) {
									if (city.isUsedCar()) {
										subUsedList.add(city);
									}
								}
							}
							if (subUsedList.size() > 0) {
								usedList.put(key, subUsedList);
							}
						}
					}
					// The derived list is persisted only when non-empty, so an empty result is
					// rebuilt from the asset on every call.
					if (usedList.size() > 0) {
						String usedJson = ResponseParser.toJsonOrEmpty(usedList);
						FileUtils.writeEncodedFile(ucCityListKey, usedJson, false);
					}
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}

		return ucList;
	}

	/**
	 * Same fallback as loadBrandModel: the asset is copied to disk only after it parses without
	 * throwing.
	 */
	public static SearchConfig loadSearchConfig() {
		SearchConfig config = null;
		String dataStr = FileUtils.readEncodedFile(conditionKey);
		try {
			if (!TextUtils.isEmpty(dataStr)) {
				config = ResponseParser.parseObject(dataStr, SearchConfig.class);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		if (null == config) { // 尝试从asset中读取
			try {
				dataStr = FileUtils.readAssetDecoded("data/condition.dat");
				if (!TextUtils.isEmpty(dataStr)) {
					config = ResponseParser.parseObject(dataStr, SearchConfig.class);
					FileUtils.writeEncodedFile(conditionKey, dataStr, false);
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return config;
	}

	public static boolean saveConditionConfig(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			return FileUtils.writeEncodedFile(conditionKey, jsonData, false);
		}
		return false;
	}

	public static NewEnergySearchConfig loadNewEnergyConfig() {
		NewEnergySearchConfig config = null;
		String dataStr = FileUtils.readEncodedFile(newEnergyConditionKey);
		try {
			if (!TextUtils.isEmpty(dataStr)) {
				config = ResponseParser.parseObject(dataStr,NewEnergySearchConfig.class);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		if (null == config) { // 尝试从asset中读取
			try {
				dataStr = FileUtils.readAssetDecoded("data/newenergy_condition.dat");
				if (!TextUtils.isEmpty(dataStr)) {
					config = ResponseParser.parseObject(dataStr, NewEnergySearchConfig.class);
					FileUtils.writeEncodedFile(newEnergyConditionKey, dataStr, false);
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return config;
	}

	public static boolean saveNewEnergyConfig(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			return FileUtils.writeEncodedFile(newEnergyConditionKey, jsonData, false);
		}
		return false;
	}

	/**
	 * Stamps createTime on the caller's object before serializing it, which is what lets
	 * loadHomeV8Data age the entry.
	 */
	public static boolean saveHomeV8Data(String cityId, HomeV8DataModel data) {
		if (!TextUtils.isEmpty(cityId) && null != data) {
			try {
				data.setCreateTime(System.currentTimeMillis());
				String dataStr = ResponseParser.toJsonOrEmpty(data);
				return FileUtils.writeEncodedFile(homeV8Key + cityId, dataStr, false);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return false;
	}

	/**
	 * Returns null for an empty city id. With useCache false, the stored data is returned at any
	 * age.
	 */
	public static HomeV8DataModel loadHomeV8Data(String cityId, boolean useCache) {
		if (TextUtils.isEmpty(cityId)) {
			return null;
		}

		HomeV8DataModel data = null;
		try {
			String dataStr = FileUtils.readEncodedFile(homeV8Key + cityId);
			if (!TextUtils.isEmpty(dataStr)) {
				data = ResponseParser.parseHomeV8Data(dataStr);
				// Entries 300 000 ms old or older are dropped. Saved at t, a load at t+299 s
				// returns data and a load at t+300 s returns null. The file itself is kept.
				if (useCache && null != data && System.currentTimeMillis() - data.getCreateTime() >= 300 * 1000) { // 5分钟内缓存有效
					data = null;
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return data;
	}

	public static boolean saveUcBaseData(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			return FileUtils.writeEncodedFile(ucBaseDataKey, jsonData, false);
		}
		return false;
	}

	/**
	 * The asset fallback shares the disk read's try block, so an exception while reading or
	 * parsing the disk file also skips the asset.
	 */
	public static CacheModel<UCBaseData> loadUcBaseData() {
		CacheModel<UCBaseData> bd = null;
		try {
			String dataStr = FileUtils.readEncodedFile(ucBaseDataKey);
			if (!TextUtils.isEmpty(dataStr)) {
				bd = ResponseParser.parseUCBaseCache(dataStr);
			}

			if (null == bd) { // 尝试从asset中读取
				dataStr = FileUtils.readAssetDecoded("data/uc_base_data.dat");
				if (!TextUtils.isEmpty(dataStr)) {
					bd = ResponseParser.parseUCBaseCache(dataStr);
					FileUtils.writeEncodedFile(ucBaseDataKey, dataStr, false);
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return bd;
	}

	/**
	 * Unlike saveHomeV8Data, this does not set the update time, so callers must set it on the
	 * CacheModel for loadUcarHome to accept the entry.
	 */
	public static boolean saveUcarHome(CacheModel<UCarHomeModel> cache, String cityId) {
		try {
			String json = ResponseParser.toJsonOrEmpty(cache);
			if (!TextUtils.isEmpty(json)) {
				return FileUtils.writeEncodedFile(ucarHomePrefix + cityId, json, false);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}

	public static CacheModel<UCarHomeModel> loadUcarHome(String cityId) {
		try {
			String dataStr = FileUtils.readEncodedFile(ucarHomePrefix + cityId);
			if (!TextUtils.isEmpty(dataStr)) {
				final CacheModel<UCarHomeModel> cache = ResponseParser.parseUCarHomeCache(dataStr);
				if (null != cache && null != cache.getData()) {
					long createTime = cache.getUpdateTime();
					long between = System.currentTimeMillis() - createTime;
					// 1000*3600*24 = 86 400 000 ms, which fits in an int. Entries older than that,
					// or with null data, return null but stay on disk.
					if (between < 1000 * 3600 * 24) { // 24小时内有效
						return cache;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return null;
	}

	/**
	 * As with saveUcarHome, the update time must already be set by the caller.
	 */
	public static boolean saveUcarRecommend(CacheModel<List<Car>> cache, String cityId) {
		try {
			String json = ResponseParser.toJsonOrEmpty(cache);
			if (!TextUtils.isEmpty(json)) {
				return FileUtils.writeEncodedFile(ucarRecommendPrefix + cityId, json, false);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}

	public static CacheModel<List<Car>> loadUcarRecommend(String cityId) {
		try {
			String dataStr = FileUtils.readEncodedFile(ucarRecommendPrefix + cityId);
			if (!TextUtils.isEmpty(dataStr)) {
				final CacheModel<List<Car>> cache = ResponseParser.parseCarListCache(dataStr);
				if (null != cache && null != cache.getData()) {
					long createTime = cache.getUpdateTime();
					long between = System.currentTimeMillis() - createTime;
					if (between < 1000 * 3600 * 24) { // 24小时内有效
						return cache;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return null;
	}

	/**
	 * The cache's time is not stamped here. loadCarInfoCache compares getTime() against now, so
	 * callers set it before saving.
	 */
	public static boolean saveCarInfoCache(CarInfoCache cache, String serialId) {
		try {
			String json = ResponseParser.toJsonOrEmpty(cache);
			if (!TextUtils.isEmpty(json)) {
				return FileUtils.writeEncodedFile(serialsPrefix + serialId, json, false);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}

	public static CarInfoCache loadCarInfoCache(String serialId) {
		try {
			String dataStr = FileUtils.readEncodedFile(serialsPrefix + serialId);
			if (!TextUtils.isEmpty(dataStr)) {
				CarInfoCache cache = ResponseParser.parseObject(dataStr, CarInfoCache.class);
				if (null != cache) {
					long createTime = cache.getTime();
					long between = System.currentTimeMillis() - createTime;
					// Valid for under 1 800 000 ms. For example, a cache timed 29 minutes ago is
					// returned and one timed 30 minutes ago yields null.
					if (between < 1000 * 1800) { // 30分钟内有效
						return cache;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return null;
	}

	/**
	 * createTime is not set here, so loadSerialList ages the entry by whatever time the caller put
	 * on the model.
	 */
	public static boolean saveSerialList(String brandId, SerialListModel data) {
		if (!TextUtils.isEmpty(brandId) && null != data) {
			try {
				String dataStr = ResponseParser.toJsonOrEmpty(data);
				return FileUtils.writeEncodedFile(brandPrefix + brandId, dataStr, false);

			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return false;
	}

	public static SerialListModel loadSerialList(String brandId) {
		if (TextUtils.isEmpty(brandId)) {
			return null;
		}

		SerialListModel data = null;
		try {
			String dataStr = FileUtils.readEncodedFile(brandPrefix + brandId);
			if (!TextUtils.isEmpty(dataStr)) {
				Gson gson = new Gson();
				// Parses with a fresh Gson directly instead of ResponseParser. Entries whose
				// createTime is at least 1 800 000 ms old are treated as missing.
				data = gson.fromJson(dataStr, SerialListModel.class);
				if (null != data && System.currentTimeMillis() - data.getCreateTime() >= 1800 * 1000) { // 30分钟内缓存有效
					data = null;
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return data;
	}

	public static boolean saveUcarInfoCache(UCarInfoCache cache, String serialId) {
		try {
			String json = ResponseParser.toJsonOrEmpty(cache);
			if (!TextUtils.isEmpty(json)) {
				return FileUtils.writeEncodedFile(ucarSerialsPrefix + serialId, json, false);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}

	/**
	 * Same 30-minute rule as loadCarInfoCache, applied to the used-car serial cache directory.
	 */
	public static UCarInfoCache loadUcarInfoCache(String serialId) {
		try {
			String dataStr = FileUtils.readEncodedFile(ucarSerialsPrefix + serialId);
			if (!TextUtils.isEmpty(dataStr)) {
				UCarInfoCache cache = ResponseParser.parseObject(dataStr, UCarInfoCache.class);
				if (null != cache) {
					long createTime = cache.getTime();
					long between = System.currentTimeMillis() - createTime;
					if (between < 1000 * 1800) { // 30分钟内有效
						return cache;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return null;
	}

	public static boolean saveShopProvinceCity(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			return FileUtils.writeEncodedFile(shopProvinceCityKey, jsonData, false);
		}
		return false;
	}

	/**
	 * Same pattern as loadCityList: the bundled asset is written to disk before it is parsed.
	 */
	public static LinkedHashMap<String, ArrayList<ShopProvinceCity>> loadShopProvinceCity() {
		LinkedHashMap<String, ArrayList<ShopProvinceCity>> map = null;
		String dataStr = FileUtils.readEncodedFile(shopProvinceCityKey);
		try {
			if (!TextUtils.isEmpty(dataStr)) {
				map = ResponseParser.parseShopProvinceMap(dataStr);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		if (null == map) {
			try {
				dataStr = FileUtils.readAssetDecoded("data/shop_provincecity_list.dat");
				FileUtils.writeEncodedFile(shopProvinceCityKey, dataStr, false);
				map = ResponseParser.parseShopProvinceMap(dataStr);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}

		return map;
	}

	/**
	 * Serialization and the write both run later on a pool thread, so this returns before the file
	 * changes. A loadObject called right after may read the previous contents, and changes made to
	 * obj before the task runs are included in the JSON.
	 */
	public static void putObject(String cacheKey, Object obj) {
		if (!TextUtils.isEmpty(cacheKey) && null != obj) {
			try {
				TaskHelper.postToPool(new NamedRunnable() {
					@Override
					public void execute() {
						String json = ResponseParser.toJson2(obj);
						FileUtils.writeEncodedFile(objectCachePrefix + cacheKey, json, false);
					}

					@Override
					public String getThreadName() {
						return "putObject:" + cacheKey;
					}
				});

			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
	}

	/**
	 * No expiry and no fallback. Returns null for an empty key, a missing or empty file, or a
	 * parse exception. Written with toJson2 and read with parseObject.
	 */
	public static <T> T loadObject(final String cacheKey, Class<T> clazz) {
		if (!TextUtils.isEmpty(cacheKey)) {
			try {
				String dataStr = FileUtils.readEncodedFile(objectCachePrefix + cacheKey);
				if (!TextUtils.isEmpty(dataStr)) {
					return ResponseParser.parseObject(dataStr, clazz);
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}

		return null;
	}

	/**
	 * Reads only the bundled asset and never a disk copy. The parser's result is cast to the list
	 * type without a check.
	 */
	public static ArrayList<ConditionItem> loadNewsTypes() {
		try {
			String dataStr = FileUtils.readAssetDecoded("data/news_types.dat");
			return (ArrayList<ConditionItem>) ResponseParser.parseType(dataStr, new TypeToken<ArrayList<ConditionItem>>() {
			}.getType());
		} catch (Exception e) {
			LogUtil.handleException(e);
		}

		return null;
	}
}
