/*
 * Drives a shop picker with two wheels: one for provinces and one for cities. The constructor
 * binds both WheelViews and starts two jobs at once. A posted task reads the cached
 * province-to-city map, then messages the handler. A network request writes its non-empty reply to
 * the cache and leaves the wheels as they are. On the handler's thread the province wheel is
 * filled and the city wheel is rebuilt, and each later province change rebuilds the city wheel
 * again. getSelectedCity reads both wheel positions against that same map.
 */
package com.tencent.qqcar.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ShopProvinceCity;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.view.wheelview.ArrayWheelAdapter;
import com.tencent.qqcar.ui.view.wheelview.OnWheelChangedListener;
import com.tencent.qqcar.ui.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description 商城省市选择器
 */
public class ShopCityPicker implements HttpResponseListener2 {

    /**
     * 省份名list
     */
    private ArrayList<String> provinceNames = new ArrayList<>();

    /**
     * qqcar的省市数据源
     */
    private LinkedHashMap<String, ArrayList<ShopProvinceCity>> provinceCityMap;

    /**
     * 选择监听器
     */
    private CitySelectListener selectListener;
    /**
     * Supplies resources and adapter context; the handler skips filling once this activity is
     * finishing.
     */
    Activity activity;
    /**
     * 初始省份
     */
    private String initProvince;
    /**
     * 初始城市
     */
    private String initCity;

    WheelView provinceWheel;
    WheelView cityWheel;
    ArrayWheelAdapter cityAdapter;
    ArrayWheelAdapter provinceAdapter;

    /**
     * Pixel size from R.dimen.textsize_34, applied to both wheel adapters.
     */
    private int textSize;

    /**
     * location seeds the province wheel and city seeds the city wheel; loading starts right here,
     * so the wheels stay empty until the handler message arrives.
     */
    public ShopCityPicker(Activity activity, View root, String location, String city) {
        this.activity = activity;
        this.textSize = this.activity.getResources().getDimensionPixelSize(R.dimen.textsize_34);
        this.initProvince = location;
        this.initCity = city;
        this.initView(root);
    }

    private void loadProvinceCityData() {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // Written on the task thread and read later on the handler thread; the message
                // sent next is what orders that read after this write.
                provinceCityMap = CarDataCache.loadShopProvinceCity();
                handler.obtainMessage(LOAD_PROVINCE_CITY_DATA_FINISH).sendToTarget();
            }

            @Override
            public String getThreadName() {
                return ShopCityPicker.class.getSimpleName();
            }
        });
        // Runs alongside the cache read; its reply lands in onSuccess2 and does not refill the
        // wheels.
        requestProvinceList();
    }

    private void initView(View root) {
        this.bindViews(root);
        loadProvinceCityData();
    }

    private void requestProvinceList() {
        HttpRequest req = ApiRequests.createShopProvinceListRequest();
        req.setEnabled(false);
        TaskHelper.sendRequest(req, this);
    }


    private static final int LOAD_PROVINCE_CITY_DATA_FINISH = 0;

    /**
     * new Handler(Callback) binds to the constructing thread's Looper, so the picker must be built
     * on a thread that has one, and the fills run there.
     */
    private Handler handler = new Handler(new MessageCallback());

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(final Message msg) {
            // Drops the fill once the host activity is gone or closing.
            if (activity == null || activity.isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case LOAD_PROVINCE_CITY_DATA_FINISH:
                    // fillCities reads the province wheel's current item, so it must run after
                    // fillProvinces has set it.
                    fillProvinces();
                    fillCities();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void bindViews(View view) {
        this.provinceWheel = (WheelView) view.findViewById(R.id.shop_province_wv);
        this.cityWheel = (WheelView) view.findViewById(R.id.shop_city_wv);
        // Only the province wheel has a listener; turning the city wheel changes nothing until
        // getSelectedCity reads it.
        this.provinceWheel.addChangingListener(wheelChangeListener);
    }

    private void fillProvinces() {
        if (provinceCityMap != null) {
            // LinkedHashMap keys come back in insertion order, so wheel positions follow the map's
            // province order.
            provinceNames.addAll(provinceCityMap.keySet());
            int selectIndex = provinceNames.indexOf(initProvince);
            provinceAdapter = new ArrayWheelAdapter<>(activity, provinceNames.toArray(new String[provinceNames.size()]));
            provinceAdapter.setTextSize(textSize);
            this.provinceWheel.setViewAdapter(provinceAdapter);
            // An initProvince missing from the map gives indexOf -1, which falls back to the first
            // province.
            provinceWheel.setCurrentItem(selectIndex < 0 ? 0 : selectIndex);
        }
    }



    private void fillCities() {
        // Skips when nothing is loaded or the wheel index points past the province list.
        if (provinceCityMap == null || provinceNames == null ||
                provinceNames.size() <= provinceWheel.getCurrentItem()) {
            return;
        }
        List<ShopProvinceCity> cityList = provinceCityMap.get(provinceNames.get(provinceWheel.getCurrentItem()));
        // An empty or missing city list leaves the city wheel on its previous adapter.
        if (cityList != null && cityList.size() > 0) {
            String[] citys = new String[cityList.size()];
            int selectIdx = 0;
            for (int i = 0; i < cityList.size(); i++) {
                citys[i] = cityList.get(i).getCityname();
                // If initCity matches the third name, selectIdx becomes 2; with no match it stays
                // 0, and a repeated name keeps the last match. The same initCity is tried again on
                // every province change.
                if (initCity != null && initCity.equals(citys[i])) {
                    //设置初始城市
                    selectIdx = i;
                }
            }
            cityAdapter = new ArrayWheelAdapter<>(activity, citys);
            cityAdapter.setTextSize(textSize);
            this.cityWheel.setViewAdapter(cityAdapter);
            this.cityWheel.setCurrentItem(selectIdx);
        }
    }

    private OnWheelChangedListener wheelChangeListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Rebuilds the city wheel for whichever province is now current.
            fillCities();
        }
    };

    public interface CitySelectListener {
        void onCitySelected(ShopProvinceCity selectCity);
    }

    public CitySelectListener getSelectListener() {
        return selectListener;
    }

    /**
     * 获取选择的城市
     */
    public ShopProvinceCity getSelectedCity() {
        // Returns null until the cached map has been loaded and filled.
        if (provinceCityMap == null || provinceNames == null ||
                provinceNames.size() <= provinceWheel.getCurrentItem()) {
            return null;
        }
        // Returns the ShopProvinceCity object held in the map itself, so the province name set
        // below stays on that shared object.
        ShopProvinceCity city = provinceCityMap.get(provinceNames.get(provinceWheel.getCurrentItem()))
                .get(cityWheel.getCurrentItem());

        //设置省份到城市model里
        city.setProvinceName(provinceNames.get(provinceWheel.getCurrentItem()));

        return city;
    }


    @Override
    public void onSuccess2(HttpRequest req, Object result) {
        if (HttpTagDispatch.HttpTag.SHOP_PROVINCE_LIST.equals(req.getTag())) {
            LinkedHashMap<String, ArrayList<ShopProvinceCity>> obj = (LinkedHashMap<String, ArrayList<ShopProvinceCity>>) result;
            // A null or empty reply is never written to the cache.
            if (obj != null && obj.size() > 0) {
                CarDataCache.saveShopProvinceCity(ResponseParser.toJsonOrEmpty(obj));
            }
        }
    }

    @Override
    public void onError2(HttpRequest arg0, HttpCode arg1, State arg2) {

    }

    @Override
    public void onCommonError(State arg0) {

    }

    public void setSelectListener(CitySelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
