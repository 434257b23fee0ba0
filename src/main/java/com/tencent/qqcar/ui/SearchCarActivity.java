/*
 * Drives a search screen that switches among an idle view of hot cars and history, a live
 * suggestion list, a loading view, and three result tabs for series, discounts and news, while
 * some fixed keywords open other screens and close this one instead. Text changes call switchState
 * and send a suggestion request; submitting calls search, which saves history through a posted
 * task, switches to SEARCHING and sends the full request. HTTP callbacks and posted tasks report
 * back only through messages to one Handler. Its callback checks currentState before touching
 * views, so results that arrive after the user has moved on are dropped. onCreate must bind views
 * and tabs before it wires listeners and loads initial data, because each later step uses what the
 * earlier ones made.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.HotSearchList;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ItemLongClickListener;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.SearchResult;
import com.tencent.qqcar.model.SearchTip;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.FragmentTabController;
import com.tencent.qqcar.ui.adapter.HotSearchAdapter;
import com.tencent.qqcar.ui.adapter.SearchTipAdapter;
import com.tencent.qqcar.ui.fragment.SearchCarFragment;
import com.tencent.qqcar.ui.fragment.SearchDiscountFragment;
import com.tencent.qqcar.ui.fragment.SearchNewsFragment;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.SerialSingleLayout;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Acts as its own click, item-click and gesture listener; the gesture callbacks only drop focus
 * and hide the keyboard when a list is touched.
 */
@SuppressLint("ClickableViewAccessibility")
public class SearchCarActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        GestureDetector.OnGestureListener {

    /**
     * Makes every view update for async results on the handler's thread; each case checks
     * currentState so a late message cannot undo a state the user has already left.
     */
    private class SearchMessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity is finishing, messages are swallowed so nothing updates views that
            // are being torn down.
            if (isFinishing()) {
                return true;
            }

            switch (msg.what) {
                case MSG_SEARCH_BEGIN:
                    if (currentState == SEARCHING) {
                        loadingView.switchShowType(LoadingView.ShowType.LOADING);
                        resultRoot.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    break;

                // Tips replace the list only while suggestions are showing; in any other state the
                // list is emptied so stale tips cannot reappear, and if no adapter exists yet
                // there is nothing to notify.
                case MSG_AUTO_SEARCH_DONE:
                    if (currentState == SHOWING_RESULT_LIST) {
                        List<SearchTip> tips = (List<SearchTip>) msg.obj;
                        tipList.clear();
                        if (tips != null && tips.size() > 0) {
                            tipList.addAll(tips);
                        }
                    } else if (tipAdapter != null) {
                        tipList.clear();
                    } else {
                        break;
                    }
                    tipAdapter.notifyDataSetChanged();
                    break;

                case MSG_SEARCH_DONE:
                    // A result that arrives after the state has changed is thrown away instead of
                    // shown.
                    if (currentState == SEARCHING) {
                        // Checked again here because resetTabContents can clear the field between
                        // posting and handling.
                        if (searchResult == null || !searchResult.isValidated()) {
                            handler.sendEmptyMessage(MSG_SEARCH_EMPTY_TIPS);
                            break;
                        }

                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        loadingView.setVisibility(View.GONE);
                        resultRoot.setVisibility(View.VISIBLE);
                        serialFragment.setSearchResult(searchResult.getSerialList(), searchResult.getSerialTotal(),
                                keyword);
                        discountFragment.search(searchResult.getDiscountList(), searchResult.getDiscountTotal(),
                                keyword);
                        newsFragment.search(searchResult.getNewsList(), searchResult.getNewsTotal(), keyword);

                        // Counts and the selected tab come from the same result, so the tab shown
                        // matches the result's order index.
                        tabLayout.setTabCounts(searchResult.getSerialTotal(), searchResult.getDiscountTotal(),
                                searchResult.getNewsTotal());
                        tabLayout.setCurrentTab(searchResult.getCurrentOrderIndex());
                    } else {
                        searchResult = null;
                    }
                    break;

                case MSG_HOT_SEARCH_DONE:
                    refreshHotList();
                    break;

                case MSG_READ_HISTORY_DONE:
                    if (msg.obj != null && msg.obj instanceof List<?>) {
                        List<String> words = (List<String>) msg.obj;
                        showHistory(words);
                    }
                    break;

                // Shows the result area with every tab emptied and all counts at zero, so each
                // fragment shows its own empty content.
                case MSG_SEARCH_EMPTY_TIPS:
                    if (currentState == SEARCHING) {
                        resultRoot.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        serialFragment.setSearchResult(null, 0, keyword);
                        discountFragment.search(null, 0, keyword);
                        newsFragment.search(null, 0, keyword);
                        tabLayout.setTabCounts(0, 0, 0);
                        tabLayout.setCurrentTab(0);
                    }
                    break;

                // A failure that is not a connection problem shows the generic error view, whose
                // retry button resends through requestSearch(0).
                case MSG_SEARCH_RETRY:
                    if (currentState != SEARCHING) {
                        break;
                    }
                    resultRoot.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;

                case MSG_SEARCH_OFFLINE:
                    if (currentState != SEARCHING) {
                        break;
                    }
                    resultRoot.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
            }

            return true;
        }

    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * activity, the main thread; posted tasks and callbacks hand their view work back to that
     * thread.
     */
    private Handler handler = new Handler(new SearchMessageHandler());

    /**
     * Screen states kept in currentState: the idle hot list and history, the suggestion list, and
     * loading or results.
     */
    private static final int SHOWING_MYSHOP_AND_APPROVE = 1;

    private static final int SHOWING_RESULT_LIST = 2;

    private static final int SEARCHING = 3;

    /**
     * Message codes posted to handler, one for each async outcome.
     */
    private static final int MSG_SEARCH_BEGIN = 256;

    private static final int MSG_AUTO_SEARCH_DONE = 257;

    private static final int MSG_SEARCH_DONE = 258;

    private static final int MSG_READ_HISTORY_DONE = 259;

    private static final int MSG_HOT_SEARCH_DONE = 260;

    private static final int MSG_SEARCH_EMPTY_TIPS = 261;

    private static final int MSG_AUTO_SEARCH_FAILED = 262;
    private static final int MSG_SEARCH_OFFLINE = 263;
    private static final int MSG_SEARCH_RETRY = 264;
    /**
     * These three values are also passed to switchState as states, where each one opens another
     * screen and finishes this one.
     */
    private static final int OPEN_MY_SHOP_REQUEST = 4;

    private static final int OPEN_MY_APPROVAL_REQUEST = 5;

    private static final int OPEN_EXPERT_APPLY_REQUEST = 6;

    private Button searchButton;

    private Button focusButton;

    private ClearEditText keywordEdit;

    private ImageView clearHistoryButton;

    private RelativeLayout historyTipLayout;

    private LinearLayout resultRoot;

    private ListViewEx hintList;

    private ListViewEx hotSearchList;

    private SerialSingleLayout tabLayout;

    private AverageGridLayout historyGridLayout;

    private LoadingView loadingView;

    private TextView hotTipView;

    private String keyword;

    private GestureDetector gestureDetector;

    private SearchCarFragment serialFragment;

    private SearchDiscountFragment discountFragment;

    private SearchNewsFragment newsFragment;

    /**
     * The order serial, discount, news matches the three counts given to setTabCounts and the tab
     * index from getCurrentOrderIndex.
     */
    public List<Fragment> tabFragments = new ArrayList<Fragment>();

    /**
     * Set only when a brand suggestion is tapped, and then sent with every later full search;
     * nothing in this class resets it.
     */
    private String brandId;

    private List<Car> hotCarList;

    private List<String> historyKeywords;

    private List<SearchTip> tipList;

    private SearchTipAdapter tipAdapter;

    private HotSearchAdapter hotAdapter;

    /**
     * Written by onSuccess2, read by the handler, and cleared on each state switch through
     * resetTabContents.
     */
    private SearchResult searchResult;
    /**
     * Holds the latest full search request; onSuccess2 and onError2 ignore any AUTO_SEARCH
     * response whose request is not this one, so an older search cannot overwrite a newer one.
     */
    private HttpRequest searchRequest;

    private InputMethodManager inputMethodManager;

    /**
     * Starts as SHOWING_MYSHOP_AND_APPROVE and changes only inside switchState.
     */
    private int currentState;

    /**
     * The lists are created here so listeners and handler cases never find them null, even before
     * onCreate has finished.
     */
    public SearchCarActivity() {
        hotCarList = new ArrayList<Car>();
        historyKeywords = new ArrayList<String>();
        tipList = new ArrayList<SearchTip>();
        currentState = SHOWING_MYSHOP_AND_APPROVE;
    }

    /**
     * Any touch that starts on the hint or hot list moves focus off the edit box and hides the
     * keyboard; returning false keeps the detector from consuming the event, so the list still
     * scrolls and takes clicks.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        focusAndHideKeyboard();
        return false;
    }

    /**
     * Flings are handled like onDown, and false leaves the event to the list.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        focusAndHideKeyboard();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Attaches the keyword the request was built from and records the request as searchRequest, so
     * callbacks can tell whether it is still current; searchType 1 is used for brand suggestions
     * together with brandId, and 0 otherwise.
     */
    private void requestSearch(int searchType) {
        HttpRequest request = ApiRequests.createAutoSearchRequest(keyword, searchType, brandId);
        searchRequest = request;
        request.setAttachment(keyword);
        sendRequest(request, this);
    }

    /**
     * The from value tells the detail screen where the tap came from: 4 for the hot list, 5 for a
     * suggestion.
     */
    private void openSerialDetail(Car car, int from) {
        Intent intent = new Intent(this, SerialDetailActivity.class);
        intent.putExtra("serial_id", car.getSerialId());
        intent.putExtra("serial_name", car.getSerialName());
        intent.putExtra("serial_from", from);
        startActivity(intent);
    }

    /**
     * Rebuilds the history grid from scratch: it copies words into historyKeywords, drops the old
     * chips and adds one single-line, ellipsized chip for each word; an empty list hides the tip
     * and the grid instead.
     */
    private void showHistory(List<String> words) {
        if (historyKeywords != null) {
            historyKeywords.clear();
            historyKeywords.addAll(words);
            if (historyKeywords.size() > 0) {
                historyGridLayout.removeAllViews();
                // Sizes scale with screen density: at density 2.0 each chip is 80 px tall and
                // padded 20 px on each side.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, (int) (AppConfig.getInstance().getDensity() * 40));
                int padding = (int) (10 * AppConfig.getInstance().getDensity());
                for (int i = 0; i < historyKeywords.size(); i++) {
                    TextView textView = new TextView(this);
                    textView.setText(historyKeywords.get(i));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setSingleLine();
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setPadding(padding, 0, padding, 0);
                    textView.setTextColor(getResources().getColorStateList(R.color.common_text_color));
                    textView.setBackgroundResource(R.drawable.common_item_selector);
                    historyGridLayout.addView(textView);
                }
                historyTipLayout.setVisibility(View.VISIBLE);
                historyGridLayout.setVisibility(View.VISIBLE);
            } else {
                historyTipLayout.setVisibility(View.GONE);
                historyGridLayout.setVisibility(View.GONE);
            }
        } else {
            historyTipLayout.setVisibility(View.GONE);
            historyGridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs a full search for keyword. externalData is true when the keyword came from history or a
     * suggestion, so it is written into the edit box instead of being saved to history. An empty
     * keyword does nothing.
     */
    private void search(boolean externalData, int searchType) {
        if (!TextUtils.isEmpty(keyword)) {
            Properties properties = new Properties();
            properties.put("keyword", keyword);
            if (externalData) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_search_history_click", properties);
                keywordEdit.setText(keyword);
                // 光标放在最后
                DeviceUtils.focusEditTextAtEnd(keywordEdit);
            } else {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_keyword_search", properties);
                // Saving the keyword and reading the history back run in a posted task; the
                // refreshed list returns as MSG_READ_HISTORY_DONE so the grid shows the new word.
                TaskHelper.postTask(new NamedRunnable() {
                    @Override
                    public String getThreadName() {
                        return SearchCarActivity.class.getSimpleName() + "searchButtonClick";
                    }

                    @Override
                    public void execute() {
                        com.tencent.qqcar.config.AppConfig.addSearchHistory(keyword, "");
                        List<String> words = com.tencent.qqcar.config.AppConfig.getSearchHistoryByKey("key");
                        handler.obtainMessage(MSG_READ_HISTORY_DONE, words).sendToTarget();
                    }
                });
            }

            // 搜索时把焦点从输入框转移到focusButton上
            focusButton.requestFocus();

            // Hides the keyboard before the switch so it does not cover the loading or result
            // views.
            DeviceUtils.hideKeyboardIfShowing(this);
            // Matching keywords go to switchState with one of the OPEN_ values, which opens
            // another screen and finishes this one instead of searching.
            if (keyword.length() == 4 && ("".equals(keyword) || "".equalsIgnoreCase(keyword))) {
                switchState(OPEN_MY_SHOP_REQUEST);
            } else if (keyword.length() == 4 && ("".equals(keyword) || "".equalsIgnoreCase(keyword))) {
                switchState(OPEN_MY_APPROVAL_REQUEST);
            } else if (keyword.length() == 6 && "\u6211\u8981\u7533\u8bf7\u4e13\u5bb6".equals(keyword)) {
                switchState(OPEN_EXPERT_APPLY_REQUEST);
            } else {
                // The state is set to SEARCHING before the request goes out, because the handler
                // shows loading and results only while that state holds.
                switchState(SEARCHING);
                handler.sendEmptyMessage(MSG_SEARCH_BEGIN);
                requestSearch(searchType);
            }
        }
    }

    /**
     * Finds all views, puts the history and hot-tip header above the hot list, and builds the
     * tabs; it must run after setContentView and before bindListeners.
     */
    private void getNewsId() {
        keywordEdit = (ClearEditText) findViewById(R.id.search_car_keyword_edit);
        searchButton = (Button) findViewById(R.id.search_car_btn);
        focusButton = (Button) findViewById(R.id.search_focus_btn);

        View headerView = View.inflate(this, R.layout.view_car_search_header, null);
        historyTipLayout = (RelativeLayout) headerView.findViewById(R.id.search_car_history_tip);
        clearHistoryButton = (ImageView) headerView.findViewById(R.id.search_car_history_clearbtn);
        historyGridLayout = (AverageGridLayout) headerView.findViewById(R.id.history_grid_layout);
        hotTipView = (TextView) headerView.findViewById(R.id.search_car_hot_tip);
        hotSearchList = (ListViewEx) findViewById(R.id.hot_search_list);
        hintList = (ListViewEx) findViewById(R.id.search_car_hint_list);

        loadingView = (LoadingView) findViewById(R.id.search_car_loadingView);
        loadingView.setEmptyImage(R.drawable.ic_no_search_result);
        loadingView.setEmptyText(getString(R.string.search_car_empty));

        keywordEdit.setDrawableLeftIconVisible(true);

        resultRoot = (LinearLayout) findViewById(R.id.search_result_root);
        tabLayout = (SerialSingleLayout) findViewById(R.id.search_tab_layout);
        // Because of this header, positions in the hot list are one ahead of the hotCarList
        // indexes.
        hotSearchList.addHeaderView(headerView);

        initTabs();
    }

    /**
     * Sets the state first, clears all tab contents, then shows only the views for the new state;
     * the single list to show is made visible at the end, so each case only hides the others.
     */
    private void switchState(int state) {
        currentState = state;

        ListViewEx listViewEx = null;
        resetTabContents();
        switch (currentState) {
            case SHOWING_MYSHOP_AND_APPROVE:
                loadingView.setVisibility(View.GONE);
                hintList.setVisibility(View.GONE);
                resultRoot.setVisibility(View.GONE);
                listViewEx = hotSearchList;
                break;

            // Marks the app config initialized before it opens the shop home page and finishes.
            case OPEN_MY_SHOP_REQUEST:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_myshop_search");
                AppConfig.getInstance().markInitialized();
                Intent t1 = new Intent(SearchCarActivity.this, ShopHomeActivity.class);
                startActivity(t1);
                finish();
                break;

            case OPEN_MY_APPROVAL_REQUEST:
                // 打开我的审批
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_myapproval_search");
                openApprovalPage();
                finish();
                break;

            // Opens a web page at the URL from ApiRequests.getCommunityExpertUrl through the login
            // redirect helper, then finishes.
            case OPEN_EXPERT_APPLY_REQUEST:
                Intent apply = new Intent(SearchCarActivity.this, CommonWebPageActivity.class);
                WebViewEntity.Builder builder = new WebViewEntity.Builder();
                builder.setUrl(ApiRequests.getCommunityExpertUrl());
                apply.putExtra("web_entity", builder.build());
                AppHelper.startLoginRedirect(this, apply);
                finish();
                break;

            case SHOWING_RESULT_LIST:
                loadingView.setVisibility(View.GONE);
                hotSearchList.setVisibility(View.GONE);
                resultRoot.setVisibility(View.GONE);
                listViewEx = hintList;
                break;

            // Hides both the hot list and the hint list; MSG_SEARCH_BEGIN then switches the
            // loading view to its spinner.
            case SEARCHING:
                loadingView.setVisibility(View.VISIBLE);
                resultRoot.setVisibility(View.GONE);
                hotSearchList.setVisibility(View.GONE);
                hintList.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        if (listViewEx != null) {
            listViewEx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the three tab fragments once and hands them to a tab controller tied to tabLayout
     * and the tab content container.
     */
    private void initTabs() {
        serialFragment = new SearchCarFragment();
        discountFragment = new SearchDiscountFragment();
        newsFragment = new SearchNewsFragment();
        tabFragments.add(serialFragment);
        tabFragments.add(discountFragment);
        tabFragments.add(newsFragment);
        new FragmentTabController(this, tabFragments, R.id.search_tab_content).setupWithLayout(tabLayout);
    }

    /**
     * Wires clicks, touches and text events; the text listener uses tipAdapter, which is only
     * created later in loadInitialData.
     */
    private void bindListeners() {
        clearHistoryButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        hintList.setOnItemClickListener(this);
        // Touches on the hint list go to the gesture detector so focus drops and the keyboard
        // hides.
        hintList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }

        });
        // Retry resends the full search for the current keyword with type 0, dropping any brand
        // search type used before.
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_SEARCH_BEGIN);
                requestSearch(0);
            }

        });
        // Although the interface is named for long clicks, it is registered as the grid's item
        // click; the index comes from the tapped chip's tag, and an empty keyword from the lookup
        // is ignored.
        historyGridLayout.setOnItemClickListener(new ItemLongClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {
                int index = (Integer) view.getTag();
                keyword = ListUtils.safeGet(historyKeywords, index);
                if (!TextUtils.isEmpty(keyword)) {
                    search(true, 0);
                }
            }

        });
        hotSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so position 1 maps to hotCarList index 0; a null
                // result from the lookup is ignored.
                Car car = ListUtils.safeGet(hotCarList, position - 1);
                if (car == null) {
                    return;
                }
                Properties properties = new Properties();
                properties.put("serialname", car.getSerialName());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_hotsearch_click", properties);
                openSerialDetail(car, 4);
            }

        });
        hotSearchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });
        // Several IME actions count as submit; the method always returns true and consumes the
        // action, so the editor does not also run its default handling.
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_GO) {
                    search(false, 0);
                }
                return true;
            }

        });
        // Each change trims the text and clears old tips at once, then either shows the suggestion
        // list and asks for new tips or goes back to the idle view when the text is empty.
        keywordEdit.setOnTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onTextChanged2(final CharSequence s, int start, int before, int count) {
                keyword = s.toString().trim();
                tipList.clear();
                tipAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(keyword)) {
                    switchState(SHOWING_RESULT_LIST);
                    requestAutoSearch();
                } else {
                    switchState(SHOWING_MYSHOP_AND_APPROVE);
                }
            }

            @Override
            public void onFocusChanged(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * Sets up the adapters, shows the idle state, then loads saved hot cars and history in a
     * posted task that reports back through two messages.
     */
    private void loadInitialData() {
        // 加载时进入搜索时焦点回到输入框
        keywordEdit.requestFocus();
        tipAdapter = new SearchTipAdapter(this, tipList);
        hintList.setAdapter(tipAdapter);

        hotAdapter = new HotSearchAdapter(this);
        hotSearchList.setAdapter(hotAdapter);

        switchState(SHOWING_MYSHOP_AND_APPROVE);

        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return SearchCarActivity.class.getSimpleName() + "initData";
            }

            @Override
            public void execute() {
                HotSearchList list = com.tencent.qqcar.config.AppConfig.getHotSearchList();
                // A missing or empty saved list leaves hotCarList as the empty list from the
                // constructor, so refreshHotList hides the hot section.
                if (list != null && list.getHotList() != null && list.getHotList().size() > 0) {
                    hotCarList = list.getHotList();
                }
                List<String> words = com.tencent.qqcar.config.AppConfig.getSearchHistoryByKey("key");

                handler.sendEmptyMessage(MSG_HOT_SEARCH_DONE);
                handler.obtainMessage(MSG_READ_HISTORY_DONE, words).sendToTarget();
            }
        });
    }

    /**
     * Shows the hot tip and list only when cars exist, and passes the cars to the adapter.
     */
    private void refreshHotList() {
        if (hotCarList != null && hotCarList.size() > 0) {
            hotTipView.setVisibility(View.VISIBLE);
            hotSearchList.setVisibility(View.VISIBLE);
            hotAdapter.setCars(hotCarList);
        } else {
            hotTipView.setVisibility(View.GONE);
            hotSearchList.setVisibility(View.GONE);
        }
    }

    /**
     * The attachment is the keyword that was sent, so onSuccess2 can drop tips for text the user
     * has since changed.
     */
    private void requestAutoSearch() {
        HttpRequest request = ApiRequests.createCarSearchRequest(keyword);
        request.setAttachment(keyword);
        sendRequest(request, this);
    }

    /**
     * Does nothing until initTabs has created all three fragments; after that it clears the stored
     * result and every tab.
     */
    private void resetTabContents() {
        if (serialFragment == null || discountFragment == null || newsFragment == null) {
            return;
        }

        if (searchResult != null) {
            searchResult.clear();
        }
        serialFragment.resetSearch();
        discountFragment.clearResults();
        newsFragment.clearResults();
    }

    private void openApprovalPage() {
        Intent intent = new Intent(this, ShopWebCustomActivity.class);
        intent.putExtra("web_type", 3);
        startActivity(intent);
    }

    /**
     * Does nothing before the views are bound; focus moves to focusButton first, then the keyboard
     * is hidden.
     */
    private void focusAndHideKeyboard() {
        if (focusButton != null) {
            focusButton.requestFocus();
            hideKeyboard();
        }
    }

    /**
     * The input manager is fetched once and cached; nothing happens when no view has focus.
     */
    private void hideKeyboard() {
        if (getCurrentFocus() != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * CAR_SEARCH failures post MSG_AUTO_SEARCH_FAILED; full search failures for the current
     * request show the offline view on no connection or timeout, and the generic error view
     * otherwise.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.CAR_SEARCH.equals(request.getTag())) {
            handler.sendEmptyMessage(MSG_AUTO_SEARCH_FAILED);
        } else if (HttpTagDispatch.HttpTag.AUTO_SEARCH.equals(request.getTag()) && request == searchRequest) {
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(MSG_SEARCH_OFFLINE);
            } else {
                handler.sendEmptyMessage(MSG_SEARCH_RETRY);
            }
        }
    }

    /**
     * CAR_SEARCH results carry a tip list, while AUTO_SEARCH results carry a SearchResult and
     * count only when the request is still searchRequest.
     */
    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTagDispatch.HttpTag.CAR_SEARCH.equals(request.getTag())) {
            String filterString = (String) request.getAttachment();
            // For example, a response made for "ab" is dropped once keyword has become "abc", so
            // the tips never lag behind the text.
            if (TextUtils.isEmpty(filterString) || !filterString.equals(keyword)) {
                return;
            }
            List<SearchTip> list = (ArrayList<SearchTip>) data;
            if (list == null) {
                return;
            }
            handler.obtainMessage(MSG_AUTO_SEARCH_DONE, list).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.AUTO_SEARCH.equals(request.getTag()) && request == searchRequest) {
            // A null or invalid result goes straight to the empty view; the handler still checks
            // the state before it shows either view.
            searchResult = (SearchResult) data;
            if (searchResult == null || !searchResult.isValidated()) {
                handler.sendEmptyMessage(MSG_SEARCH_EMPTY_TIPS);
                return;
            }
            handler.obtainMessage(MSG_SEARCH_DONE).sendToTarget();
        }
    }

    /**
     * Passing 0 and 0 turns off the closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Because super is not called, the activity writes no state into the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    /**
     * The order is gesture detector, layout, view lookup and tabs, listeners, then initial data,
     * because each step uses what the earlier ones made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, this);
        setContentView(R.layout.activity_car_search);
        getNewsId();
        bindListeners();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing all callbacks and messages stops pending async results from reaching the
            // handler after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The clear button empties history in memory and on screen at once, while storage is cleared
     * in a posted task; the search button works as cancel and closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_car_history_clearbtn:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_clear_history");
                TaskHelper.postTask(new NamedRunnable() {
                    @Override
                    public String getThreadName() {
                        return SearchCarActivity.class.getSimpleName() + "onClick";
                    }

                    @Override
                    public void execute() {
                        com.tencent.qqcar.config.AppConfig.clearSearchHistory("key");
                    }
                });
                historyKeywords.clear();
                historyGridLayout.removeAllViews();
                historyTipLayout.setVisibility(View.GONE);
                break;

            case R.id.search_car_btn:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_search_cancel_button_click");
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * A brand tip runs a brand search with the tip's id as brandId and type 1; any other tip opens
     * that series' detail page directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchTip tip = ListUtils.safeGet(tipList, position);
        if (tip == null) {
            return;
        }
        Properties properties = new Properties();
        properties.put("suggestKeyWord", tip.getSerialName());
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_search_suggest_click", properties);

        if (tip.isBrand()) {
            keyword = tip.getSerialName();
            brandId = tip.getSerialId();
            search(true, 1);
        } else {
            Car car = new Car(tip.getSerialId(), tip.getSerialName());
            openSerialDetail(car, 5);
        }
    }

}
