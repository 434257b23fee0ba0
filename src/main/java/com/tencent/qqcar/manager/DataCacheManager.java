/*
 * Static helpers that save medium-sized JSON caches as encoded files through FileUtils and read
 * them back into model objects. Paths are fixed when the class loads; home, series-list and
 * car-info entries append an id to a directory path, so each id gets its own file. The city list,
 * condition and brand readers fall back to a bundled asset and rewrite the cache from it when the
 * file is missing or unparseable. The home, series-list and car-info readers instead return null
 * once the stored timestamp is older than an AppConstants limit. The discount city file is derived
 * from the full city list by keeping only discount cities.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.config.CachePaths;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.CarInfoCache;
import com.tencent.qqcar.model.HomeDataModel;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.SerialListModel;
import com.tencent.qqcar.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * 数据缓存管理类：读写一些经常使用的中等数据量的缓存信息json文件
 *
 */
public class DataCacheManager {
	// 城市列表
	private static String cityListFileName = CachePaths.getBaseDir() + "city_list";
	// 优惠城市列表
	private static String cityDiscountFileName = CachePaths.getBaseDir() + "discount_list";
	// 搜索条件
	private static String conditionFileName = CachePaths.getBaseDir() + "condition";
	// 品牌列表
	private static String brandFileName = CachePaths.getBaseDir() + "brand_list";
	// 首页数据缓存
	private static String homeDataFileName = CachePaths.getDataDir() + "home/";
	// 车系列表缓存
	private static String serialListFileName = CachePaths.getDataDir() + "brand/";
	// 车款信息缓存
	private static String carSeriesCacheFile = CachePaths.getDataDir() + "carSeries/";

	/**
	 * Null or empty JSON is rejected without touching the file; otherwise the result is whatever
	 * writeEncodedFile reports.
	 */
	public static boolean writeCarCityList(String json) {
		return !TextUtils.isEmpty(json) ? FileUtils.writeEncodedFile(cityListFileName, json, false) : false;
	}

	/**
	 * 读取汽车城市列表缓存，缓存不可用时从assets中读取并写入缓存
	 */
	public static TreeMap<String, List<CarCity>> readCarCityList() {
		// The cached file is tried first; a parse exception is logged and leaves map null, so the
		// asset path below runs.
		String json = FileUtils.readEncodedFile(cityListFileName);
		TreeMap<String, List<CarCity>> map = null;
		try {
			if (!TextUtils.isEmpty(json)) {
				Type type = new TypeToken<TreeMap<String, List<CarCity>>>() {
				}.getType();
				map = (TreeMap<String, List<CarCity>>) ResponseParser.parseType(json, type);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		// Fallback: the bundled city_list.dat is decoded and written to the cache file before it
		// is parsed; if this also throws, null is returned.
		if(map == null){
			try {
				json = FileUtils.readAssetDecoded("city_list.dat");
				FileUtils.writeEncodedFile(cityListFileName, json, false);
				Type type = new TypeToken<TreeMap<String, List<CarCity>>>() {
				}.getType();
				map = (TreeMap<String, List<CarCity>>) ResponseParser.parseType(json, type);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return map;
	}

	/**
	 * Stamps the creation time on the caller's model itself before serializing, so readHomeData
	 * can later judge its age; an empty cityId or null data returns false.
	 */
	public static boolean writeHomeData(String cityId, HomeDataModel data) {
		if (!TextUtils.isEmpty(cityId) && data != null) {
			try {
				data.setCreateTime(System.currentTimeMillis());
				Gson gson = new Gson();
				String json = gson.toJson(data);
				return FileUtils.writeEncodedFile(homeDataFileName + cityId, json, false);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return false;
	}

	/**
	 * 读取首页数据缓存，注意可能为 null
	 *
	 * @param cityId
	 * @return
	 */
	public static HomeDataModel readHomeData(String cityId) {
		if (!TextUtils.isEmpty(cityId)) {
			try {
				String json = FileUtils.readEncodedFile(homeDataFileName + cityId);
				if (!TextUtils.isEmpty(json)) {
					HomeDataModel data = ResponseParser.parseObject(json, HomeDataModel.class);
					// Age check, for example with a limit of 60000 ms: data stamped 70000 ms ago
					// fails and null is returned, so callers must reload; a stamp in the future
					// gives a negative age and passes.
					if (data != null
							&& System.currentTimeMillis() - data.getCreateTime() < AppConstants.HOME_CACHE_MIN_TIME) {
						return data;
					}
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return null;
	}

	/**
	 * Unlike writeHomeData, no creation time is set here, so the age that readSerialList checks
	 * comes from whatever createTime the model already carries.
	 */
	public static boolean writeSerialList(String cityId, SerialListModel data) {
		if (!TextUtils.isEmpty(cityId) && data != null) {
			try {
				Gson gson = new Gson();
				String json = gson.toJson(data);
				return FileUtils.writeEncodedFile(serialListFileName + cityId, json, false);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return false;
	}

	/**
	 * 读取车系列表数据缓存，注意可能为 null
	 *
	 * @param cityId
	 * @return
	 */
	public static SerialListModel readSerialList(String cityId) {
		if (!TextUtils.isEmpty(cityId)) {
			try {
				String json = FileUtils.readEncodedFile(serialListFileName + cityId);
				if (!TextUtils.isEmpty(json)) {
					SerialListModel data = new Gson().fromJson(json, new TypeToken<SerialListModel>() {
					}.getType());
					// Uses CACHE_MIN_TIME rather than the home limit; expired, unparsed or missing
					// data all yield null.
					if (data != null && System.currentTimeMillis() - data.getCreateTime() < AppConstants.CACHE_MIN_TIME) {
						return data;
					}
				}
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return null;
	}

	/**
	 * 初始化优惠城市列表信息
	 */
	public static void initDiscountCityList() {
		// The outer try keeps every failure, including a failed rebuild, limited to logging.
		try {
			String json = FileUtils.readEncodedFile(cityDiscountFileName);
			if (!TextUtils.isEmpty(json)) {
				try {
					Type type = new TypeToken<TreeMap<String, List<CarCity>>>() {
					}.getType();
					TreeMap<String, List<CarCity>> map = (TreeMap<String, List<CarCity>>) ResponseParser.parseType(
							json, type);
					// Any non-null parsed map, even an empty one, counts as valid and ends the
					// method without rebuilding.
					if (map != null)
						return;
				} catch (Exception e) {
					LogUtil.handleException(e);
				}
			}
			// The rebuild source is the full city list, which may itself have just been restored
			// from the bundled asset.
			TreeMap<String, List<CarCity>> map = readCarCityList();
			if (map != null && map.size() > 0) {
				TreeMap<String, List<CarCity>> temp = new TreeMap<String, List<CarCity>>();
				Set<String> keys = map.keySet();
				// Keys stay in TreeMap order, and only cities whose isDiscount is true are copied;
				// a key holding A (discount) and B yields just A, while a key with no discount
				// city is dropped entirely.
				for (String key : keys) {
					List<CarCity> list = map.get(key);
					if (list != null && list.size() > 0) {
						List<CarCity> temp1 = new ArrayList<CarCity>();
						for (CarCity item : list) {
							if (item.isDiscount()) {
								temp1.add(item);
							}
						}
						if (temp1.size() > 0) {
							temp.put(key, temp1);
						}
					}
				}
				Gson gson = new Gson();
				String str = gson.toJson(temp);
				FileUtils.writeEncodedFile(cityDiscountFileName, str, false);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
	}

	/**
	 * 写入优惠城市列表
	 *
	 * @param map
	 * @return
	 */
	public static boolean writeDiscountCityList(TreeMap<String, List<CarCity>> map) {
		// Same filter as initDiscountCityList, applied to a caller-supplied map; null or empty
		// input returns false and leaves the file unchanged.
		try {
			if (map != null && map.size() > 0) {
				TreeMap<String, List<CarCity>> temp = new TreeMap<String, List<CarCity>>();
				Set<String> keys = map.keySet();
				for (String key : keys) {
					List<CarCity> list = map.get(key);
					if (list != null && list.size() > 0) {
						List<CarCity> temp1 = new ArrayList<CarCity>();
						for (CarCity item : list) {
							if (item.isDiscount()) {
								temp1.add(item);
							}
						}
						if (temp1.size() > 0) {
							temp.put(key, temp1);
						}
					}
				}
				Gson gson = new Gson();
				String json = gson.toJson(temp);
				FileUtils.writeEncodedFile(cityDiscountFileName, json, false);
				// True is returned once a non-empty map has been filtered and passed to
				// writeEncodedFile, whatever that call returns, even if no city survived and an
				// empty map was written.
				return true;
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}

	/**
	 * 读取优惠城市列表信息
	 *
	 * @return
	 */
	public static TreeMap<String, List<CarCity>> readDiscountCityList() {
		TreeMap<String, List<CarCity>> map = null;
		try {
			// There is no empty check or asset fallback here: a missing file or a parse failure is
			// only logged, and callers see null until initDiscountCityList or
			// writeDiscountCityList has produced the file.
			String json = FileUtils.readEncodedFile(cityDiscountFileName);
			Type type = new TypeToken<TreeMap<String, List<CarCity>>>() {
			}.getType();
			map = (TreeMap<String, List<CarCity>>) ResponseParser.parseType(json, type);
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return map;
	}

	public static boolean writeConditionCache(String json) {
		return !TextUtils.isEmpty(json) ? FileUtils.writeEncodedFile(conditionFileName, json, false) : false;
	}

	public static SearchConfig readConditionCache() {
		String json = FileUtils.readEncodedFile(conditionFileName);
		SearchConfig model = null;
		try {
			if (!TextUtils.isEmpty(json)) {
				model = ResponseParser.parseObject(json, SearchConfig.class);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		// The fallback parses the bundled condition.dat before writing it to the cache, so the
		// write happens only if parsing did not throw.
		if(model == null){
			try {
				json = FileUtils.readAssetDecoded("condition.dat");
				model = ResponseParser.parseObject(json, SearchConfig.class);
				FileUtils.writeEncodedFile(conditionFileName, json, false);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		// Sorting runs on every successful read, whether the data came from the cache or the
		// asset.
		if(model != null ){
			model.sortConfigs();
		}
		return model;
	}

	/** 写入品牌列表缓存 */
	public static boolean writeBrandListCache(String json) {
		return !TextUtils.isEmpty(json) ? FileUtils.writeEncodedFile(brandFileName, json, false) : false;
	}

	/** 读取品牌列表 */
	public static BrandModel readBrandList() {
		String json = FileUtils.readEncodedFile(brandFileName);
		BrandModel model = null;
		try {
			if (!TextUtils.isEmpty(json)) {
				model = ResponseParser.parseObject(json, BrandModel.class);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		// Same asset fallback as the conditions, using brand_list.dat; a failure here returns
		// null.
		if (model == null) {
			try {
				json = FileUtils.readAssetDecoded("brand_list.dat");
				model = ResponseParser.parseObject(json, BrandModel.class);
				FileUtils.writeEncodedFile(brandFileName, json, false);
			} catch (Exception e) {
				LogUtil.handleException(e);
			}
		}
		return model;
	}

	/** 将车款列表信息写入缓存 */
	public static boolean writeCarInfo(CarInfoCache model, String serialId) {
		try {
			// serialId is appended to the carSeries directory path, so each series has its own
			// file; the age later checked is whatever getTime holds on the model passed in.
			String json = new Gson().toJson(model);
			if (!TextUtils.isEmpty(json)) {
				return FileUtils.writeEncodedFile(carSeriesCacheFile + serialId, json, false);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return false;
	}

	/**
	 * 读取车款列表信息缓存
	 *
	 */
	public static CarInfoCache readCarInfoCache(String serialId) {
		try {
			String json = FileUtils.readEncodedFile(carSeriesCacheFile + serialId);
			if (!TextUtils.isEmpty(json)) {
				CarInfoCache model = ResponseParser.parseObject(json, CarInfoCache.class);
				if (model != null) {
					long createTime = model.getTime();
					long curTime = System.currentTimeMillis();
					// Same expiry rule as readSerialList: the age must be strictly below
					// CACHE_MIN_TIME, otherwise null is returned.
					if (curTime - createTime < AppConstants.CACHE_MIN_TIME)
						return model;
				}
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
		return null;
	}
}
