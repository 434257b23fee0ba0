/*
 * Checks whether the cached brand, city, search-condition and new-energy lists are out of date,
 * and re-downloads only the stale ones. checkDataVersion must run first: it loads localVersion and
 * sends the version-check request. onSuccess2 handles that response by storing remoteVersion,
 * caching the splash image, and then either requesting each list or marking it loaded. Each list
 * response or error sets its loaded flag. saveVersionIfReady writes a merged DataVersion once all
 * four flags and remoteVersion are set, taking a list's number from the remote version only if
 * that list was actually saved. UC base data responses are also cached here, with a timestamp.
 */
package com.tencent.qqcar.manager;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.config.ConfigUtils;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.image.ImageLoadListener;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.CacheModel;
import com.tencent.qqcar.model.DataVersion;
import com.tencent.qqcar.model.NewEnergySearchConfig;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.Splash;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UCBaseData;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.TreeMap;

/**
 * 数据版本检测
 *
 */
public class DataVersionManager implements HttpResponseListener2 {

	/**
	 * The useRemote flags become true only when a fetched list was written to the cache. They
	 * decide whether the saved version records the remote or the local number for that list. If a
	 * save fails, the old number is kept and the list is requested again at the next check.
	 */
	private boolean useRemoteBrand;
	private boolean useRemoteCity;
	private boolean useRemoteSearch;
	private boolean useRemoteNewEnergy;
	private DataVersion localVersion;
	private DataVersion remoteVersion;
	/**
	 * Loaded flags are set on a successful list response, on an error, or when no fetch was
	 * needed; saveVersionIfReady waits until all four are true.
	 */
	private boolean brandLoaded;
	private boolean searchLoaded;
	private boolean cityLoaded;
	private boolean newEnergyLoaded;

	/**
	 * 缓存开屏图片
	 *
	 * @param splash 开屏信息
	 */
	private void cacheSplash(final Splash splash) {
		// Any exception is logged and swallowed so that the version-check flow in onSuccess2
		// continues.
		try {
			if (splash != null) {
				DataVersion dataVersion = AppConfig.getDataVersion();
				if (dataVersion != null && dataVersion.getSplash() != null) {
					// The comparison is against the previously saved version, because the new one
					// is written later by saveVersionIfReady. When the id matches and the file is
					// present, nothing is downloaded. A matching id with an empty file falls
					// through to delete and download again.
					if (dataVersion.getSplash().getId().equals(splash.getId())
							&& FileUtils.isFileNonEmpty(AppConstants.SPLASH_IMAGE_PATH)) {
						return;
					} else {
						FileUtils.deleteFileIfExists(AppConstants.SPLASH_IMAGE_PATH);
					}
				}
				long currentTime = System.currentTimeMillis();
				// The begin and end times are in seconds and are scaled to milliseconds. For
				// example, begin 1000 and end 2000 give a window of 1,000,000 to 2,000,000 ms, and
				// outside that window the old image is removed.
				if (currentTime < splash.getBeginTime() * 1000L || currentTime > splash.getEndTime() * 1000L) {
					FileUtils.deleteFileIfExists(AppConstants.SPLASH_IMAGE_PATH);
				} else {
					downloadSplash(splash);
				}
			} else {
				// A null splash means no splash should be shown, so any cached image is removed.
				FileUtils.deleteFileIfExists(AppConstants.SPLASH_IMAGE_PATH);
			}
		}catch (Exception e){
			LogUtil.handleException(e);
		}
	}

	/**
	 * 请求品牌列表
	 */
	private void requestBrandList() {
		HttpRequest request = ApiRequests.createBrandListRequest();
		request.setEnabled(false);
		// The response comes back to this listener and is routed by its BRAND_LIST tag.
		TaskHelper.sendRequestWithTimeout(request, this, 30000L);
	}

	/**
	 * 下载启动图
	 *
	 * @param splash 开屏信息
	 */
	private void downloadSplash(Splash splash) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// If the download fails, no file is written, so the next cacheSplash call finds the file
		// empty and tries again.
		imageLoader.loadImage(CarApplication.getInstance(), splash.getImageUrl(), false, new ImageLoadListener() {
			@Override
			public void onSuccess(Bitmap bitmap, CloseableReference closeableReference) {
				if (null != bitmap && !bitmap.isRecycled()) {
					// This uses the system AppConfig singleton, not the config.AppConfig imported
					// above, to size the saved image to the screen.
					int width = com.tencent.qqcar.system.AppConfig.getInstance().getScreenWidth();
					int height = com.tencent.qqcar.system.AppConfig.getInstance().getScreenHeight();
					ImageUtils.saveScaledBitmap(bitmap, AppConstants.SPLASH_IMAGE_PATH, 85, width, height);
					// The image reference is released only after the scaled copy has been written.
					ImageLoader.getInstance().releaseImage(closeableReference);
				} else {
					LogUtil.logError("bitmap is null or has been recycled!!!");
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * 请求搜索的配置
	 */
	private void requestSearchConfig() {
		HttpRequest request = ApiRequests.createSearchCarConditionRequest();
		request.setEnabled(false);
		TaskHelper.sendRequestWithTimeout(request, this, 30000L);
	}

	/**
	 * 请求新能源配置
	 */
	private void requestNewEnergyConfig() {
		HttpRequest request = ApiRequests.createNewEnergySearchConditionRequest();
		request.setEnabled(false);
		TaskHelper.sendRequestWithTimeout(request, this, 30000L);
	}

	/**
	 * 请求城市列表
	 */
	private void requestCityList() {
		HttpRequest request = ApiRequests.createCityListRequest();
		request.setEnabled(false);
		TaskHelper.sendRequestWithTimeout(request, this, 30000L);
	}

	/**
	 * 若一些列表数据都已更新或请求成功，则保存版本号
	 */
	private void saveVersionIfReady() {
		// remoteVersion is set only by a successful version check, so if that check fails nothing
		// is ever saved.
		if (!(brandLoaded && searchLoaded && cityLoaded && remoteVersion != null && newEnergyLoaded)) {
			return;
		}
		DataVersion dataVersion = new DataVersion();
		dataVersion.setQqautoVersion(remoteVersion.getQqautoVersion());
		dataVersion.setSplash(remoteVersion.getSplash());
		// Example: local brand version 3, remote 5. If the brand list was saved, 5 is stored; if
		// not, 3 is kept, so the next check sees 5 > 3 and fetches again.
		dataVersion.setBrandList((useRemoteBrand ? remoteVersion : localVersion).getBrandList());
		dataVersion.setCityList((useRemoteCity ? remoteVersion : localVersion).getCityList());
		dataVersion.setSearchConfig((useRemoteSearch ? remoteVersion : localVersion).getSearchConfig());
		dataVersion.setNewEnergy((useRemoteNewEnergy ? remoteVersion : localVersion).getNewEnergy());
		// Live channels come from the remote version when it has them, otherwise from the local
		// one.
		dataVersion.setCarlive((remoteVersion.getCarlive() != null ? remoteVersion : localVersion).getCarlive());
		AppConfig.saveDataVersion(dataVersion);
	}

	/**
	 * 检测数据版本
	 */
	public void checkDataVersion() {
		// The city cache is refreshed before any comparison.
		CarDataCache.refreshCityList();
		this.localVersion = AppConfig.getDataVersion();
		// Without a saved local version nothing is checked, since every comparison in onSuccess2
		// needs localVersion.
		if (localVersion == null) {
			return;
		}
		int startFlag = AppConfig.getStartFlag();
		//将列表的版本号归零
		if (startFlag == ConfigUtils.START_FROM_NEW_INSTALL || startFlag == ConfigUtils.START_FROM_UPDATE) {
			localVersion.setCityList(0);
			localVersion.setBrandList(0);
			localVersion.setSearchConfig(0);
		}
		// Cached values are applied right away, before the network answer arrives.
		com.tencent.qqcar.system.AppConfig.getInstance().setAppVersion(localVersion.getQqautoVersion());
		com.tencent.qqcar.system.AppConfig.getInstance().setLiveChannels(localVersion.getCarlive());
		HttpRequest request = ApiRequests.createCheckDataVersionRequest();
		request.setEnabled(false);
		TaskHelper.sendRequest(request, this);
	}

	@Override
	public void onError2(HttpRequest request, HttpCode error, State state) {
		// An error still counts as done for that list so the save isn't blocked; its useRemote
		// flag stays false, so the local number is kept.
		HttpTagDispatch.HttpTag tag = request.getTag();
		if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(tag)) {
			brandLoaded = true;
		} else if (HttpTagDispatch.HttpTag.SEARCH_CAR_CONDITION.equals(tag)) {
			searchLoaded = true;
		} else if(HttpTagDispatch.HttpTag.NEW_ENERGY_SEARCH_CAR_CONDITION.equals(tag)){
			newEnergyLoaded = true;
		} else if (HttpTagDispatch.HttpTag.CITY_LIST.equals(tag)) {
			cityLoaded = true;
		}
		saveVersionIfReady();
	}

	@Override
	public void onSuccess2(HttpRequest request, Object customParse) {
		HttpTagDispatch.HttpTag tag = request.getTag();
		// The version-check response decides which lists to fetch by comparing remote against
		// local numbers.
		if (HttpTagDispatch.HttpTag.CHECK_DATA_VERSION.equals(tag) && customParse != null) {
			remoteVersion = (DataVersion) customParse;
			com.tencent.qqcar.system.AppConfig.getInstance().setSysTime(remoteVersion.getSysTime());
			com.tencent.qqcar.system.AppConfig.getInstance().setSerialNum(remoteVersion.getSerialNum());
			cacheSplash(remoteVersion.getSplash());
			if (remoteVersion.getQqautoVersion() != null) {
				// The app-version info is replaced only when the remote build code is newer than
				// the installed one.
				if (remoteVersion.getQqautoVersion().getCode() > DeviceUtils.getVersionCode()) {
					com.tencent.qqcar.system.AppConfig.getInstance().setAppVersion(remoteVersion.getQqautoVersion());
				}
			}
			// A list is fetched only when the remote number is strictly higher. For example,
			// remote 5 against a zeroed local 0 fetches; an equal number just marks the list
			// loaded.
			if (remoteVersion.getBrandList() > localVersion.getBrandList()) {
				requestBrandList();
			} else {
				brandLoaded = true;
			}
			if (remoteVersion.getSearchConfig() > localVersion.getSearchConfig()) {
				requestSearchConfig();
			} else {
				searchLoaded = true;
			}
			if (remoteVersion.getNewEnergy() > localVersion.getNewEnergy()) {
				requestNewEnergyConfig();
			} else {
				newEnergyLoaded = true;
			}
			if (remoteVersion.getCityList() > localVersion.getCityList()) {
				requestCityList();
			} else {
				cityLoaded = true;
			}
			com.tencent.qqcar.system.AppConfig.getInstance().setLiveChannels(remoteVersion.getCarlive());
		} else if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(tag) && customParse != null) {
			BrandModel model = (BrandModel) customParse;
			if (null != model.getData() && model.getData().size() > 0) {
				// An empty or missing brand list leaves useRemoteBrand false while still marking
				// the list loaded.
				useRemoteBrand = CarDataCache.saveBrandList(ResponseParser.toJsonOrEmpty(model));
			}
			brandLoaded = true;
		} else if (HttpTagDispatch.HttpTag.SEARCH_CAR_CONDITION.equals(tag)) {
			SearchConfig searchConfig = (SearchConfig) customParse;
			if (searchConfig != null && searchConfig.isValid()) {
				useRemoteSearch = CarDataCache.saveConditionConfig(ResponseParser.toJsonOrEmpty(searchConfig));
			}
			searchLoaded = true;
		} else if (HttpTagDispatch.HttpTag.NEW_ENERGY_SEARCH_CAR_CONDITION.equals(tag)) {
			NewEnergySearchConfig newEnergySearchConfig = (NewEnergySearchConfig) customParse;
			if (newEnergySearchConfig != null && newEnergySearchConfig.isValid()) {
				useRemoteNewEnergy = CarDataCache.saveNewEnergyConfig(ResponseParser.toJsonOrEmpty(newEnergySearchConfig));
			}
			newEnergyLoaded = true;
		} else if (HttpTagDispatch.HttpTag.CITY_LIST.equals(tag)) {
			TreeMap cityListMap = (TreeMap) customParse;
			if (null != cityListMap && cityListMap.size() > 0) {
				useRemoteCity = CarDataCache.saveCityList(ResponseParser.toJsonOrEmpty(cityListMap));
				// The city list counts as remote only if both the JSON save and the structured
				// save succeed.
				useRemoteCity = useRemoteCity && CarDataCache.saveCityLists(cityListMap, true, true);
			}
			cityLoaded = true;
		} else if (HttpTagDispatch.HttpTag.UC_BASE_DATA.equals(tag)) {
			UCBaseData data = (UCBaseData) customParse;
			if (data != null) {
				CacheModel<UCBaseData> cacheBaseData = new CacheModel<>();
				cacheBaseData.setUpdateTime(System.currentTimeMillis());
				cacheBaseData.setData(data);
				CarDataCache.saveUcBaseData(ResponseParser.toJsonOrEmpty(cacheBaseData));
			}
		}
		// This runs after every response. When the check itself needed no fetches, all flags are
		// already true and the version is saved immediately.
		saveVersionIfReady();
	}

	@Override
	public void onCommonError(State state) {

	}

}
