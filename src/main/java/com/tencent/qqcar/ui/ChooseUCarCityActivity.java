/*
 * Lets the user pick a used-car city from a letter-grouped list, with a header row offering the
 * located city and a nationwide option. Any pick is stored through saveCity, and the activity
 * finishes with RESULT_OK and no data. onCreate finds views, wires listeners and then calls
 * loadCities, which adds the header and posts a background task. That task reads the cached city
 * groups and flattens them into cities, section arrays, blade letters and letter-to-position
 * entries. Message 0 then lets CityMessageHandler push these into the adapter and the BladeView on
 * the handler's thread.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.CityAdapter;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 二手车频道中选择城市
 *
 */
public class ChooseUCarCityActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TitleBar titleBar;
    private PinnedHeaderListView cityListView;
    private LoadingView loadingView;
    private BladeView bladeView;
    /**
     * Parallel to sectionNames: one city count per section, not counting the list's header view.
     */
    private int[] sectionSizes;
    private TextView letterDialog;
    private String[] sectionNames;
    private CityAdapter cityAdapter;
    /**
     * Flat city list in display order. List position p, for p > 0, maps to cities.get(p - 1)
     * because position 0 is the GPS header.
     */
    protected ArrayList<CarCity> cities;
    /**
     * Maps each blade letter to the list position of its first city, counting the header as
     * position 0.
     */
    private HashMap<String, Integer> letterPositions;
    private List<String> letters;
    /**
     * A TreeMap, so groups other than "HOT" come out in sorted key order; "HOT" is removed from it
     * during loading.
     */
    private TreeMap<String, ArrayList<CarCity>> cityGroups;
    private Handler handler = new Handler(new CityMessageHandler());

    private class CityMessageHandler implements Handler.Callback {
        /**
         * Hands the letters and section arrays built by the load task to the blade and the
         * adapter, and makes the adapter the list's scroll listener.
         */
        private void updateCityList() {
            bladeView.setLetters(letters);
            bladeView.invalidate();
            SectionIndexHelper sectionIndexHelper = new SectionIndexHelper(sectionNames, sectionSizes);
            cityAdapter.setCities(cities, sectionIndexHelper);
            cityListView.setOnScrollListener(cityAdapter);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 0 list ready, 3 loading, 1 empty or failed load; other codes are ignored.
            switch (msg.what) {
                case 0:
                    // On success the loading view is hidden entirely, unlike the other states.
                    loadingView.setVisibility(View.GONE);
                    loadingView
                            .switchShowType(LoadingView.ShowType.LIST);
                    updateCityList();
                    break;
                case 3:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView
                            .switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 1:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView
                            .switchShowType(LoadingView.ShowType.EMPTY);
                    break;
            }
            return true;
        }
    }

    /**
     * Stores the choice in two places: the system AppConfig singleton's location city and the
     * config AppConfig's used-car city.
     */
    private void saveCity(CarCity city) {
        AppConfig.getInstance().setLocationCity(city);
        com.tencent.qqcar.config.AppConfig.saveUcCity(city);
    }

    private void getNewsId() {
        titleBar = (TitleBar) this
                .findViewById(R.id.choose_car_title_bar);
        titleBar.setTitleText(R.string.car_enquiry_city_select);
        cityListView = (PinnedHeaderListView) this
                .findViewById(R.id.car_citylist_listview);
        bladeView = (BladeView) this
                .findViewById(R.id.car_citylist_letter_view);
        // Blade letters use the orange color resource.
        bladeView.setNormalColor(R.color.common_orange_color);
        loadingView = (LoadingView) this
                .findViewById(R.id.brand_loading);
        letterDialog = (TextView) this
                .findViewById(R.id.car_citylist_sign_dialog);
        cityListView.setDividerHeight(0);
        letterDialog.setBackgroundResource(R.drawable.ucar_dialog_frame);
        // 设置被悬浮头部
        cityListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.list_car_city_item, cityListView, false));
    }

    /**
     * The back button is hidden; the right-hand cancel button is the on-screen way out, and it
     * finishes like the back key.
     */
    private void bindListeners() {
        titleBar.setRightImageEnabled(true);
        titleBar.setBackButtonVisible(false);
        titleBar.setRightButtonText(R.string.btn_cancel);
        titleBar.getRightButton().setTextColor(getResources()
                .getColor(R.color.common_orange_color));
        titleBar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Tapping the title jumps to position 0, the GPS header.
        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityListView != null) {
                    cityListView.setSelection(0);
                }
            }
        });

        bladeView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {

            @Override
            public void onLetterSelected(String s) {
                // Ignores taps before any groups are loaded and taps on letters with no recorded
                // position.
                if (cityGroups != null && cityGroups.size() > 0
                        && letterPositions.get(s) != null
                        && letterPositions.get(s) >= 0) {
                    // Jumps to the letter's first city and shows the letter in the dialog.
                    cityListView.setSelection(letterPositions.get(s));
                    letterDialog.setVisibility(View.VISIBLE);
                    letterDialog.setText(s);
                }
            }
        });
        cityListView.setOnItemClickListener(this);
    }

    private void loadCities() {
        // 先添加重新定位header
        addGpsHeader();
        letterPositions = new HashMap<>();
        letters = new ArrayList<>();
        cities = new ArrayList<>();
        cityGroups = new TreeMap<>();
        cityAdapter = new CityAdapter(this);
        cityListView.setAdapter(cityAdapter);
        // The blade shows the selected letter in this dialog.
        bladeView.setDialog(letterDialog);
        // 异步获取城市列表
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                try {
                    // Shows the loading state before the cache is read.
                    handler.sendEmptyMessage(3);
                    TreeMap<String, ArrayList<CarCity>> newCityGroups = CarDataCache.loadUsedCarCityList();
                    // 当前的城市列表数据不为空，清空再重新赋值
                    if (newCityGroups != null && newCityGroups.size() > 0) {
                        // cityGroups is cleared and refilled in place, keeping the object the
                        // blade listener checks.
                        cityGroups.clear();
                        cityGroups.putAll(newCityGroups);
                        cities.clear();

                        // 拼装adapter需要的list，sectionNames，sectionSizes
                        // 先加入热门城市,总个数需要加1
                        int letterSize = cityGroups.size();
                        sectionNames = new String[letterSize];
                        sectionSizes = new int[letterSize];
                        int letterIndex = 0;
                        // Starts at 1 because the GPS header occupies position 0. With HOT(2),
                        // A(3) and B(1), the letters map to 热→1, A→3, B→6, and cities holds 6
                        // entries.
                        int listIndex = 1;
                        // 处理热门城市
                        ArrayList<CarCity> hotCarCities = cityGroups.remove("HOT");
                        // 热门城市不为空时添加到高亮select中
                        if (hotCarCities != null && hotCarCities.size() > 0) {
                            // When present, hot cities always start right after the header, at
                            // position 1.
                            letterPositions.put("热", 1);
                            letters.add("热");
                            sectionNames[letterIndex] = "热门城市";
                            // 注意这个sectionSizes中不包含热门城市的一个headerview的数目
                            sectionSizes[letterIndex] = hotCarCities.size();
                            letterIndex++;
                            listIndex = listIndex + hotCarCities.size();
                            for (int i = 0; i < hotCarCities.size(); i++) {
                                cities.add(hotCarCities.get(i));
                            }
                        }
                        // 处理其他城市
                        for (Map.Entry<String, ArrayList<CarCity>> entry : cityGroups.entrySet()) {
                            String title = entry.getKey();
                            ArrayList<CarCity> letterCities = entry.getValue();
                            if (letterCities != null && letterCities.size() > 0) {
                                letterPositions.put(title, listIndex);
                                letters.add(title);
                                sectionNames[letterIndex] = title;
                                sectionSizes[letterIndex] = letterCities.size();
                                letterIndex++;
                                listIndex = listIndex + letterCities.size();
                                for (int i = 0; i < letterCities.size(); i++) {
                                    cities.add(letterCities.get(i));
                                }
                            }
                        }

                        // 更新adapter
                        handler.sendEmptyMessage(0);
                    } else {
                        // A null or empty cache result shows the empty view.
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // After an exception the loading view switches to EMPTY.
                    LogUtil.handleException(e);
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public String getThreadName() {
                // Used as the name of the background thread.
                return ChooseUCarCityActivity.class.getSimpleName();
            }
        });
    }

    /**
     * Builds the header row. The nationwide button is tagged with a CarCity whose id is "0". The
     * located-city text shows only when the stored city is valid for used cars and its id is not
     * "0"; otherwise the divider and text are hidden and the nationwide button is colored orange
     * instead.
     */
    private void addGpsHeader() {
        CarCity city = AppConfig.getInstance().getLocationCity();
        View gpsView = LayoutInflater.from(this).inflate(R.layout.list_ucar_gps_item, null);
        View divideLineView = gpsView.findViewById(R.id.list_ucar_city_line);
        TextView gpsCityNameView = (TextView) gpsView.findViewById(R.id.list_ucar_city_name);
        TextView gpsCityBt = (TextView) gpsView.findViewById(R.id.list_ucar_country);

        CarCity countryCity = new CarCity("0", "全国", "0", false, true);
        gpsCityBt.setTextColor(getResources().getColor(
                R.color.common_body_text_color));
        gpsCityBt.setTag(countryCity);
        gpsCityBt.setOnClickListener(this);
        gpsCityNameView.setOnClickListener(this);

        if (city != null && city.isValidUsedCar() && !"0".equals(city.getCityid())) {
            divideLineView.setVisibility(View.VISIBLE);
            gpsCityNameView.setVisibility(View.VISIBLE);

            String cityText = getString(R.string.ucar_city_gps, city.getCityname());
            // Colors the last four characters of the formatted text with the weak text color.
            CharSequence sequence = StringUtils.applyColorSpan(
                    cityText,
                    getResources().getColor(R.color.common_weak_text_color),
                    cityText.length() - 4,
                    cityText.length()
            );
            gpsCityNameView.setText(sequence);
            gpsCityNameView.setTextColor(getResources().getColor(
                    R.color.common_orange_color));
            // onClick reads this tag to know which city to save.
            gpsCityNameView.setTag(city);
        } else {
            // 展示切换城市按钮，隐藏分界线和文本
            divideLineView.setVisibility(View.GONE);
            gpsCityNameView.setVisibility(View.GONE);
            gpsCityBt.setTextColor(getResources().getColor(
                    R.color.common_orange_color));
        }
        cityListView.addHeaderView(gpsView);
    }

    /**
     * Every exit path goes through here, so each one plays the slide-out-to-bottom animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_out_to_bottom);
    }

    /**
     * Handles both header views. A view with no CarCity tag does nothing, so the activity stays
     * open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.list_ucar_city_name:
                CarCity gpsCity = (CarCity) v.getTag();
                if (gpsCity != null) {
                    saveCity(gpsCity);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.list_ucar_country:
                CarCity country = (CarCity) v.getTag();
                if (country != null) {
                    saveCity(country);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucent(true);
        setContentView(R.layout.activity_car_city_list);
        // Slides in from the bottom to match the exit animation in finish.
        overridePendingTransition(R.anim.push_in_from_bottom, 0);
        getNewsId();
        bindListeners();
        loadCities();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第一个objet是heard view的赋值
        if (position > 0) {
            // Rows with a null entry or a null city id are ignored and the activity stays open.
            if (cities.get(position - 1) != null && cities.get(position - 1).getCityid() != null) {
                saveCity(cities.get(position - 1));
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key-up and routed through finish, so it gets the same exit
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Queued messages are dropped before the base class tears down.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
