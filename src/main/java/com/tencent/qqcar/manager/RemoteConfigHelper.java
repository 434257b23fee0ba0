/*
 * Checks whether the app's cached reference data is out of date and re-downloads only the sections
 * that changed. initVersion starts a thread whose run first refreshes the discount flags of the
 * current and location cities from the cached city map, then, if a stored data version exists,
 * sends a version-check request with this object as listener. onHttpRecvOK compares the server's
 * version with the stored one, requests the brand list, search conditions and city list only where
 * the server's number is higher, and loads a newer splash image. Each finished, skipped or failed
 * section sets its flag, and each reply posts message 0 to the handler.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.config.AppConfig;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.qqcar.job.image.ImageCallback;
import com.tencent.qqcar.job.image.ImageLoader;
import com.tencent.qqcar.job.image.ImageRequest;
import com.tencent.qqcar.manager.http.HttpEngine.HttpCode;
import com.tencent.qqcar.manager.http.HttpRequest;
import com.tencent.qqcar.manager.http.HttpResponseListener;
import com.tencent.qqcar.manager.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.task.TaskExecutor;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.DataVersion;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.system.DisplayInfo;
import com.tencent.qqcar.utils.AppUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public class RemoteConfigHelper implements HttpResponseListener,ImageCallback,Runnable {
	/**
	 * The Finished flags become true once a section has been saved, has failed, or was skipped as
	 * up to date; the Sucess flags are true only when the matching CarDataManager save returned
	 * true.
	 */
	boolean isCityFinished;
	boolean isBrandFinished;
	boolean isConditionFinished;
	boolean isCitySucess;
	boolean isBrandSucess;
	boolean isConditionSucess;
	/**
	 * lastVersion is the stored version read in run and newVersion is the server's reply;
	 * onHttpRecvOK compares them field by field.
	 */
	DataVersion lastVersion,newVersion;
	private DisplayInfo appParam = DisplayInfo.getInstance();
	private static RemoteConfigHelper mInstance = null;
	/**
	 * Every completion path below posts empty message 0 here, so the callback can check the
	 * Finished and Sucess flags after each step.
	 */
	private Handler handler = new Handler(new VersionHandlerCallback(this));
	private RemoteConfigHelper(){
	}
	private void getBrandList(){
		HttpRequest r = DataRequestManager.getInstance().getBrandListRequest();
		r.setNeedCache(false);
		TaskExecutor.execute(r,this);
	}
	private void getCityList(){
		HttpRequest r = DataRequestManager.getInstance().getCityListRequest();
		r.setNeedCache(false);
		TaskExecutor.execute(r,this);
	}
	private void getCondition(){
		HttpRequest r = DataRequestManager.getInstance().getSearchConditionRequest();
		r.setNeedCache(false);
		TaskExecutor.execute(r,this);
	}
	
	/**
	 * Lazily creates the single instance; the method is synchronized so two threads calling it
	 * first still get the same object.
	 */
	public static synchronized RemoteConfigHelper getInstance() {
		if(mInstance == null){
			mInstance = new RemoteConfigHelper();
		}
		return mInstance;
	}
	/**
	 * Walks every city list in the map, copies the discount flag of the entry whose id equals the
	 * current city id or the location city id, then saves both cities and the display settings;
	 * any exception is logged and ends the work.
	 */
	private void initCurrentCityDiscountstatus(TreeMap<String, ArrayList<CarCity>> MapCity){
		try{
			if(MapCity == null || MapCity.size()<=0)
				return;
			CarCity currentCity = AppConfig.getCityInfo();
			CarCity locationCity = AppConfig.getLocationCity();
			if(currentCity == null || locationCity == null)
				return ; 
			
			// Returns only when both ids are empty; one usable id is enough to search.
			if(TextUtils.isEmpty(locationCity.getCityid()) && TextUtils.isEmpty(currentCity.getCityid()))
				return;
			
			// Counts matches so the search can stop early; if both ids are "10", a single entry
			// with id "10" adds 1 twice and count reaches 2 at once.
			int count = 0;
			String currentCityId = currentCity.getCityid();
			String locationCityId = locationCity.getCityid();
			
			Iterator iterator = MapCity.keySet().iterator(); 
			while(iterator.hasNext()){ 
				Object key = iterator.next(); 
				ArrayList<CarCity> cityList = MapCity.get(key);
				if(cityList != null && cityList.size()>0 ){
					Iterator iteratorDis = cityList.iterator();
					while(iteratorDis.hasNext()){
						CarCity cityInfo = (CarCity) iteratorDis.next();
						if(cityInfo != null){
						   if(!TextUtils.isEmpty(currentCityId) && cityInfo.getCityid().equals(currentCityId)){
							   count++;
							   currentCity.setDiscount(cityInfo.isDiscount());
						   }
						   if(!TextUtils.isEmpty(locationCityId) && cityInfo.getCityid().equals(locationCityId)){
							   count ++;
							   locationCity.setDiscount(cityInfo.isDiscount());
						   }
						   // This break leaves only the inner list loop, so the remaining map keys
						   // are still visited, but the compare steps run again on them.
						   if(count>=2)
							break;   //如果找到了两个相同的ID，那么就可以停止寻找了
						}
					}
				}
			}
			// A city is saved again unless its id is the empty string.
			if(!("".equals(currentCityId))){
				AppConfig.saveCityInfo(currentCity);
			}
			if((!"".equals(locationCityId))){
			    AppConfig.saveLocationCity(locationCity);
			}
			DisplayInfo.getInstance().save();
		}catch (Exception e) {
			LogUtil.handleThrowable(e);
		}
	}

	private void loadSplashImage(String url){
		ImageLoader.getInstance().load(url, "splash_image",
				ImageType.SPLASH_IMAGE, this);
	}
	
	public void initVersion(){
		// Runs the cache reads and the version request on a new thread, so the calling thread is
		// not held up.
		new Thread(this).start();
	}
	@Override
	public void onError(ImageRequest request) {
		
	}
	@Override
	public void onHttpRecvCancelled(HttpTag tag) {
		
	}
	@Override
	public void onHttpRecvError(HttpTag tag, HttpCode error, String errorMsg,
			int responseCode) {
		// Only the three list tags are handled; an error on the version check sets no flag and
		// posts no message.
		if(HttpTag.BRAND_LIST.equals(tag)){
			isBrandFinished = true;
			handler.sendEmptyMessage(0);
		} else if(HttpTag.SEARCH_CAR_CONDITION.equals(tag)) {
			isConditionFinished = true;
			handler.sendEmptyMessage(0);
		} else if(HttpTag.CITY_LIST.equals(tag)){
			isCityFinished = true;
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void onHttpRecvOK(HttpTag tag, Object arg1, Object data) {
		if(HttpTag.CHECK_DATA_VERSION.equals(tag)){
			if(data != null){
				newVersion = (DataVersion)data;
				// 新的客户端版本号
				if(newVersion.getQqautoVersion() != null && newVersion.getQqautoVersion().getCode() > AppUtils.getVersionCode()){
					appParam.qqautoVersion = newVersion.getQqautoVersion();
				}
				
				// lastVersion is non-null here because run sends the version request only when a
				// stored version exists.
				if(newVersion.getBrandList()>lastVersion.getBrandList()){
					getBrandList();
				} else {
					isBrandFinished = true;
				}
				if(newVersion.getSearchConfig() > lastVersion.getSearchConfig()){
					getCondition();
				} else {
					isConditionFinished = true;
				}
				if(newVersion.getCityList() > lastVersion.getCityList()){
					getCityList();
				} else {
					isCityFinished = true;
				}
				
				// 开屏图片
				if(newVersion.getSplash() != null && (lastVersion.getSplash() == null 
						|| newVersion.getSplash().getVersion() > lastVersion.getSplash().getVersion()) 
						&& !TextUtils.isEmpty(newVersion.getSplash().getSplashUrl())){
					String imageUrl = newVersion.getSplash().getSplashUrl();
					loadSplashImage(imageUrl);
				}
				// Posted after the three checks, so sections skipped as up to date are already
				// marked finished when the message is handled.
				handler.sendEmptyMessage(0);
			}
		} else if(HttpTag.BRAND_LIST.equals(tag)){
			if(data != null){
				BrandModel brandList = (BrandModel)data;
				// An empty or missing brand list is not saved, so isBrandSucess stays false while
				// the section is still marked finished.
				if(brandList.getData()!=null && brandList.getData().size()>0){
					isBrandSucess = CarDataManager.saveBrandList(HttpResponseParser.serialize(brandList));
				}
			}
			isBrandFinished = true;
			handler.sendEmptyMessage(0);
		} else if(HttpTag.SEARCH_CAR_CONDITION.equals(tag)){
			SearchConfig config = (SearchConfig)data;
			if(config != null && config.isValid()){
				isConditionSucess = CarDataManager.saveSearchConfig(HttpResponseParser.serialize(config));
			}
			isConditionFinished = true;
			handler.sendEmptyMessage(0);
		} else if(HttpTag.CITY_LIST.equals(tag)){
			TreeMap<String, ArrayList<CarCity>> dataMap = (TreeMap<String, ArrayList<CarCity>>)data;
			if(dataMap!=null && dataMap.size()>0){
				isCitySucess = CarDataManager.saveCityList(HttpResponseParser.serialize(dataMap));
				// City success needs both the serialized list save and the discount save to return
				// true.
				isCitySucess = isCitySucess && CarDataManager.saveCityDiscount(dataMap);
			}
			isCityFinished = true;
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	public void onReceiving(ImageRequest request, int totalLength, int receivedLength) {
		
	}
	@Override
	public void onResponse(ImageRequest request) {
	}
	
	@Override
	public void run() {
		// Uses the city map already cached by CarDataManager, before any new city list arrives.
		initCurrentCityDiscountstatus(CarDataManager.getCityMap());     //子线程中初始化城市折扣信息
		
		lastVersion = AppConfig.getDataVersion();
		if(lastVersion != null){
			appParam.qqautoVersion = lastVersion.getQqautoVersion();
			HttpRequest r = DataRequestManager.getInstance().getDataVersionRequest();
			r.setNeedCache(false);
			TaskExecutor.execute(r,this);
		}
	}
}
