/*
 * Lets the user narrow a car search by price range and condition groups, and keeps a live count of
 * matching cars. A pool task loads the cached search config and, when it is valid, sets the price
 * to no limit and posts message 258. showConditions fills each group or hides its label, then
 * sends the first count request. Every price or tag change rebuilds the request from
 * selectedConditions, the comma-delimited config strings and priceRange, and stamps it with
 * nanoTime so only the latest response sets total. Tapping the result view while total is above
 * zero opens FindResultActivity, whose returned level, country and count are merged back.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.listener.TagVisibilityListener;
import com.tencent.qqcar.listener.ViewBoundsListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.FindCarRequestParam;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.ConditionItemLayout;
import com.tencent.qqcar.ui.view.ConfigConditionLayout;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.ScrollViewExtend;
import com.tencent.qqcar.ui.view.rangebar.RangeBar.OnRangeBarChangeListener;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;
import com.tencent.qqcar.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 高级找车页
 * 
 */
public class AdvancedFindCarActivity extends BaseActivity implements View.OnClickListener,
        TagVisibilityListener, ViewBoundsListener, OnRangeBarChangeListener {

    private ConditionItemLayout levelView;// 级别按钮流式布局
    private RangeBar priceBar;// 价格区间滑动导航条
    private TextView priceTip;// 选择价格范围的提示
    private ScrollViewExtend scrollView;
    private LinearLayout expandLayout;// 显示展开图标
    private LinearLayout collapsLayout;// 显示缩退图标
    private LinearLayout moreLayout;// 包裹更多布局
    TextView resultView;// 显示结果
    private ConditionItemLayout transmissionView;// 变速箱按钮流式布局
    private ConditionItemLayout countryView;// 国别按钮流式布局
    private ConditionItemLayout seatnumView;// 座位数按钮流式布局
    private ConditionItemLayout displaceView;// 排量按钮流式布局
    private ConditionItemLayout fuelView;// 燃油标号按钮流式布局
    private ConditionItemLayout inletwayView;// 进气式按钮流式布局
    private ConditionItemLayout driverView;// 驾驶方式按钮流式布局
    private ConfigConditionLayout configView;// 车辆配置流式布局
    // 用户选择条件布局
    private TextView levelTv;// 级别
    private TextView countryTv;// 国别
    private TextView transmissionTv;// 变速箱
    private TextView seatnumTv;// 座位数
    private TextView displaceTv;// 排量
    private TextView fuelTv;// 燃油标号
    private TextView inletwayTv;// 进气方式
    private TextView driverTv;// 驾驶方式
    private TextView configTv;// 配置

    /**
     * Starts as an empty SearchConfig and is replaced by the cached one only if loadSearchConfig
     * returns a non-null, valid config; showConditions reads every group from it.
     */
    SearchConfig searchConfig;// 汽车查询配置对象
    LoadingView loadingView;
    /**
     * One ConditionItem per condition name such as "level" or "country". Selecting another item in
     * the same group overwrites the entry, so each group holds a single choice.
     */
    Map<String, ConditionItem> selectedConditions;// 用户当前选择的条件集合
    /**
     * configIds, configPositions and configNames all start as "," and hold entries as ",a,b,". The
     * leading comma lets a lookup of ",id," match whole entries only, and substring(1, length - 1)
     * strips both ends when sending, e.g. ",12,34," becomes "12,34".
     */
    private StringBuilder configIds;// 车辆配置id逗号分隔
    private StringBuilder configPositions;// 车辆配置Position位置逗号分隔
    StringBuilder configNames;// 车辆配置名称逗号分隔
    /**
     * Server price parameter in the form "min-max", where 0 stands for an open end, so "0-0" means
     * no limit; filled by setPriceRange.
     */
    String priceRange;// 选择的价格区间
    private String priceText;// 价格区间显示文字
    /**
     * Holds the nanoTime stamp of the most recent count request; onSuccess2 drops any response
     * whose attachment differs, so only the latest selection sets total.
     */
    private StringBuilder requestTag = new StringBuilder();
    /**
     * Car count from the latest matching response or from FindResultActivity; the result view
     * opens that page only while this is above zero.
     */
    int total;
    /**
     * Messages sent here are handled by AdvancedFindCarCallback bound to this activity; onDestroy
     * clears the queue.
     */
    Handler handler = new Handler(new AdvancedFindCarCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_find);
        initViews();
        bindListeners();
        initData();
    }

    // 设置价格区间
    private void setPriceRange(int minPostion, int maxPosition) {
        // Slider indexes are used directly as price values, and an index above 100 means no upper
        // bound; negative input leaves both fields unchanged. Traces: (10, 30) gives "10-30"; (0,
        // 102) gives "0-0" and the no-limit text; (0, 50) gives "0-50" with the "below" text; (20,
        // 101) gives "20-0" with the "above" text.
        if (minPostion >= 0 && maxPosition >= 0) {
            if (minPostion > 0 && maxPosition <= 100) {
                priceRange = minPostion + "-" + maxPosition;
                priceText = minPostion + "-" + maxPosition + getString(R.string.find_price_unit);
            } else if (minPostion == 0 && maxPosition > 100) {
                priceRange = "0-0";
                priceText = getString(R.string.find_price_nolimited);
            } else if (minPostion == 0) {
                priceRange = "0-" + (maxPosition);
                priceText = getString(R.string.find_price_below, maxPosition);// 左边界为0，显示"XX以下"
            } else {
                priceRange = (minPostion) + "-0";
                priceText = getString(R.string.find_price_above, minPostion);// 右边界超出上限，显示"XX以上"
            }
        }
    }

    // View初始化
    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.find_loading);
        // Message 3 is queued on the main looper, so the callback runs it only after onCreate
        // returns, by which time the remaining views below are looked up.
        handler.sendEmptyMessage(3);
        scrollView = (ScrollViewExtend) findViewById(R.id.find_scrollView);
        levelView = (ConditionItemLayout) findViewById(R.id.find_level_view);
        priceBar = (RangeBar) findViewById(R.id.find_price_view);
        countryView = (ConditionItemLayout) findViewById(R.id.find_country_view);
        transmissionView = (ConditionItemLayout) findViewById(R.id.find_transmission_view);
        seatnumView = (ConditionItemLayout) findViewById(R.id.find_seatnum_view);
        displaceView = (ConditionItemLayout) findViewById(R.id.find_displace_view);
        fuelView = (ConditionItemLayout) findViewById(R.id.find_fuel_view);
        inletwayView = (ConditionItemLayout) findViewById(R.id.find_inletway_view);
        driverView = (ConditionItemLayout) findViewById(R.id.find_driver_view);
        configView = (ConfigConditionLayout) findViewById(R.id.find_config_view);
        expandLayout = (LinearLayout) findViewById(R.id.find_expand_layout);
        collapsLayout = (LinearLayout) findViewById(R.id.find_collaps_layout);
        moreLayout = (LinearLayout) findViewById(R.id.find_more_layout);
        resultView = (TextView) findViewById(R.id.find_result);
        priceTip = (TextView) findViewById(R.id.find_price_tip);
        // 用户选择的车辆条件
        levelTv = (TextView) findViewById(R.id.find_level_tv);
        countryTv = (TextView) findViewById(R.id.find_country_tv);
        transmissionTv = (TextView) findViewById(R.id.find_transmission_tv);
        seatnumTv = (TextView) findViewById(R.id.find_seatnum_tv);
        displaceTv = (TextView) findViewById(R.id.find_displace_tv);
        fuelTv = (TextView) findViewById(R.id.find_fuel_tv);
        inletwayTv = (TextView) findViewById(R.id.find_inletway_tv);
        driverTv = (TextView) findViewById(R.id.find_driver_tv);
        configTv = (TextView) findViewById(R.id.find_config_tv);
    }

    /**
     * Every condition layout reports to this activity through onTagShow or onTagHide, the price
     * bar through onRangeChanged and the scroll view through onBoundsChanged. It must run after
     * initViews because it dereferences the looked-up views.
     */
    private void bindListeners() {
        // 添加筛选条件监听
        levelView.setOnConditionItemCheckedListener(this);
        countryView.setOnConditionItemCheckedListener(this);
        transmissionView.setOnConditionItemCheckedListener(this);
        seatnumView.setOnConditionItemCheckedListener(this);
        displaceView.setOnConditionItemCheckedListener(this);
        fuelView.setOnConditionItemCheckedListener(this);
        inletwayView.setOnConditionItemCheckedListener(this);
        driverView.setOnConditionItemCheckedListener(this);
        configView.setOnConditionItemCheckedListener(this);

        expandLayout.setOnClickListener(this);
        collapsLayout.setOnClickListener(this);
        resultView.setOnClickListener(this);
        priceBar.setOnRangeBarChangeListener(this);
        scrollView.setOnScrollListener(this);
    }

    // 初始化本地数据
    private void initData() {
        // Shows a count of 0 until the first request answers.
        resultView.setText(getString(R.string.find_result_tip, Integer.valueOf(0)));
        selectedConditions = new HashMap<String, ConditionItem>();
        configIds = new StringBuilder(",");
        configPositions = new StringBuilder(",");
        configNames = new StringBuilder(",");
        searchConfig = new SearchConfig();
        // 启动线程取汽车查询配置
        TaskHelper.postToPool(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return "find-config";
            }

            @Override
            public void execute() {
                SearchConfig sConfig = CarDataCache.loadSearchConfig();
                if (sConfig != null && sConfig.isValid()) {
                    searchConfig = sConfig;
                    // Index 102 is above 100, so setPriceRange takes the no-limit branch and sets
                    // priceRange to "0-0".
                    setPriceRange(0, 102);// 默认价格不限
                    // Sent only when a valid config was loaded; without a valid cache nothing is
                    // posted and the groups stay empty.
                    handler.obtainMessage(258).sendToTarget();// 显示条件
                }
            }
        });

    }

    // 显示获取到的条件
    final void showConditions() {
        // Each group is filled only when its list is non-null and non-empty; otherwise its title
        // label is hidden, so an empty group shows no heading. Level uses setLevelConditions and
        // the others use setItems, each with the same name that requestCarList and onClick use as
        // map keys.
        priceTip.setText(priceText);
        if (searchConfig.getLevel() != null && searchConfig.getLevel().size() > 0) {
            levelView.setLevelConditions("level", searchConfig.getLevel());
        } else {
            levelTv.setVisibility(View.GONE);
        }
        if (searchConfig.getCountry() != null && searchConfig.getCountry().size() > 0) {
            countryView.setItems("country", searchConfig.getCountry());
        } else {
            countryTv.setVisibility(View.GONE);
        }
        if (searchConfig.getTransmission() != null && searchConfig.getTransmission().size() > 0) {
            transmissionView.setItems("transmission", searchConfig.getTransmission());
        } else {
            transmissionTv.setVisibility(View.GONE);
        }
        if (searchConfig.getSeatnum() != null && searchConfig.getSeatnum().size() > 0) {
            seatnumView.setItems("seatnum", searchConfig.getSeatnum());
        } else {
            seatnumTv.setVisibility(View.GONE);
        }
        if (searchConfig.getDisplace() != null && searchConfig.getDisplace().size() > 0) {
            displaceView.setItems("displace", searchConfig.getDisplace());
        } else {
            displaceTv.setVisibility(View.GONE);
        }
        if (searchConfig.getFuel() != null && searchConfig.getFuel().size() > 0) {
            fuelView.setItems("fuel", searchConfig.getFuel());
        } else {
            fuelTv.setVisibility(View.GONE);
        }
        if (searchConfig.getInletway() != null && searchConfig.getInletway().size() > 0) {
            inletwayView.setItems("inletway", searchConfig.getInletway());
        } else {
            inletwayTv.setVisibility(View.GONE);
        }
        if (searchConfig.getDriver() != null && searchConfig.getDriver().size() > 0) {
            driverView.setItems("driver", searchConfig.getDriver());
        } else {
            driverTv.setVisibility(View.GONE);
        }
        if (searchConfig.getConfig() != null && searchConfig.getConfig().size() > 0) {
            configView.setItems("config", searchConfig.getConfig());
        } else {
            configTv.setVisibility(View.GONE);
        }

        // The result view is reset to 0 and disabled until a count arrives; message 0 and the
        // first count request follow.
        resultView.setText(getString(R.string.find_result_tip, Integer.valueOf(0)));
        resultView.setEnabled(false);
        handler.obtainMessage(0).sendToTarget();
        requestCarList();
    }

    @Override
    public void onBoundsChanged(View scrollView, int x, int y, int oldX, int oldY) {
        // Passes scrolling of the container on to the price bar.
        if (priceBar != null) {
            priceBar.onParentScrolled();
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        // Errors are not checked against requestTag, so a failure of an older request still posts
        // message 260.
        if (HttpTag.FIND_CAR_LIST.equals(request.getTag())) {// 如果是请求数量
            handler.obtainMessage(260).sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTag.FIND_CAR_LIST.equals(request.getTag())) {// 如果是请求数量
            // A response is used only if its attachment equals the current requestTag, so late
            // answers to earlier requests are dropped.
            if (object != null && requestTag.toString().equals(request.getAttachment())) {
                CarList carList = (CarList) object;
                total = carList.getTotal();
                handler.obtainMessage(257).sendToTarget();
            }
        }
    }

    // 请求车车辆列表
    private void requestCarList() {
        // Each single-choice group sends the id of its selected item, or "" when nothing is
        // chosen; config ids are sent without the wrapping commas.
        FindCarRequestParam param = new FindCarRequestParam();
        param.setPriceID(priceRange);
        param.setLevelIds(conditionId("level"));
        param.setCountryIds(conditionId("country"));
        param.setTransmissionIds(conditionId("transmission"));
        param.setSeatNumIds(conditionId("seatnum"));
        param.setDisplaceIds(conditionId("displace"));
        param.setFuelIds(conditionId("fuel"));
        param.setInletWayIds(conditionId("inletway"));
        param.setDriverIds(conditionId("driver"));
        // A length above 1 means at least one id follows the leading ","; for example ",7," is
        // sent as "7".
        param.setConfigIds(configIds.length() > 1 ? configIds.substring(1, configIds.length() - 1) : "");
        HttpRequest request = ApiRequests.createFindCarRequest(param);
        // The new stamp replaces the old one before sending, which makes every response still in
        // flight stale.
        requestTag.setLength(0);
        requestTag.append(System.nanoTime());
        request.setAttachment(requestTag.toString());
        this.sendRequest(request, this);
    }

    // 某个单选条件的ID，未选时为""
    private String conditionId(String conditionName) {
        ConditionItem item = selectedConditions.get(conditionName);
        return item != null ? item.getId() : "";
    }

    @Override
    public void onRangeChanging(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
    }

    @Override
    public void onRangeChanged(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex, float leftThumbOffset,
            float rightThumbOffset) {
        // Thumb indexes are taken as price values. A request follows every completed drag, while
        // onRangeChanging does nothing.
        setPriceRange(leftThumbIndex, rightThumbIndex);
        priceTip.setText(priceText);
        requestCarList();
    }

    @Override
    public void onTagShow(String conditionName, View view, boolean isSelected) {
        // Views missing either the object tag or the position tag are ignored entirely, and no
        // request is sent for them.
        ConditionItem selectCondition = (ConditionItem) view.getTag(R.string.tag_obj);
        String positon = (String) view.getTag(R.string.tag_pos);
        if (selectCondition != null && !TextUtils.isEmpty(positon)) {
            // Deselecting removes the group entry only if it is present, and selecting replaces
            // any earlier item of the same group. A request follows either way, even when nothing
            // changed.
            if (!isSelected && selectedConditions.containsKey(conditionName)) {// 取消当前已选择的条件项
                selectedConditions.remove(conditionName);
            } else if (isSelected) {// 添加选中条件
                selectedConditions.put(conditionName, selectCondition);
            }
            requestCarList();
        }
    }

    @Override
    public void onTagHide(String conditionName, View view, boolean isSelected) {
        ConditionItem selectCondition = (ConditionItem) view.getTag(R.string.tag_obj);
        String positon = (String) view.getTag(R.string.tag_pos);
        if (selectCondition != null && !TextUtils.isEmpty(positon)) {
            // Each of the three comma-delimited strings follows the same rule: append "value,"
            // when the item is selected and not present, and remove it when deselected and
            // present. Repeated events therefore add no duplicates.
            int index = configIds.indexOf(',' + selectCondition.getId() + ',');
            if (isSelected && index == -1) {// 选中配置项ID添加
                configIds.append(selectCondition.getId() + ',');
            } else if (!isSelected && index != -1) {// 取消已选择的配置项ID
                // index points at the leading comma, so deleting up to index + length + 1 removes
                // that comma and the id and keeps the trailing comma as the next separator:
                // removing 12 from ",12,34," gives ",34,".
                int end = index + selectCondition.getId().length() + 1;
                configIds.delete(index, end);
            }

            index = configPositions.indexOf(',' + positon + ',');
            if (isSelected && index == -1) {// 选中Position数量添加
                configPositions.append(positon + ',');
            } else if (!isSelected && index != -1) {// 取消位置项
                int end = index + positon.length() + 1;
                configPositions.delete(index, end);
            }

            index = configNames.indexOf(',' + selectCondition.getName() + ',');
            if (isSelected && index == -1) {// 选中配置项名称添加
                configNames.append(selectCondition.getName() + ',');
            } else if (!isSelected && index != -1) {// 取消已选择的配置项名称
                int end = index + selectCondition.getName().length() + 1;
                configNames.delete(index, end);
            }
            // Only configIds feeds the request; configNames is read later by reportConditions.
            requestCarList();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Expanding shows the extra condition block and swaps the expand control for the
            // collapse one; collapsing reverses all three.
            case R.id.find_expand_layout:// 展开
                collapsLayout.setVisibility(View.VISIBLE);
                expandLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.find_collaps_layout:// 收拢
                collapsLayout.setVisibility(View.GONE);
                expandLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
                break;
            case R.id.find_result:// 查看结果
                // Ignored while the count is zero, so the result page never opens for an empty
                // result.
                if (total > 0) {
                    reportConditions();
                    Intent intent = new Intent(this, FindResultActivity.class);
                    // Price is always passed, as "" if no range was set; config is passed only
                    // when at least one config id is selected.
                    intent.putExtra("price", !TextUtils.isEmpty(priceRange) ? priceRange : "");
                    if (configIds.length() > 1) {
                        intent.putExtra("config", configIds.toString().substring(1, configIds.length() - 1));
                    }
                    if (selectedConditions != null && selectedConditions.size() > 0) {
                        // Each chosen group item is passed under its condition name, the same keys
                        // onActivityResult reads back.
                        for (String key : selectedConditions.keySet()) {
                            intent.putExtra(key, selectedConditions.get(key));
                        }
                    }
                    // Request code 0x101; onActivityResult does not check it.
                    startActivityForResult(intent, 0x101);
                }
                break;
        }
    }

    /**
     * 上报条件选择统计
     */
    private void reportConditions() {
        // Runs on a pool thread and reads the live selection fields. Only price and the level,
        // country, fuel, driver and config names are reported, and any exception is logged rather
        // than thrown.
        TaskHelper.postToPool(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return "find-report";
            }

            @Override
            public void execute() {
                try {
                    Properties props = new Properties();
                    props.put("price", priceRange);
                    if (selectedConditions.containsKey("level") && selectedConditions.get("level") != null) {
                        props.put("level", selectedConditions.get("level").getName());
                    }
                    if (selectedConditions.containsKey("country") && selectedConditions.get("country") != null) {
                        props.put("country", selectedConditions.get("country").getName());
                    }
                    if (selectedConditions.containsKey("fuel") && selectedConditions.get("fuel") != null) {
                        props.put("fuel", selectedConditions.get("fuel").getName());
                    }
                    if (selectedConditions.containsKey("driver") && selectedConditions.get("driver") != null) {
                        props.put("driver", selectedConditions.get("driver").getName());
                    }
                    if (configNames.length() > 1) {
                        props.put("config", configNames.toString().substring(1, configNames.length() - 1));
                    }
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_condition_select", props);
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data updates the page; total and the result view come straight
        // from the returned count, without a new request.
        if (resultCode == RESULT_OK && data != null) {
            ConditionItem selectedLevel = data.getParcelableExtra("level");
            ConditionItem selectCountry = data.getParcelableExtra("country");
            total = data.getIntExtra("total", 0);
            resultView.setEnabled(total > 0);
            resultView.setText(getResources().getString(R.string.find_result_tip, total));

            String oldLevelId = selectedConditions.get("level") != null ? selectedConditions.get("level").getId() : "";
            // Level and country are changed only when the returned item's id differs from the
            // current one, with an absent entry counting as "", so an unchanged choice leaves the
            // layout alone.
            if (selectedLevel != null && !TextUtils.equals(selectedLevel.getId(), oldLevelId)) {
                levelView.selectItem(selectedLevel.getId(), false);
                selectedConditions.put("level", selectedLevel);
            }

            String oldCountryId = selectedConditions.get("country") != null ? selectedConditions.get("country")
                    .getId() : "";
            if (selectCountry != null && !TextUtils.equals(selectCountry.getId(), oldCountryId)) {
                countryView.selectItem(selectCountry.getId(), false);
                selectedConditions.put("country", selectCountry);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so the callback does not act on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
