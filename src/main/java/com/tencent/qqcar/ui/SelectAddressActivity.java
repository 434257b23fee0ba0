/*
 * Lets the user choose an address, either by searching points of interest by keyword inside the
 * chosen city or by taking the device's current location, and returns it as a Location extra with
 * RESULT_OK. Each keyword edit resets paging and calls searchPoi. searchPoi asks TencentSearch for
 * 20 results per page, with this activity as the listener. The success and failure callbacks only
 * post messages to handler, so list updates happen in SearchResultHandler. The fields keyword,
 * pageIndex, totalCount and searchResults are shared by the search, load-more and handler code.
 * Picking the city starts ChooseCityActivity with request code 1.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.LocationManager;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.Location;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.SelectAddressAdapter;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Properties;

public class SelectAddressActivity extends BaseActivity implements HttpResponseListener {

    @BindView(R.id.select_address_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.select_address_city_tv)
    TextView mCityTv;
    @BindView(R.id.select_address_keyword_btn)
    DrawableCenterTextView mKeywordBtn;
    @BindView(R.id.select_address_keyword_edit)
    ClearEditText mKeywordEdit;
    @BindView(R.id.select_address_listview)
    PullRefreshListView mListView;
    @BindView(R.id.select_address_location)
    DrawableCenterTextView mLocationBtn;

    /**
     * Created in initCityAndList. Item clicks read results back from it by list position.
     */
    SelectAddressAdapter adapter;
    /**
     * Results from every page loaded for the current keyword. They are cleared only when a page-0
     * result arrives, and appended to for later pages.
     */
    ArrayList<SearchResultObject.SearchResultData> searchResults = new ArrayList<>();
    /**
     * cityName is the region boundary for every search. cityId is copied into the returned
     * Location.
     */
    private String cityId, cityName;
    String keyword;
    /**
     * pageIndex is the page sent with the next search. totalCount holds the count from the last
     * successful search; 0 means unknown.
     */
    int pageIndex, totalCount;

    // 处理poi搜索事件
    Handler handler = new Handler(new SearchResultHandler());

    /**
     * Sets up the views' fixed look: a close icon for back, and a list with a load-more footer but
     * no pull header.
     */
    private void getNewsId() {
        mTitleBar.setBackBtnResource(R.drawable.mall_close_selector);
        mLocationBtn.setText(R.string.select_address_location);
        mKeywordEdit.setDrawableLeftIconVisible(true);
        mListView.setHasHeader(false);
        mListView.setHasFooter(true);
    }

    private void setListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mKeywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Several IME actions count as a search request. The listener returns true for
                // every action, so the editor never handles the key itself. The search uses the
                // keyword saved by the last text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    searchPoi();
                }
                return true;
            }
        });
        mKeywordEdit.setOnTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {

            }

            @Override
            public void onTextChanged2(CharSequence s, int start, int before, int count) {
                // Every edit starts again from page 0, so the next result replaces the list
                // instead of adding to it. An empty keyword hides the list through the cancel
                // message.
                keyword = s.toString().trim();
                totalCount = 0;
                pageIndex = 0;
                searchPoi();
            }
        });
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                int count = ListUtils.size(searchResults);
                // The page index comes from how many results are loaded. With 20 loaded, 20 % 20
                // is 0, so it becomes 20/20+1 = 2. With 25 loaded it becomes ceil(1.25) = 2. With
                // 0 loaded it becomes 1.
                pageIndex = (count % 20 == 0) ? (count / 20 + 1) : (int) Math.ceil((double) count / 20);
                searchPoi();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a result that has coordinates returns an address; other taps do nothing.
                SearchResultObject.SearchResultData result = adapter.getResult(position);
                if (result != null && result.location != null) {
                    returnLocation(result.address, result.location.lat, result.location.lng);
                }
            }
        });
    }

    /**
     * Sends an asynchronous search; the reply arrives in onSuccess or onFailure. With no keyword,
     * nothing is sent and the cancel message clears and hides the list.
     */
    private void searchPoi() {
        if (!TextUtils.isEmpty(keyword)) {
            SearchParam.Region region = new SearchParam.Region().poi(cityName);
            SearchParam param = new SearchParam().keyword(keyword).boundary(region);
            param.page_index(pageIndex)
                    .page_size(20);
            TencentSearch search = new TencentSearch(getApplicationContext());
            search.search(param, this);
        } else {
            handler.obtainMessage(SearchResultHandler.SEARCH_RESULT_CANCEL).sendToTarget();
        }
    }

    /**
     * If there is no current city, cityName and cityId stay null and the city label is not set.
     */
    private void initCityAndList() {
        CarCity city = AppConfig.getInstance().getCurrentCity();
        if (city != null) {
            cityName = city.getCityname();
            cityId = city.getCityid();
            mCityTv.setText(cityName);
        }
        adapter = new SelectAddressAdapter(this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.select_address_city_tv, R.id.select_address_keyword_btn, R.id.select_address_location})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.select_address_city_tv:
                Intent intent = new Intent(this, ChooseCityActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("is_save_city", false);
                // Request code 1 must match the check in onActivityResult. The "is_save_city"
                // extra is passed as false.
                startActivityForResult(intent, 1);
                break;
            case R.id.select_address_keyword_btn:
                // Swaps the keyword button for the edit field and hides the location button while
                // typing.
                mKeywordBtn.setVisibility(View.GONE);
                mKeywordEdit.setVisibility(View.VISIBLE);
                mLocationBtn.setVisibility(View.GONE);
                mKeywordEdit.requestFocus();
                DeviceUtils.setKeyboardVisible(true, mKeywordEdit);
                break;
            case R.id.select_address_location:
                mLocationBtn.setText(R.string.select_address_locating);
                // The result arrives in cityLocationListener, which either returns the address or
                // shows the failure text.
                LocationManager.getInstance().requestLocation(cityLocationListener);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_map_address_location_click");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        // Must run before the setup calls below, because they use the bound view fields.
        ButterKnife.bind(this);
        getNewsId();
        setListeners();
        initCityAndList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the location callback so a late fix cannot call returnLocation or post to
        // handler after the activity is gone.
        LocationManager.getInstance().removeListener(cityLocationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_map_address_pv");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data for request 1 replaces the city, whatever resultCode is. The
        // current list is not searched again; the new city takes effect on the next search.
        if (requestCode == 1 && data != null) {
            cityName = data.getStringExtra("city_name");
            cityId = data.getStringExtra("city_id");
            mCityTv.setText(cityName);
            Properties pro = new Properties();
            pro.put("cityname", cityName);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_map_address_updatecity_success", pro);
        }
    }

    @Override
    public void onSuccess(int statusCode, BaseObject baseObject) {
        if (baseObject != null && baseObject instanceof SearchResultObject) {
            SearchResultObject result = (SearchResultObject) baseObject;
            // totalCount is set here, before the message is handled, so hasMoreResults already
            // sees the new total.
            totalCount = result.count;
            handler.obtainMessage(SearchResultHandler.SEARCH_RESULT_LIST, result.data).sendToTarget();
        }
    }

    @Override
    public void onFailure(int statusCode, String responseString, Throwable throwable) {
        handler.obtainMessage(SearchResultHandler.SEARCH_RESULT_ERROR).sendToTarget();
    }

    /**
     * Turns posted messages into list changes. Code 256 is posted by cityLocationListener when
     * locating fails.
     */
    @SuppressWarnings("unchecked")
    class SearchResultHandler implements Handler.Callback {

        static final int SEARCH_RESULT_LIST = 0;
        static final int SEARCH_RESULT_CANCEL = 1;
        static final int SEARCH_RESULT_ERROR = 6;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_RESULT_LIST:
                    ArrayList<SearchResultObject.SearchResultData> resultData = (ArrayList<SearchResultObject.SearchResultData>) msg.obj;
                    final int count = ListUtils.size(resultData);
                    // Page 0 replaces the accumulated list; later pages append to it.
                    if (pageIndex == 0) {
                        searchResults.clear();
                    }
                    searchResults.addAll(resultData);
                    // An empty first page turns off the footer states. Otherwise hasMoreResults
                    // decides whether loading more is offered.
                    if (count == 0 && pageIndex == 0) {
                        mListView.updateLoadState(false, false, false);
                    } else {
                        mListView.updateLoadState(hasMoreResults(), hasMoreResults(), false);
                    }
                    adapter.setResults(searchResults, keyword);
                    mListView.setVisibility(View.VISIBLE);
                    break;

                case SEARCH_RESULT_CANCEL:
                    adapter.setResults(null, keyword);
                    mListView.setVisibility(View.GONE);
                    break;

                case SEARCH_RESULT_ERROR:
                    // On a failed search the results stay as they are; the footer gets the current
                    // hasMoreResults value and true as its error flag.
                    mListView.updateLoadState(false, hasMoreResults(), true);
                    break;

                // 定位失败
                case 256:
                    mLocationBtn.setText(R.string.select_address_location_fail);
                    break;
            }
            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    }

    /**
     * When a city is found, returns LocationManager's last address and coordinates with the
     * located city's id. A null city posts code 256 instead.
     */
    LocationManager.CityLocationCallback cityLocationListener = new LocationManager.CityLocationCallback() {
        @Override
        public void onLocated(CarCity city) {
            if (city != null) {
                cityId = city.getCityid();
                returnLocation(LocationManager.getInstance().address, LocationManager.getInstance().latitude, LocationManager.getInstance().longitude);
            } else {
                handler.obtainMessage(256).sendToTarget();
            }
        }
    };

    /**
     * Packs the address, coordinates and current cityId into a Location, sets RESULT_OK and closes
     * the screen.
     */
    private void returnLocation(String address, double lat, double lng) {
        Intent intent = new Intent();
        Location location = new Location();
        location.setAddress(address);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setCityid(cityId);
        intent.putExtra("location", location);
        setResult(RESULT_OK, intent);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_map_address_updateaddress_success");
        finish();
    }

    private boolean hasMoreResults() {
        // Reports more results while the total is unknown (0 or less) or differs from the loaded
        // count. For example, total 45 with 40 loaded gives true; 45 loaded gives false.
        return totalCount <= 0 || ListUtils.size(searchResults) != totalCount;
    }
}
