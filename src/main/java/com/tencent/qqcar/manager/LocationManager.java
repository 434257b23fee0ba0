/*
 * Wraps one location client that does single high-accuracy fixes with address lookup and passes
 * each outcome to registered callbacks. Callers register through requestLocation, which starts the
 * client or asks it for another fix; the client then calls onReceiveLocation. On success it stores
 * coordinates and address, trims the city name, and on a pool thread matches it against the
 * served-city list, saves any match, notifies the callbacks with the match or null and stops the
 * client. On failure it resets the coordinates to -1, notifies the callbacks with null and stops
 * the client. Callbacks stay registered until removeListener, so one callback can receive several
 * results.
 */
package com.tencent.qqcar.manager;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

//用来处理地理位置相关功能，比方说定位，统一管理定位监听
public class LocationManager implements BDLocationListener{

    /**
     * Stays null if construction throws, which is why every use checks it first.
     */
    private LocationClient locationClient;
    private static LocationManager instance;
    /**
     * Raw city name from the latest successful fix, with the city suffix cut off; the pool task
     * reads it after onReceiveLocation returns.
     */
    private String city;
    /**
     * Guarded by synchronizing on the list itself; requestLocation checks contains, so it holds no
     * duplicates.
     */
    private ArrayList<CityLocationCallback> listeners = new ArrayList<CityLocationCallback>();//定位获取监听对象

    public String cityId;//地点id
    public String cityName;//地点名
    public String provinceId;
    /**
     * A value of -1 in both coordinates means there has been no fix yet or the last fix failed.
     */
    public double latitude = -1;//纬度
    public double longitude = -1;//经度
    public String address;//地址
    public boolean discount = false;//是否有优惠


    /**
     * Cleared on each request and set by the pool task to the matched served city, or to null when
     * nothing matches.
     */
    CarCity locatedCity = null;

    /**
     * Created lazily; the static lock makes concurrent first calls share a single instance.
     */
    public static synchronized LocationManager getInstance(){
        if(instance == null){
            instance = new LocationManager();
        }
        return instance;
    }

    private LocationManager(){
        try {
            locationClient = new LocationClient(CarApplication.getInstance());

            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // A scan span of 0 asks for one fix instead of periodic updates, so every handled
            // result ends with stopLocation.
            option.setScanSpan(0);
            option.setIsNeedAddress(true);
            option.setOpenGps(false);
            option.setLocationNotify(true);
            option.setIgnoreKillProcess(false);
            option.setEnableSimulateGps(false);
            locationClient.setLocOption(option);
            // Results reach this class only through onReceiveLocation.
            locationClient.registerLocationListener(this);
            listeners.clear();
        }catch (Exception e){
            LogUtil.handleException(e);
        }

    }

    /**
     * Copies the list under the lock and calls back outside it, so a callback may call
     * removeListener or requestLocation without the copy changing mid-loop; null entries are
     * skipped.
     */
    private void notifyListeners(CarCity city){
        ArrayList<CityLocationCallback> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<CityLocationCallback>(listeners);
        }
        int total = ListUtils.size(snapshot);
        for(int i = 0; i < total; i++){
            CityLocationCallback callback = snapshot.get(i);
            if(callback != null){
                callback.onLocated(city);
            }
        }
    }

    //加载缓存的城市
    public void loadCurrentCity(){
        // Assumes the cached city is never null; coordinates and the discount flag are left
        // unchanged.
        CarCity city = AppConfig.getLocationCity();
        cityId = city.getCityid();
        cityName = city.getCityname();
        provinceId = city.getProvinceid();
    }

    //异步请求定位，包括gps坐标和城市信息
    public void requestLocation(CityLocationCallback callback){
        // Adding the same callback twice has no effect, and the callback is not removed after
        // delivery.
        synchronized (listeners) {
            if(!listeners.contains(callback)){
                listeners.add(callback);
            }
        }
        locatedCity = null;
        try {
            if (locationClient != null) {
                // start() triggers the first fix; when the client is already running, a new fix is
                // requested instead.
                if (!locationClient.isStarted()) {
                    locationClient.start();
                } else {
                    //客户端已启动时直接发起一次定位请求
                    locationClient.requestLocation();
                }
            }
        }catch (Exception e){
            // If starting fails, every callback waiting so far gets null at once.
            notifyListeners(null);
            LogUtil.handleException(e);
        }
    }

    //移除定位监听
    public void removeListener(CityLocationCallback callback){
        synchronized (listeners) {
            if(listeners.contains(callback)){
                listeners.remove(callback);
            }
        }
    }

    private void stopLocation(){
        try {
            if (locationClient != null) {
                if (locationClient.isStarted()) {
                    locationClient.stop();
                }
            }
        }catch (Exception e){
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if(location != null){
            try {
                int errcode = location.getLocType();
                // Only GPS, network and offline fixes count as success; every other type code
                // takes the failure branch.
                if (errcode == BDLocation.TypeGpsLocation || errcode == BDLocation.TypeNetWorkLocation || errcode == BDLocation.TypeOffLineLocation) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_location_success");
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    address = location.getAddrStr();
                    //获得位置之后开线程，查找当前城市是否在服务列表中，如果在存上该城市，如果不在，不存
                    city = location.getCity();
                    // For example "深圳市" becomes "深圳", the text before the first "市", before the
                    // city-list lookup.
                    if (city != null && city.contains("市")) {
                       city = city.substring(0, city.indexOf("市"));
                   }
                    // The lookup runs off the callback thread; notifying and stopping happen
                    // inside the task, so callbacks see the updated fields and run on a pool
                    // thread.
                    TaskHelper.postToPool(new NamedRunnable() {
                        @Override
                        public void execute() {
                            locatedCity = AppHelper.findCityByName(city);
                            if (locatedCity != null) {
                                cityName = locatedCity.getCityname();
                                cityId = locatedCity.getCityid();
                                provinceId = locatedCity.getProvinceid();
                                discount = locatedCity.isDiscount();
                                AppConfig.saveLocationCity(locatedCity);
                                CarCity carCity = AppConfig.getCityInfo();
                                // The located city becomes the device city only when no city with
                                // an id has been saved yet, so an existing choice is kept.
                                if (carCity == null || TextUtils.isEmpty(carCity.getCityid())) {
                                    DeviceUtils.saveCity(locatedCity);
                                }
                            }
                            // Callbacks get null when the fix succeeded but the city is not in the
                            // served list.
                            notifyListeners(locatedCity);
                            stopLocation();
                        }

                        @Override
                        public String getThreadName() {
                            return UserManager.class.getSimpleName();
                        }
                    });
                } else {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_location_fail");
                    // Restores the -1 marker so stale coordinates are not read as current.
                    longitude = -1;
                    latitude = -1;
                    notifyListeners(null);
                    stopLocation();
                }
            }catch (Exception e){
                // Same outcome as a failed fix, except coordinates already written stay as they
                // are.
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_location_fail");
                LogUtil.handleException(e);
                notifyListeners(null);
                stopLocation();
            }
        }
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }

    /**
     * onLocated receives the matched city or null, from a pool thread on success or the location
     * callback thread on failure.
     */
    public interface CityLocationCallback{
        void onLocated(CarCity city);
    }
}
