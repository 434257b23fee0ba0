/*
 * Shows an alphabetical city list, with a hot-city section and a location header, and returns the
 * picked city to the caller. loadCities builds the header, then posts a task that reads the cached
 * city groups. That task flattens them into cities, section titles, section counts and
 * letter-to-row indexes, and reports progress through CityListHandler. Row 0 of the list is the
 * location header, so list positions run one ahead of indexes into cities. When the screen closes
 * without a pick and the stored city is invalid, finish records a hard-coded default city.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.LocationManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.CityAdapter;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 选择城市
 */
public class ChooseCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //标题栏
    private TitleBar titleBar;
    //城市列表
    private PinnedHeaderListView listView;
    //城市索引条
    private BladeView letterView;
    /**
     * Overlay in which BladeView shows the selected letter.
     */
    private TextView letterDialog;
    /**
     * Header row views: the row is enabled only after a successful locate, and gpsButton doubles
     * as the retry button after a failure.
     */
    private RelativeLayout headerLayout;
    private TextView locateCityText;
    private TextView gpsButton;

    private LoadingView loadingView;

    private Handler handler = new Handler(new CityListHandler());

    /**
     * Maps an index letter to the list position of its first city, counting the header row as
     * position 0.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Letters for the index bar in display order, with the hot marker first when hot cities exist.
     */
    private List<String> letters;
    /**
     * Cities flattened in section order; the row at list position p is cities.get(p - 1).
     */
    protected ArrayList<CarCity> cities;

    /**
     * Filled from the cache by the load task; the TreeMap keeps letter keys sorted, which fixes
     * the section order.
     */
    private TreeMap<String, ArrayList<CarCity>> cityGroups;

    /**
     * Parallel arrays with one entry per section, handed to SectionIndexHelper.
     */
    private String[] sectionTitles;
    private int[] sectionCounts;

    private CityAdapter cityAdapter;
    /**
     * Kept so the retry button can post the same load again.
     */
    private NamedRunnable cityLoadTask;
    /**
     * Set by any pick; finish uses it to decide whether the default city is needed.
     */
    private boolean cityPicked = false;
    /**
     * Read from the is_save_city extra; when false, recordCitySelection neither tracks nor saves
     * anything.
     */
    private boolean saveCityOnSelect = false;

    private LocationManager locationManager;
    private CarCity locatedCity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNoAnimation(true);
        setContentView(R.layout.activity_car_city_list);
        // The open animation is set here; finish sets the matching push-out animation on close.
        overridePendingTransition(R.anim.push_in_from_bottom, 0);
        initViews();
        initListeners();
        loadCities();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.choose_car_title_bar);
        titleBar.setTitleText(R.string.car_enquiry_city_select);
        listView = (PinnedHeaderListView) findViewById(R.id.car_citylist_listview);
        listView.setDividerHeight(0);
        letterView = (BladeView) findViewById(R.id.car_citylist_letter_view);
        loadingView = (LoadingView) findViewById(R.id.brand_loading);
        letterDialog = (TextView) findViewById(R.id.car_citylist_sign_dialog);
        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_car_city_item, listView,
                false);
        listView.setPinnedHeaderView(headerView);
    }

    private void initListeners() {
        titleBar.setRightImageEnabled(true);
        titleBar.setBackButtonVisible(false);
        titleBar.setRightButtonText(R.string.btn_cancel);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_citylist_cancel");
                finish();
            }
        });
        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar tap jumps to the top without scrolling.
                if (listView != null)
                    listView.setSelection(0);
            }
        });
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reposts the same task, which clears and rebuilds all shared lists from
                // scratch.
                if (cityLoadTask != null) {
                    TaskHelper.postTask(cityLoadTask);
                }
            }
        });

        letterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                // A tap before any groups are loaded, or on a letter with no index, is ignored.
                if (cityGroups != null && cityGroups.size() > 0 && letterIndexes.get(letter) != null
                        && letterIndexes.get(letter) >= 0) {
                    listView.setSelection(letterIndexes.get(letter));
                    letterDialog.setVisibility(View.VISIBLE);
                    letterDialog.setText(letter);
                }
            }
        });
        listView.setOnItemClickListener(this);
    }

    private void loadCities() {
        // setupHeader adds the header view, so it runs before setAdapter; older Android versions
        // only accept list headers added before the adapter.
        setupHeader();
        letterIndexes = new HashMap<String, Integer>();
        letters = new ArrayList<String>();
        cities = new ArrayList<CarCity>();
        cityGroups = new TreeMap<String, ArrayList<CarCity>>();
        // The adapter starts empty, and refreshCityList fills it once loading ends.
        cityAdapter = new CityAdapter(this);
        listView.setAdapter(cityAdapter);
        letterView.setDialog(letterDialog);

        saveCityOnSelect = getIntent().getBooleanExtra("is_save_city", false);

        // The task posted through TaskHelper writes the shared lists and arrays; the views read
        // them only in the handler, after the loaded message.
        cityLoadTask = new NamedRunnable() {
            @Override
            public String getThreadName() {
                return ChooseCityActivity.class.getSimpleName();
            }

            @Override
            public void execute() {
                try {
                    // The spinner is shown first, on the first load and on every retry.
                    handler.sendEmptyMessage(CityListHandler.EVENT_CITY_LOADING);
                    TreeMap<String, ArrayList<CarCity>> groups = CarDataCache.loadCityList();
                    int groupsFill = 0;
                    // 列表位置从1开始，0为定位头部
                    int offsetFill = 1;
                    if (groups != null && groups.size() > 0) {
                        cityGroups.clear();
                        cityGroups.putAll(groups);
                        cities.clear();
                        letterIndexes.clear();
                        letters.clear();
                        // The arrays are sized before HOT is removed, so every group, HOT
                        // included, has a slot.
                        int groupNum = cityGroups.size();
                        sectionTitles = new String[groupNum];
                        sectionCounts = new int[groupNum];
                        // Removing HOT leaves only letter groups for the loop below, and puts the
                        // hot section first.
                        ArrayList<CarCity> hotCities = cityGroups.remove("HOT");
                        if (hotCities != null && hotCities.size() > 0) {
                            // Hot cities start at position 1, right after the header.
                            letterIndexes.put("热", 1);
                            letters.add("热");

                            sectionTitles[groupsFill] = "热门城市";
                            sectionCounts[groupsFill] = hotCities.size();
                            int k1 = hotCities.size();
                            // Example: 8 hot cities fill positions 1 to 8, so the first letter
                            // group starts at 9.
                            offsetFill = 1 + k1;
                            groupsFill++;

                            for (int j = 0; j < k1; j++) {
                                cities.add(hotCities.get(j));
                            }
                        }

                        for (Map.Entry<String, ArrayList<CarCity>> group : cityGroups.entrySet()) {
                            String sign = group.getKey();
                            ArrayList<CarCity> cityList = group.getValue();
                            // Empty letter groups are skipped; they get no index letter, and the
                            // remaining section slots stay null and zero.
                            if (cityList != null && cityList.size() > 0) {
                                // Example: with offsetFill at 9, a group of 5 cities starts at row
                                // 9 and moves offsetFill to 14.
                                letterIndexes.put(sign, offsetFill);
                                letters.add(sign);

                                sectionTitles[groupsFill] = sign;
                                sectionCounts[groupsFill] = cityList.size();
                                offsetFill += cityList.size();
                                groupsFill++;

                                for (int j = 0; j < cityList.size(); j++) {
                                    cities.add(cityList.get(j));
                                }
                            }

                        }

                        handler.sendEmptyMessage(CityListHandler.EVENT_CITY_LIST_LOADED);
                    } else {
                        // A null or empty cache result shows the empty view.
                        handler.sendEmptyMessage(CityListHandler.EVENT_CITY_LIST_EMPTY);
                    }
                } catch (Exception e) {
                    // Failures are logged and shown as the error view, whose retry posts the load
                    // again.
                    LogUtil.handleException(e);
                    handler.sendEmptyMessage(CityListHandler.EVENT_CITY_LIST_FAILED);
                }
            }
        };
        TaskHelper.postTask(cityLoadTask);
    }


    private void setupHeader() {
        locationManager = LocationManager.getInstance();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because it becomes a list header.
        View headerView = inflater.inflate(R.layout.list_car_gps_item, null);

        headerLayout = (RelativeLayout) headerView.findViewById(R.id.list_car_city_layout);
        locateCityText = (TextView) headerView.findViewById(R.id.list_car_city_name_or_fail);
        gpsButton = (TextView) headerView.findViewById(R.id.list_car_city_gps_Or_try);
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry locates again, and the header shows the locating state until the callback
                // answers.
                locationManager.requestLocation(locationListener);
                updateLocateState(0);
            }
        });

        // Cached location data counts only if city name, city id and province id are all present;
        // any empty one triggers a new locate.
        boolean needLocate = TextUtils.isEmpty(locationManager.cityName)
                || TextUtils.isEmpty(locationManager.cityId)
                || TextUtils.isEmpty(locationManager.provinceId);

        // 如果定位的数据为空，需要去网络定位，否则直接获取
        if (!needLocate) {
            locatedCity = new CarCity(locationManager.cityId, locationManager.cityName,
                    locationManager.provinceId, locationManager.discount);
            updateLocateState(2); // 定位成功
        } else {
            locationManager.requestLocation(locationListener);
            updateLocateState(0); // 发起定位
        }

        listView.addHeaderView(headerView);
    }

    /**
     * Results are posted to the handler, which updates the header; a null city means the locate
     * failed.
     */
    private LocationManager.CityLocationCallback locationListener = new LocationManager.CityLocationCallback() {
        @Override
        public void onLocated(CarCity city) {
            // Results that arrive once the screen is closing are dropped.
            if (isFinishing() || handler == null) {
                return;
            }

            if (city == null) {
                handler.sendEmptyMessage(CityListHandler.EVENT_LOCATE_FAILED);
                return;
            }

            Message message = new Message();
            message.what = CityListHandler.EVENT_LOCATE_SUCCEEDED;
            message.obj = city;
            handler.sendMessage(message);
        }
    };

    /**
     * 更新定位状态
     *
     * @param state 状态值：0：定位中，1：定位失败，2：定位成功
     */
    private void updateLocateState(int state) {
        switch (state) {
            case 0:
                headerLayout.setEnabled(false);
                gpsButton.setEnabled(false);
                gpsButton.setVisibility(View.INVISIBLE);
                locateCityText.setText(getString(R.string.search_city_locate));
                locateCityText.setTextColor(getResources().getColor(R.color.common_app_main_color));
                break;
            case 1:
                headerLayout.setEnabled(false);
                gpsButton.setEnabled(true);
                gpsButton.setVisibility(View.VISIBLE);
                locateCityText.setText(getString(R.string.search_city_locate_failed));
                locateCityText.setTextColor(getResources().getColor(R.color.common_weak_text_color));
                gpsButton.setText(getString(R.string.search_city_locate_retry));
                gpsButton.setTextColor(getResources().getColor(R.color.common_app_main_color));
                break;
            // This case reads locatedCity, so it is only reached after locatedCity has been set.
            case 2:
                headerLayout.setEnabled(true);
                gpsButton.setEnabled(false);
                gpsButton.setVisibility(View.VISIBLE);
                locateCityText.setText(locatedCity.getCityname());
                locateCityText.setTextColor(getResources().getColor(R.color.common_text_color));
                gpsButton.setText(getString(R.string.search_city_gps));
                gpsButton.setTextColor(getResources().getColor(R.color.common_weak_text_color));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Position 0 is the header; other positions map to cities at position - 1, and the city is
        // returned only if it has an id.
        if (position > 0 && cities.get(position - 1) != null && cities.get(position - 1).getCityid() != null) {
            recordCitySelection(cities.get(position - 1));

            intent.putExtra("city_id", cities.get(position - 1).getCityid());
            intent.putExtra("city_name", cities.get(position - 1).getCityname());
            intent.putExtra("province_id", cities.get(position - 1).getProvinceid());
            intent.putExtra("is_discount", cities.get(position - 1).isDiscount());
            setResult(RESULT_OK, intent);
            cityPicked = true;
            finish();
        } else if (locatedCity != null) {
            cityPicked = true;
            intent.putExtra("city_id", locatedCity.getCityid());
            intent.putExtra("city_name", locatedCity.getCityname());
            intent.putExtra("province_id", locatedCity.getProvinceid());
            intent.putExtra("is_discount", locatedCity.isDiscount());

            recordCitySelection(locatedCity);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Codes 0, 1, 2 and 3 drive the list's LoadingView; 108 and 109 only update the locate header.
     */
    private class CityListHandler implements Handler.Callback {
        private static final int EVENT_CITY_LIST_EMPTY = 1;
        private static final int EVENT_CITY_LOADING = 3;
        private static final int EVENT_CITY_LIST_FAILED = 2;
        private static final int EVENT_CITY_LIST_LOADED = 0;

        private static final int EVENT_LOCATE_SUCCEEDED = 108;
        private static final int EVENT_LOCATE_FAILED = 109;

        @Override
        public boolean handleMessage(Message msg) {
            LoadingView.ShowType type;
            switch (msg.what) {
                // The loaded event is the only point where the data built by the task reaches the
                // views.
                case EVENT_CITY_LIST_LOADED:
                    loadingView.setVisibility(View.GONE);
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    refreshCityList();
                    break;
                case EVENT_CITY_LIST_EMPTY:
                    loadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.EMPTY;
                    loadingView.switchShowType(type);
                    break;
                case EVENT_CITY_LIST_FAILED:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case EVENT_CITY_LOADING:
                    loadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.LOADING;
                    loadingView.switchShowType(type);
                    break;
                case EVENT_LOCATE_FAILED:
                    updateLocateState(1);
                    break;
                case EVENT_LOCATE_SUCCEEDED:
                    // A null city in a success message leaves the header unchanged.
                    CarCity city = (CarCity) msg.obj;
                    if (city != null) {
                        locatedCity = city;
                        updateLocateState(2);
                    }
                    break;
            }
            return true;
        }

        /**
         * Pushes the letters to the index bar, and the flat city list with its section arrays to
         * the adapter, which also becomes the scroll listener.
         */
        private void refreshCityList() {
            letterView.setLetters(letters);
            letterView.invalidate();
            SectionIndexHelper helper = new SectionIndexHelper(sectionTitles, sectionCounts);
            cityAdapter.setCities(cities, helper);
            listView.setOnScrollListener(cityAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        // The location callback is unregistered so a late locate result does not reach this
        // activity, and then pending messages are dropped.
        LocationManager.getInstance().removeListener(locationListener);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up by calling finish, which also runs the default-city fallback
        // and the exit animation.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void recordCitySelection(CarCity selectedCity) {
        // The second tracking event fires only when the picked city id equals the current located
        // city id.
        if (saveCityOnSelect) {
            Properties properties = new Properties();
            properties.put("cityname", selectedCity.getCityname());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_cityselect_manual", properties);

            String locationStr = LocationManager.getInstance().cityId;
            if (!TextUtils.isEmpty(locationStr) && locationStr.equals(selectedCity.getCityid())) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_set_curcity", properties);
            }

            DeviceUtils.saveCity(selectedCity);
        }
    }

    @Override
    public void finish() {
        // With no pick and an invalid stored city, a fixed default city with a discount is passed
        // to recordCitySelection, which saves it only when saveCityOnSelect is true, and a toast
        // tells the user.
        CarCity info = AppConfig.getCityInfo();
        if (!cityPicked && !info.isValid()) {
            // 兜底为北京,有折扣
            CarCity city = new CarCity("54", "北京", "4", true);
            recordCitySelection(city);
            ToastUtils.getInstance().showToast(getString(R.string.search_city_default_city));
        }

        super.finish();
        // Called after super.finish to replace the exit transition with the push-out animation
        // that matches the opening one.
        overridePendingTransition(0, R.anim.push_out_to_bottom);
    }
}
