/*
 * Drives a filter screen for new-energy cars. The price range bar, a brand picked on another
 * screen, and the fuel-type and battery-life condition items all write into one shared request
 * parameter object. Each change re-runs a count query through searchCars. Results arrive through
 * onSuccess2 or onError2 and are turned into handler messages, so the confirm label, loading
 * spinner and confirm enabled state are changed only inside MessageHandler. The condition item
 * lists come from a cached search config loaded on a background task, and confirming hands the
 * collected parameters to a result screen.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tencent.qqcar.model.NewEnergyFindCarRequestParam;
import com.tencent.qqcar.model.NewEnergySearchConfig;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.ConditionItemLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;

public class NewEnergyFindCarActivity extends BaseActivity implements View.OnClickListener, TagVisibilityListener,
        RangeBar.OnRangeBarChangeListener {
    @BindView(R.id.find_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.find_scrollView)
    ScrollView mScrollView;
    @BindView(R.id.find_price_tv)
    TextView mPriceTv;
    @BindView(R.id.find_price_view)
    RangeBar mPriceBar;
    @BindView(R.id.find_brand_agl)
    AverageGridLayout mBrandAGL;
    @BindView(R.id.find_brand_tv)
    TextView mBrandBtn;
    @BindView(R.id.find_fuel_view)
    ConditionItemLayout mFuelView;
    @BindView(R.id.find_batterylife_view)
    ConditionItemLayout mBatteryLifeView;
    @BindView(R.id.find_reset_tv)
    TextView mResetTv;
    @BindView(R.id.find_confirm_ll)
    View mConfirmLayout;
    @BindView(R.id.find_confirm_tv)
    TextView mConfirmTv;
    @BindView(R.id.find_confirm_loading_pb)
    ProgressBar mLoadingProgressBar;

    /**
     * Brands returned by the brand screen and sent back to it as the current selection; only the
     * first entry is shown and used for the request.
     */
    private ArrayList<Brand> brands = new ArrayList<Brand>();
    /**
     * Replaced by the cached config only when the background task finds a valid one; otherwise
     * this empty default stays and the condition views are never filled.
     */
    private NewEnergySearchConfig searchConfig = new NewEnergySearchConfig();
    /**
     * Shared filter state: written by the price, brand and condition callbacks, cleared by
     * reset(), sent with each count request and passed to the result screen on confirm.
     */
    private NewEnergyFindCarRequestParam requestParam = new NewEnergyFindCarRequestParam();
    /**
     * Total from the latest successful count response; MSG_LOAD_END reads it to choose between the
     * no-results label and the count label.
     */
    private int totalCount;
    private Handler mHandler;
    private Toast mToast;

    /**
     * Message codes handled by MessageHandler; the network callbacks and the background config
     * task post these instead of touching views directly.
     */
    private static final int MSG_LOAD_START = 256;
    private static final int MSG_LOAD_END = 257;
    private static final int MSG_ERROR = 258;
    private static final int MSG_CONFIG_READY = 259;

    // Updates the price label; stores the price range ID in the request only when asked to.
    private String updatePriceText(int min, int max, boolean triggerSearch) {
        String priceID = "";
        String priceText = "";
        // Negative pin indexes leave both strings empty, so the label shows an empty value and an
        // empty price ID is stored if asked.
        if (min >= 0 && max >= 0) {
            // Examples: pins 10 and 30 give "10-30"; pins 0 and 101 give an empty ID and the
            // all-prices text; pins 0 and 20 give "0-20"; pins 50 and 101 give "50-f" with an open
            // upper end.
            if (min > 0 && max <= 100) {
                priceID = min + "-" + max;
                priceText = getString(R.string.find_price_middle, min, max);
            } else if (min == 0 && max > 100) {
                priceID = "";
                priceText = getString(R.string.find_price_all);
            } else if (min == 0) {
                priceID = "0" + "-" + max;
                priceText = getString(R.string.find_price_below, max);
            } else {
                priceID = min + "-f";
                priceText = getString(R.string.find_price_above, min);
            }
        }
        String format = getString(R.string.find_price_tip, priceText);
        // The value after the four-character label (指导价：) is drawn bold, as in reset().
        mPriceTv.setText(StringUtils.substring(format, 4, format.length()));
        // Dragging passes false, so the label follows the pins without changing the request; only
        // the release callback stores the ID before searching.
        if (triggerSearch) {
            requestParam.setPriceID(priceID);
        }
        return priceText;
    }

    public NewEnergyFindCarActivity() {
        // Built in the constructor, so the handler exists before onCreate posts its first message
        // and runs on the looper of the constructing thread.
        mHandler = new Handler(new MessageHandler());
    }

    /**
     * Starts the screen with no extras, so every filter begins empty.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewEnergyFindCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newenergy_find);
        // Binding must come before getNewsId and loadSearchConfig, because both use the bound
        // views.
        ButterKnife.bind(this);

        getNewsId();
        loadSearchConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops queued messages so no pending load or config update touches views after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Wires every listener: the title bar back button and top tap (scroll to top), the range bar,
     * both condition layouts, and the reset, confirm and brand views, which all route to onClick.
     */
    private void getNewsId() {
        mTitleBar.setBackClickListener(this);
        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScrollView.scrollTo(0, 0);
            }
        });
        mPriceBar.setOnRangeBarChangeListener(this);
        mFuelView.setOnConditionItemCheckedListener(this);
        mBatteryLifeView.setOnConditionItemCheckedListener(this);
        mResetTv.setOnClickListener(this);
        mConfirmLayout.setOnClickListener(this);
        mBrandBtn.setOnClickListener(this);
    }

    @SuppressLint("ShowToast")
    private void loadSearchConfig() {
        // Created once and reshown on each MSG_ERROR, so repeated failures reuse this one toast.
        mToast = Toast.makeText(CarApplication.getInstance(), R.string.find_count_error_tip, Toast.LENGTH_SHORT);
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return FindCarActivity.class.getSimpleName();
            }

            @Override
            public void execute() {
                // Runs off the main thread; the view update is posted back as MSG_CONFIG_READY
                // rather than done here.
                NewEnergySearchConfig config = CarDataCache.loadNewEnergyConfig();
                if (config != null && config.isValid()) {
                    searchConfig = config;
                    mHandler.obtainMessage(MSG_CONFIG_READY).sendToTarget();
                }
            }
        });
        // The first count query starts at once with empty parameters and does not wait for the
        // config task.
        searchCars();
    }

    private void searchCars() {
        // Shows the loading state before sending, so the spinner stays on until MSG_LOAD_END or
        // MSG_ERROR arrives.
        mHandler.obtainMessage(MSG_LOAD_START).sendToTarget();
        // Page 1 of the new-energy query with the current parameters; only the total of the
        // CarList response is used.
        HttpRequest request = ApiRequests.createNewEnergyFindCarRequest(1, requestParam);
        request.setEnabled(false);
        // Responses come back to this activity's onSuccess2 and onError2.
        sendRequest(request, this);
    }

    private class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are consumed without touching
            // views.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MSG_LOAD_START:
                    // Confirm is re-enabled while loading, so an earlier zero-result state does
                    // not keep it locked.
                    mConfirmLayout.setEnabled(true);
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                    mConfirmTv.setText(R.string.find_count_loading);
                    break;

                case MSG_LOAD_END:
                    mLoadingProgressBar.setVisibility(View.GONE);
                    // Zero matches disable confirm and show the none label; a total of 12, for
                    // example, enables it and formats 12 into the count label.
                    if (totalCount == 0) {
                        mConfirmLayout.setEnabled(false);
                        mConfirmTv.setText(R.string.find_count_none);
                    } else {
                        mConfirmLayout.setEnabled(true);
                        mConfirmTv.setText(getString(R.string.find_count_txt, totalCount));
                    }
                    break;

                // An error leaves the confirm enabled state as it was and only shows the error
                // label and the shared toast.
                case MSG_ERROR:
                    if (mToast != null) {
                        mToast.show();
                    }
                    mLoadingProgressBar.setVisibility(View.GONE);
                    mConfirmTv.setText(R.string.find_count_error);
                    break;

                case MSG_CONFIG_READY:
                    // The filter sections become visible only once a valid config has arrived.
                    mScrollView.setVisibility(View.VISIBLE);
                    updateConditionItems();
                    break;

                default:
                    break;
            }
            return true;
        }

        /**
         * These tag strings come back in onTagShow, which maps them to the fuel and battery-life
         * request fields.
         */
        private void updateConditionItems() {
            mFuelView.setItems("fuel_type", searchConfig.getFuelType());
            mBatteryLifeView.setItems("battery_life", searchConfig.getBatteryLife());
        }
    }


    /**
     * Returns every filter to its default (price label, range bar, request parameters, condition
     * selections and brand area), then re-counts with the empty request.
     */
    private void reset() {
        mConfirmLayout.setEnabled(true);
        String priceText = getString(R.string.find_price_tip_all);
        mPriceTv.setText(StringUtils.substring(priceText, 4, priceText.length()));
        mPriceBar.reset();
        requestParam.reset();
        mFuelView.clearSelection();
        mBatteryLifeView.clearSelection();

        brands.clear();
        mBrandAGL.removeAllViews();
        mBrandAGL.setVisibility(View.GONE);
        mBrandBtn.setText(R.string.find_brand_title);
        searchCars();
    }

    /**
     * Shows only the first selected brand as an icon and stores its ID; a null first entry leaves
     * the brand ID empty while the area is still shown and the button reads as change.
     */
    private void updateBrandView() {
        String brandID = "";
        int length = ListUtils.size(brands);
        if (length > 0) {
            int index = 0;
            Brand brand = brands.get(index);
            if (brand != null) {
                brandID = brand.getId();
                // Square icon with 10 px padding and a bordered background; the default brand
                // drawable is passed along with the picture URL.
                AsyncImageView brandImageView = new AsyncImageView(this);
                brandImageView.setAspectRatio(1f);
                brandImageView.setPadding(10, 10, 10, 10);
                brandImageView.setImageUrl(brand.getPic(), R.drawable.small_default_brand);
                brandImageView.setDefaultImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                brandImageView.setBackgroundResource(R.drawable.brand_item_border);

                mBrandAGL.addView(brandImageView);
            }
        }

        requestParam.setBrandId(brandID);
        mBrandBtn.setText(R.string.find_brand_change);
        mBrandAGL.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode error, State status) {
        super.onError2(request, error, status);
        // Only count-query failures update this screen; other tagged requests are left to the base
        // class.
        if (HttpTagDispatch.HttpTag.CAR_LIST.equals(request.getTag())) {
            mHandler.obtainMessage(MSG_ERROR).sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        // A null response is ignored, which leaves the spinner on and totalCount unchanged.
        if (HttpTagDispatch.HttpTag.CAR_LIST.equals(request.getTag()) && response != null) {
            totalCount = ((CarList) response).getTotal();
            mHandler.obtainMessage(MSG_LOAD_END).sendToTarget();
        }
    }

    @Override
    public void onRangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
        updatePriceText(leftPinIndex, rightPinIndex, false);
    }

    @Override
    public void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, float leftPinValue, float
            rightPinValue) {
        // Releasing the pins stores the new price ID and re-counts at once.
        updatePriceText(leftPinIndex, rightPinIndex, true);
        searchCars();
    }

    @Override
    public void onTagShow(String tag, View tagView, boolean immediate) {
        // Each condition tag view carries its ConditionItem under the tag_obj key.
        ConditionItem item = (ConditionItem) tagView.getTag(R.string.tag_obj);
        if (tag != null) {
            switch (tag) {
                case "fuel_type":
                    // When immediate is true the item's ID is stored; when false the field is set
                    // to an empty string.
                    requestParam.setFuelId(immediate ? item.getId() : "");
                    break;

                case "battery_life":
                    requestParam.setBatteryLifeId(immediate ? item.getId() : "");
                    break;

                default:
                    break;
            }
            // Any non-null tag triggers a new count, even one that matched neither case.
            searchCars();
        }
    }

    @Override
    public void onTagHide(String tag, View tagView, boolean immediate) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return keeps the previous brand selection untouched.
        if (resultCode == Activity.RESULT_OK) {
            // Old brand state is cleared first, so the returned list replaces it completely.
            brands.clear();
            requestParam.setBrandId("");
            mBrandAGL.removeAllViews();
            ArrayList<Brand> selectedBrands = IntentExtrasUtils.getParcelableArrayListExtra(data, "brand");
            // An empty or missing list means no brand: the area is hidden and the button goes back
            // to its select label.
            if (selectedBrands != null && selectedBrands.size() > 0) {
                brands.addAll(selectedBrands);
                updateBrandView();
            } else {
                mBrandAGL.setVisibility(View.GONE);
                mBrandBtn.setText(R.string.find_brand_title);
            }
            // Re-counts after any OK result, including one that cleared the brand.
            searchCars();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleBar.getBackButton()) {
            finish();
        } else if (v == mResetTv) {
            reset();
        } else if (v == mConfirmLayout) {
            Intent intent = new Intent(NewEnergyFindCarActivity.this, FindResultActivity.class);
            // Type 1 and the current parameters go to the result screen.
            intent.putExtra("type", 1);
            intent.putExtra("find_condition", requestParam);
            startActivity(intent);
        } else if (v == mBrandBtn) {
            Intent intent = new Intent(NewEnergyFindCarActivity.this, FindBrandActivity.class);
            // Limits the brand screen to one choice and passes the current selection; the reply is
            // handled in onActivityResult.
            intent.putExtra("brand_max_selected_count", 1);
            intent.putExtra("brand", brands);
            startActivityForResult(intent, 0);
        }
    }
}
