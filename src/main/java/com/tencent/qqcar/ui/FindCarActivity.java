/*
 * Builds the car-finder filter screen, where price, brand, level and other conditions narrow a
 * search, and shows how many models match. On create, a background task loads the last saved
 * FindRecord and the search config, then posts WHAT_DO_RESTORE so FindMessageHandler rebuilds
 * every condition view on the UI thread. Each change goes through the same path: update
 * requestParam and the " | "-joined summary in selectedText, then send a count request tagged with
 * that summary. The reply only counts if its tag still equals selectedText. On destroy, the
 * brands, params, count and summary are saved for the next visit.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.TagVisibilityListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.FindCarRequestParam;
import com.tencent.qqcar.model.FindRecord;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.ConditionLevelLayout;
import com.tencent.qqcar.ui.view.ConfigConditionLayout;
import com.tencent.qqcar.ui.view.MutiConditionItemLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Acts as listener for the back button, reset and confirm controls, the brand button, the price
 * RangeBar and all nine condition layouts; these are wired in getNewsId.
 */
public class FindCarActivity extends BaseActivity implements View.OnClickListener, TagVisibilityListener, RangeBar.OnRangeBarChangeListener {

    @BindView(R.id.find_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.find_brand_tv)
    TextView mBrandBtn;
    @BindView(R.id.find_price_tv)
    TextView mPriceTv;
    @BindView(R.id.find_price_view)
    RangeBar mPriceBar;
    @BindView(R.id.find_config_view)
    ConfigConditionLayout mConfigView;
    @BindView(R.id.find_driver_view)
    MutiConditionItemLayout mDriverView;
    @BindView(R.id.find_inletway_view)
    MutiConditionItemLayout mInletWayView;
    @BindView(R.id.find_fuel_view)
    MutiConditionItemLayout mFuelView;
    @BindView(R.id.find_seatnum_view)
    MutiConditionItemLayout mSeatNumView;
    @BindView(R.id.find_transmission_view)
    MutiConditionItemLayout mTransmissionView;
    @BindView(R.id.find_country_view)
    MutiConditionItemLayout mCountryView;
    @BindView(R.id.find_displace_view)
    MutiConditionItemLayout mDisplaceView;
    @BindView(R.id.find_level_view)
    ConditionLevelLayout mLevelView;
    @BindView(R.id.find_confirm_loading_pb)
    ProgressBar mLoadingProgressBar;
    @BindView(R.id.find_confirm_tv)
    TextView mConfirmTv;
    @BindView(R.id.find_reset_tv)
    TextView mResetTv;
    @BindView(R.id.find_result_tv)
    TextView mResultView;
    @BindView(R.id.find_confirm_ll)
    View mConfirmLayout;
    @BindView(R.id.find_brand_agl)
    AverageGridLayout mBrandAGL;
    @BindView(R.id.find_scrollView)
    ScrollView mScrollView;

    /**
     * Summary text of the current price choice, held so the next price change can remove it from
     * selectedText; empty when the full range is chosen.
     */
    private String priceText = "";// 缓存的 price 选中结果
    /**
     * Brand names joined with " | ", built by showBrands; its exact text is what gets removed from
     * selectedText when the brand choice changes.
     */
    private String brandNames = "";

    /**
     * Brands chosen on the brand picker screen; passed back to it as the starting selection and
     * saved in the FindRecord.
     */
    private ArrayList<Brand> brands;
    /**
     * Replaced by the loaded config only if it is non-null and isValid(); restoreState reads its
     * lists to fill the condition views.
     */
    private SearchConfig searchConfig;
    /**
     * Written by the background task in loadSearchConfig and read on the UI thread in
     * restoreState, which runs after the WHAT_DO_RESTORE post.
     */
    private FindRecord cachedRecord;
    /**
     * Display summary such as "SUV | Diesel". It is also the attachment on each count request, so
     * onSuccess2 can drop replies for older selections.
     */
    private StringBuilder selectedText;
    /**
     * Starts as the app-wide serial count, is replaced by the saved count on restore and by each
     * successful reply. A value of 0 disables the confirm button.
     */
    private int totalCount;//计算用来显示 数量 的
    /**
     * Condition ids sent with each count request and passed to FindResultActivity on confirm;
     * restoreState may swap in the saved instance.
     */
    private FindCarRequestParam requestParam;

    /**
     * Created in loadSearchConfig; null until then, so WHAT_ERROR checks it before showing.
     */
    private Toast countErrorToast;
    /**
     * Built with a callback in the constructor, so messages run on the thread that builds the
     * activity. Background tasks use it to reach the views.
     */
    private Handler handler;


    /**
     * Field setup runs here instead of in onCreate, so the handler and params exist before any
     * callback can fire.
     */
    public FindCarActivity() {
        this.brands = new ArrayList<>();
        this.searchConfig = new SearchConfig();
        this.selectedText = new StringBuilder();
        this.totalCount = AppConfig.getInstance().getSerialNum();//获取的serial总数
        this.requestParam = new FindCarRequestParam();
        handler = new Handler(new FindMessageHandler());
    }

    /**
     * Message codes handled by FindMessageHandler: show loading, show count, show error, and
     * restore saved state.
     */
    private static final int WHAT_LOAD = 256;
    private static final int WHAT_SUCCESS = 257;
    private static final int WHAT_ERROR = 258;
    private static final int WHAT_DO_RESTORE = 259;

    /**
     * Turns WHAT_* messages into view updates. It returns true for every message, and ignores them
     * once the activity is finishing so nothing touches views being torn down.
     */
    private class FindMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            if (isFinishing()) {
                return true;
            }

            // WHAT_LOAD keeps confirm enabled while the spinner shows, so a press during loading
            // still opens results with the current params.
            switch (msg.what) {
                case WHAT_LOAD:             //执行查询操作
                    mConfirmLayout.setEnabled(true);
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                    mConfirmTv.setText(R.string.find_count_loading);
                    return true;
                case WHAT_SUCCESS:     //查询完成后回调
                    mLoadingProgressBar.setVisibility(View.GONE);
                    // A count of 0 disables confirm and shows the "none" text; any other count is
                    // formatted into the button label.
                    if (totalCount == 0) {
                        mConfirmLayout.setEnabled(false);
                        mConfirmTv.setText(R.string.find_count_none);
                    } else {
                        mConfirmLayout.setEnabled(true);
                        mConfirmTv.setText(getString(R.string.find_count_txt, totalCount));
                    }
                    return true;
                // On error the last count is kept in totalCount; only the label and toast change.
                case WHAT_ERROR: //error回调
                    if (countErrorToast != null) {
                        countErrorToast.show();
                    }
                    mLoadingProgressBar.setVisibility(View.GONE);
                    mConfirmTv.setText(R.string.find_count_error);
                    return true;
                // The scroll view is made visible only here, so with a null or invalid config it
                // never becomes visible.
                case WHAT_DO_RESTORE:
                    mScrollView.setVisibility(View.VISIBLE);
                    restoreState();
                    return true;

                default:
                    break;
            }

            return true;
        }


        /**
         * 恢复上次设置的值并显示到页面上
         */
        private void restoreState() {

            // Reset to the app-wide count first, so the count is still sensible when there is no
            // saved record.
            totalCount = AppConfig.getInstance().getSerialNum();//获取的serial总数量

            // 读取上次保存的查询结果
            if (cachedRecord != null) {
                // 恢复上次查询条件
                if (cachedRecord.getParam() != null) {
                    // The saved param object replaces the current one, so the condition selections
                    // below are read from the saved ids.
                    requestParam = cachedRecord.getParam();
                }
                // 恢复上次查询结果
                if (cachedRecord.getSelectResultText() != null) {
                    // Appended rather than assigned; with a new activity selectedText starts
                    // empty, so it ends up equal to the saved summary.
                    selectedText.append(cachedRecord.getSelectResultText());
                    mResultView.setText(selectedText.toString());
                }

                // An empty saved brand list is skipped, so brandNames stays empty and the brand
                // grid stays as laid out.
                if (cachedRecord.getBrands() != null && cachedRecord.getBrands().size() > 0) {
                    brands = cachedRecord.getBrands();
                    showBrands();
                }

                // 恢复上次价格
                if (!TextUtils.isEmpty(requestParam.getPriceID()) && requestParam.getPriceID().contains("-")) {
                    // Parses a priceID like "10-30" into pin indices. A non-numeric part is caught
                    // and logged, and the price bar is left at its default.
                    try {
                        String priceID = requestParam.getPriceID().trim();
                        // Splits on the first "-", so "10-30" gives 10 and 30.
                        int index = priceID.indexOf("-");

                        int minprice = Integer.parseInt(priceID.substring(0, index));
                        int maxprice = Integer.parseInt(priceID.substring(index + 1, priceID.length()));

                        // A stored max of 0 is how applyPriceRange saves an open top end. It is
                        // mapped to 104 so the right pin is placed past 100. Example: "20-0"
                        // becomes pins 20..104 with the "above" text, and "0-0" becomes 0..104
                        // with the "all" text.
                        if (maxprice == 0) {
                            maxprice = 104;
                        }

                        // Passing false only rebuilds the label; the summary was already restored
                        // from the record, so re-adding the price would duplicate it.
                        priceText = applyPriceRange(minprice, maxprice, false);//选中的价格结果
                        mPriceBar.setPinIndices(minprice, maxprice);//恢复上次滑动过的位置

                    } catch (Exception e) {
                        LogUtil.handleException(e, false, "recover price error");
                    }
                }

                // The saved count overrides the app-wide one so the button matches the saved
                // conditions without a new request.
                totalCount = cachedRecord.getSerialNumber();//获取经过处理后的serial总数量

            }


            // Posted instead of handled directly so the count label goes through the same path as
            // a network reply.
            handler.obtainMessage(WHAT_SUCCESS).sendToTarget();

            // Each condition layout gets its tag key, option list, saved ids and a header view.
            // The tag key is the string that onTagHide switches on, so the two must match.
            mLevelView.setItems("level", searchConfig.getLevel(), requestParam.getLevelIds(), findViewById(R.id.find_level_tv));//恢复记录或者阅览记录,是否点选过
            mCountryView.setItemsWithSelection("country", searchConfig.getCountry(), requestParam.getCountryIds(), findViewById(R.id.find_country_tv));
            mTransmissionView.setItemsWithSelection("transmission", searchConfig.getTransmission(), requestParam.getTransmissionIds(), findViewById(R.id.find_transmission_tv));
            mSeatNumView.setItemsWithSelection("seatnum", searchConfig.getSeatnum(), requestParam.getSeatNumIds(), findViewById(R.id.find_seatnum_tv));
            mDisplaceView.setItemsWithSelection("displace", searchConfig.getDisplace(), requestParam.getDisplaceIds(), findViewById(R.id.find_displace_tv));
            mFuelView.setItemsWithSelection("fuel", searchConfig.getFuel(), requestParam.getFuelIds(), findViewById(R.id.find_fuel_tv));
            mInletWayView.setItemsWithSelection("inletway", searchConfig.getInletway(), requestParam.getInletWayIds(), findViewById(R.id.find_inletway_tv));
            mDriverView.setItemsWithSelection("driver", searchConfig.getDriver(), requestParam.getDriverIds(), findViewById(R.id.find_driver_tv));
            mConfigView.setItemsWithSelection("config", searchConfig.getConfig(), requestParam.getConfigIds(), findViewById(R.id.find_config_tv));

        }

    }

    /**
     * Order matters here: ButterKnife.bind must run before getNewsId, because the listener wiring
     * uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        ButterKnife.bind(this);
        // Registers this activity on every control; the callbacks below depend on it.
        getNewsId();

        // Returns at once; the screen is filled in later when WHAT_DO_RESTORE arrives.
        loadSearchConfig();//异步获取元数据
    }

    /**
     * The snapshot is built inside a task posted through TaskHelper.
     */
    @Override
    protected void onDestroy() {//退出时保存浏览条件并清空消息队列
        super.onDestroy();

        // The runnable reads brands, requestParam, totalCount and selectedText when it runs, not
        // when it is posted. Changes made in between are saved too.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                try {
                    FindRecord record = new FindRecord();
                    record.setBrands(brands);
                    record.setParam(requestParam);
                    // The count is saved with the conditions so a restore can show it without a
                    // request.
                    record.setSerialNumber(totalCount);//保存上一次的浏览条件
                    record.setSelectResultText(selectedText.toString());
                    // The record is persisted through the config package's AppConfig. The starting
                    // count comes from the system package's AppConfig, which is a different class.
                    com.tencent.qqcar.config.AppConfig.saveFindRecord(record);
                } catch (Exception e) {
                    LogUtil.handleException(e, false, "");
                }
            }

            @Override
            public String getThreadName() {
                return FindCarActivity.class.getSimpleName();
            }
        });

        // Drops pending WHAT_* messages so no posted update reaches views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);//防止窗口关闭以后，发生资源泄露
        }
    }

    /**
     * @param min         开始位置
     * @param max         结束位置
     * @param isDoRequest 是否更新查询条件
     * @return 返回描述性字符串
     */
    private String applyPriceRange(int min, int max, boolean isDoRequest) {

        // desQueryStr is the priceID form "min-max", where 0 on either side means that side is
        // open. priceStr is the readable summary for the label and selectedText.
        String desQueryStr = "";
        String priceStr = "";

        // A negative index leaves both strings empty, so the label shows the tip with an empty
        // price and, if isDoRequest is set, priceID becomes "".
        if (min < 0 || max < 0) {
            desQueryStr = priceStr;
        } else {
            // Cases, with 100 as the top of the bounded range. Example 10,30 gives "10-30" and
            // "middle". Example 0,104 gives "0-0" and "all". Example 0,30 gives "0-30" and
            // "below". Example 20,104 gives "20-0" and "above". Note that 0,50 falls to the third
            // branch.
            if (min > 0 && max <= 100) {
                desQueryStr = min + "-" + max;
                priceStr = getString(R.string.find_price_middle, min, max);
            } else if (min == 0 && max > 100) {
                desQueryStr = "0-" + 0;
                priceStr = getString(R.string.find_price_all);
            } else if (min == 0) {
                desQueryStr = "0-" + max;
                priceStr = getString(R.string.find_price_below, max);
            } else {
                desQueryStr = min + "-" + 0;
                priceStr = getString(R.string.find_price_above, min);
            }
        }

        // The label and the stats event are updated on every call, including each drag step from
        // onRangeChanging and the call from restoreState.
        String tag = getString(R.string.find_price_tip, priceStr);
        // 更新文本内容
        mPriceTv.setText(StringUtils.styleSubstring(tag, 4, tag.length()));
        Properties prop = new Properties();
        prop.put("value", getString(R.string.find_price_tip, priceStr));
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_price", prop);

        // 缓存上次点选结果，删除上次结果，替换新的结果
        if (isDoRequest) {
            // The old price text is removed before priceText is replaced; the removal needs the
            // old value.
            updateSelectedText(false, priceText);
            // 更新查询条件
            requestParam.setPriceID(desQueryStr);

            // The full range adds no summary text, so an unfiltered price does not clutter
            // selectedText.
            if ("0-0".equals(desQueryStr)) {
                priceText = "";
            } else {
                priceText = priceStr;
                // 记录新的价格文本
                updateSelectedText(true, priceText);
            }

            // 更新显示的结果文本
            mResultView.setText(selectedText.toString());
        }
        // Returns the readable text whether or not the request state was changed; restoreState
        // stores it in priceText.
        return priceStr;
    }


    /**
     * Fires while a pin is dragged: only the label is refreshed, with no request sent.
     */
    @Override
    public void onRangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
        applyPriceRange(leftPinIndex, rightPinIndex, false);
    }

    /**
     * Fires when the drag ends: the params and summary are committed, then the count is requested.
     */
    @Override
    public void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, float leftPinValue, float rightPinValue) {
        applyPriceRange(leftPinIndex, rightPinIndex, true);
        requestCarList();//把点击事件触发的条件进行网络请求且显示
    }


    /**
     * Wires all listeners despite its name; it needs the views bound first.
     */
    private void getNewsId() {
        mTitleBar.setBackClickListener(this);
        mPriceBar.setOnRangeBarChangeListener(this);
        mLevelView.setOnConditionItemCheckedListener(this);
        mDisplaceView.setOnConditionItemCheckedListener(this);
        mCountryView.setOnConditionItemCheckedListener(this);
        mTransmissionView.setOnConditionItemCheckedListener(this);
        mSeatNumView.setOnConditionItemCheckedListener(this);
        mFuelView.setOnConditionItemCheckedListener(this);
        mInletWayView.setOnConditionItemCheckedListener(this);
        mDriverView.setOnConditionItemCheckedListener(this);
        mConfigView.setOnConditionItemCheckedListener(this);
        mResetTv.setOnClickListener(this);
        mConfirmLayout.setOnClickListener(this);
        mBrandBtn.setOnClickListener(this);
    }

    /**
     * The toast is built ahead of time with the application context and shown later from
     * WHAT_ERROR; hence the lint suppression.
     */
    @SuppressLint("ShowToast")
    private void loadSearchConfig() {
        countErrorToast = Toast.makeText(CarApplication.getInstance(), R.string.find_count_error_tip, Toast.LENGTH_SHORT);
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {

                // Both loads run inside the posted task, and the results cross to the UI thread
                // only through the WHAT_DO_RESTORE message.
                cachedRecord = com.tencent.qqcar.config.AppConfig.getFindRecord();
                SearchConfig config = CarDataCache.loadSearchConfig();

                // With no usable config, no restore message is sent, so the saved record is loaded
                // but never applied.
                if (config != null && config.isValid()) {
                    searchConfig = config;
                    handler.obtainMessage(WHAT_DO_RESTORE).sendToTarget();//显示,且进行选中状态的恢复
                }

            }

            @Override
            public String getThreadName() {
                return FindCarActivity.class.getSimpleName();
            }
        });
    }

    /**
     * Keeps selectedText as items joined by " | ". Empty text is ignored, and a remove only
     * touches the first match found by indexOf.
     */
    private void updateSelectedText(boolean isAdd, String text) {//添加或删除结果文本中的一项
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Worked example: in "SUV | Diesel | Auto", "Diesel" is at index 6 and ends at 12.
        int index = selectedText.indexOf(text);
        if (isAdd) {
            // 增加选项
            if (selectedText.length() > 0) {
                // 多个间用 | 隔开
                selectedText.append(" | ");
            }
            selectedText.append(text);
        } else if (index != -1) {
            // 删除选项
            int end = index + text.length();
            // A middle item takes the following separator with it, so deleting 6..15 leaves "SUV |
            // Auto". A last item takes the separator before it: "Auto" at 15..19 becomes 12..19,
            // leaving "SUV | Diesel". A sole item is deleted alone.
            if (end < selectedText.length()) {
                end = end + " | ".length();
            } else {
                if (index > 0) {
                    index = index - " | ".length();
                }
            }
            selectedText.delete(index, end);
        }
    }

    /**
     * Every condition change ends here. The spinner shows first, then the request goes out tagged
     * with the current summary.
     */
    private void requestCarList() {
        handler.obtainMessage(WHAT_LOAD).sendToTarget();
        HttpRequest request = ApiRequests.createFindCarRequest(requestParam);
        // The summary is the staleness token that onSuccess2 compares against the current summary.
        request.setAttachment(this.selectedText.toString());
        request.setEnabled(false);
        sendRequest(request, this);
    }

    /**
     * Clears the views, params, price, brands and summary together, then asks for the unfiltered
     * count.
     */
    private void resetConditions() {//重置所有条件，清空数据
        mConfirmLayout.setEnabled(true);//使确认按钮可以点击

        // Cleared in place so the same StringBuilder instance is kept; the onDestroy task reads
        // this field.
        selectedText.delete(0, selectedText.length());
        mResultView.setText(selectedText.toString());

        // 重置价格选择
        priceText = "";
        String desRange = getString(R.string.find_price_tip_all);
        mPriceTv.setText(StringUtils.styleSubstring(desRange, 4, desRange.length()));
        mPriceBar.reset();//恢复到初始位置

        // 重置本地记录数据
        requestParam.reset();
        // Each condition layout is cleared too, so its selection matches the reset params and
        // selectedText.
        mLevelView.clearSelection();
        mDisplaceView.clearSelection();
        mCountryView.clearSelection();
        mTransmissionView.clearSelection();
        mSeatNumView.clearSelection();
        mFuelView.clearSelection();
        mInletWayView.clearSelection();
        mDriverView.clearSelection();
        mConfigView.clearSelection();

        // 清空品牌选择
        brandNames = "";
        // brandNames is cleared with the list, so a later brand update has no stale text to
        // remove.
        brands.clear();
        mBrandAGL.removeAllViews();
        mBrandAGL.setVisibility(View.GONE);
        mBrandBtn.setText(R.string.find_brand_title);

        // 发送查询通讯，请求车数量
        requestCarList();
    }

    /**
     * All condition changes arrive here; onTagShow does nothing. The summary is updated from the
     * item's ConditionItem, and the params for that tag are re-read from its layout.
     */
    @Override
    public void onTagHide(String tag, View item, boolean isSelected) {
        String desValue = "";
        // The view's ConditionItem is stored under the R.string.tag_obj key; a view without one
        // changes only the params, not the summary.
        ConditionItem conditionItem = (ConditionItem) item.getTag(R.string.tag_obj);
        if (conditionItem != null) {
            if (conditionItem.getName() != null) {
                desValue = conditionItem.getName();
                updateSelectedText(isSelected, conditionItem.getName());//参数：是否添加，字符串内容
                mResultView.setText(selectedText.toString());//进行了字符串整理后,显示在 result 刷新界面
            }
        }

        // A null tag changes neither params nor stats and sends no request. An unknown tag sends a
        // request with the params unchanged.
        if (tag != null) {
            switch (tag) {
                case "level":
                    requestParam.setLevelIds(mLevelView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_level", prop);
                    }
                    break;

                case "displace":
                    requestParam.setDisplaceIds(mDisplaceView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_displace", prop);
                    }
                    break;

                case "country":
                    requestParam.setCountryIds(mCountryView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_country", prop);
                    }
                    break;

                case "transmission":
                    requestParam.setTransmissionIds(mTransmissionView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_transmission", prop);
                    }
                    break;

                case "seatnum":
                    requestParam.setSeatNumIds(mSeatNumView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_seatNum", prop);
                    }
                    break;

                case "fuel":
                    requestParam.setFuelIds(mFuelView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_fuel", prop);
                    }
                    break;

                case "inletway":
                    requestParam.setInletWayIds(mInletWayView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_inletWay", prop);
                    }
                    break;

                case "driver":
                    requestParam.setDriverIds(mDriverView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_driver", prop);
                    }
                    break;

                case "config":
                    requestParam.setConfigIds(mConfigView.getSelectedItemIds());
                    if (isSelected && !TextUtils.isEmpty(desValue)) {
                        Properties prop = new Properties();
                        prop.put("name", desValue);
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_config", prop);
                    }
                    break;
            }

            // One request per change, whether the item was selected or cleared.
            requestCarList();
        }

    }

    /**
     * Intentionally empty; selection handling lives in onTagHide.
     */
    @Override
    public void onTagShow(String tag, View item, boolean isSelected) {
    }

    /**
     * Handles only FIND_CAR_LIST replies with a result, and sets the count from
     * CarList.getTotal().
     */
    @Override
    public void onSuccess2(HttpRequest request, Object result) {

        if (HttpTagDispatch.HttpTag.FIND_CAR_LIST.equals(request.getTag()) && result != null) {

            String tag = (String) request.getAttachment();
            // A reply whose attachment no longer equals selectedText came from an older selection
            // and is dropped, so a slow reply cannot overwrite a newer count.
            if (tag == null || !tag.equals(selectedText.toString())) {
                return;
            }

            // The count is set on the callback's thread, but the label changes only via
            // WHAT_SUCCESS on the handler's thread.
            totalCount = ((CarList) result).getTotal();
            handler.obtainMessage(WHAT_SUCCESS).sendToTarget();
        }
    }

    /**
     * The superclass handles the error first; this override only adds the count error state for
     * FIND_CAR_LIST.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        super.onError2(request, code, state);
        if (HttpTagDispatch.HttpTag.FIND_CAR_LIST.equals(request.getTag())) {
            handler.obtainMessage(WHAT_ERROR).sendToTarget();
        }
    }

    /**
     * Views are matched by identity against the bound fields; a click from any other view does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == mTitleBar.getBackButton()) {
            // 返回按钮
            finish();
        } else {
            if (v == mResetTv) {
                // 重置
                resetConditions();
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_reset_click");
            } else if (v == mConfirmLayout) {
                // 点击查询车型，跳转车型列表
                Intent intent = new Intent(FindCarActivity.this, FindResultActivity.class);
                // The same params object used for count requests is passed on, so the results
                // screen sees exactly the conditions behind the count.
                intent.putExtra("find_condition", requestParam);//保存所选择的条件列表,便于进行车列表的请求
                startActivity(intent);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_ok_click");
            } else if (v == mBrandBtn) {
                // 点击品牌选择，跳转品牌选择页面
                Intent intent = new Intent(FindCarActivity.this, FindBrandActivity.class);
                intent.putExtra("brand", brands);
                // Request code 0; onActivityResult checks only resultCode, not which request
                // returned.
                startActivityForResult(intent, 0);

                // 记录统计
                if (brands != null && brands.size() > 0) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_change_brand_click");
                } else {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_select_brand_click");
                }

            }
        }
    }

    /**
     * 回调选择的品牌
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the brands, params and summary unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // 获取选择的品牌列表
        if (resultCode == Activity.RESULT_OK) {
            // The old brand state is cleared before the new list is read, so an empty result means
            // no brand filter.
            brands.clear();
            requestParam.setBrandIds("");
            mBrandAGL.removeAllViews();
            // Must run before showBrands, because the old brandNames text is what gets removed
            // from the summary.
            updateSelectedText(false, brandNames);//先删除
            // A null or empty list takes the else branch, which hides the grid and resets the
            // button title.
            ArrayList<Brand> list = IntentExtrasUtils.getParcelableArrayListExtra(data, "brand");
            if (list != null && list.size() > 0) {
                brands.addAll(list);
                showBrands();
                // 选中品牌时，增加品牌文本
                updateSelectedText(true, brandNames);//一并添加到result中
            } else {
                // 删除品牌列表
                mBrandAGL.setVisibility(View.GONE);
                mBrandBtn.setText(R.string.find_brand_title);
            }

            // 刷新结果文本
            mResultView.setText(selectedText.toString());//显示出来

            // 发送联网
            requestCarList();
        }
    }


    /**
     * Rebuilds the brand ids, names and logo views from brands. It adds views without removing old
     * ones, so callers clear mBrandAGL first.
     */
    private void showBrands() {
        StringBuilder sb = new StringBuilder("");
        StringBuilder sb_brands = new StringBuilder("");
        for (Brand brand : brands) {
            // Null brands and those failing isLegal() are skipped, so they add no id, no name and
            // no logo.
            if (brand != null && brand.isLegal()) {
                // Ids are joined with a trailing comma, e.g. "12,34,"; that string goes unchanged
                // into setBrandIds.
                sb.append(brand.getId());
                sb.append(",");

                sb_brands.append(brand.getName());
                sb_brands.append(" | ");

                AsyncImageView logo = new AsyncImageView(FindCarActivity.this);
                logo.setAspectRatio(1F);
                logo.setPadding(10, 10, 10, 10);
                logo.setImageUrl(brand.getPic(), R.drawable.small_default_brand);
                logo.setDefaultImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                logo.setBackgroundResource(R.drawable.brand_item_border);
                mBrandAGL.addView(logo);
            }
        }
        // Names get " | " after each one and the trailing separator is trimmed, so two brands give
        // "A | B", matching how updateSelectedText joins items.
        brandNames = sb_brands.toString();
        if (brandNames.endsWith(" | ")) {
            brandNames = brandNames.substring(0, brandNames.length() - " | ".length());
        }
        // The button text and grid are set for a non-empty list even if every brand was skipped;
        // in that case the ids are "".
        requestParam.setBrandIds(sb.toString());//填充选中品牌
        // 显示品牌图标，并设置按钮名称
        mBrandBtn.setText(R.string.find_brand_change);
        mBrandAGL.setVisibility(View.VISIBLE);
    }


}
