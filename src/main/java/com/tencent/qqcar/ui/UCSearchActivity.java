/*
 * Runs a used-car search screen that shows hot cars and search history until the user types, then
 * switches to a list of suggestions fetched over HTTP as the text changes. Cache and history reads
 * run on background tasks, which post their results to a main-thread Handler that updates the
 * lists. A suggestion reply is shown only if its request keyword still equals the current keyword,
 * so out-of-order replies are dropped. A chosen keyword or car is either returned to the caller as
 * the activity result (searchFrom 0) or passed to UCarResultActivity, and the screen then
 * finishes.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ItemLongClickListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.CacheModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.SearchTip;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.HotSearchAdapter;
import com.tencent.qqcar.ui.adapter.SearchTipAdapter;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 二手车搜索页
 */
@SuppressLint("ClickableViewAccessibility")
public class UCSearchActivity extends BaseActivity implements OnGestureListener, OnClickListener, OnItemClickListener {
    /**
     * Message codes used between the background tasks and network callbacks (senders) and
     * SearchMessageCallback (receiver) on the main thread.
     */
    private static final int MESSAGE_SHOW_SUGGEST_TIP = 0x101;
    private static final int MESSAGE_SHOW_HISTORY = 0x103;
    private static final int MESSAGE_HOT_SEARCH_REFRESH = 0x104;
    private static final int MESSAGE_SHOW_SUGGEST_FAILED = 0x106;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper;
     * background tasks post here instead of touching views directly.
     */
    private Handler handler = new Handler(new SearchMessageCallback());
    // 搜索页头部控件
    private RelativeLayout historyTipLayout;
    private ImageView historyClearButton;
    private TextView hotTipView;
    // 搜索页面控件
    private ClearEditText keywordEdit;
    private Button searchButton;
    private ListViewEx hotSearchList;
    private ListViewEx hintList;
    private Button focusButton;
    // 历史搜索图层
    private AverageGridLayout historyGridLayout;
    private GestureDetector gestureDetector;
    // data list
    private List<Car> carList;// 热门车
    private List<String> historyList;// 历史搜索
    private List<SearchTip> suggestTips;// 搜索建议
    // data adapter
    private SearchTipAdapter suggestAdapter;
    private HotSearchAdapter hotSearchAdapter;
    private InputMethodManager inputMethodManager;
    // 当前搜索界面:1-热门，2-联想词
    private int listMode;
    // 搜索词
    private String keyword;
    //搜索入口：0-返回结果给调用页，其他-打开结果页
    private int searchFrom;


    /**
     * The lists are created here, before onCreate, so the adapters and callbacks always get
     * non-null lists; listMode starts at 1, the hot-car view.
     */
    public UCSearchActivity() {
        carList = new ArrayList<>();
        historyList = new ArrayList<>();
        suggestTips = new ArrayList<>();
        listMode = 1;
    }

    /**
     * Binds the views and inflates the history/hot-tip header, then adds it to hotSearchList.
     * onCreate calls this before loadInitialData sets the adapter, so the header is added first.
     */
    private void getNewsId() {
        // 编辑框
        keywordEdit = (ClearEditText) findViewById(R.id.search_car_keyword_edit);
        // 搜索
        searchButton = (Button) findViewById(R.id.search_car_btn);
        // 焦点
        focusButton = (Button) findViewById(R.id.search_focus_btn);

        // 头部布局
        View headerView = View.inflate(this, R.layout.view_car_search_header, null);
        historyTipLayout = (RelativeLayout) headerView.findViewById(R.id.search_car_history_tip);
        historyClearButton = (ImageView) headerView.findViewById(R.id.search_car_history_clearbtn);
        historyGridLayout = (AverageGridLayout) headerView.findViewById(R.id.history_grid_layout);
        hotTipView = (TextView) headerView.findViewById(R.id.search_car_hot_tip);
        hotSearchList = (ListViewEx) findViewById(R.id.hot_search_list);
        hintList = (ListViewEx) findViewById(R.id.search_car_hint_list);

        // Shows the ClearEditText's left icon, set once here while binding views.
        keywordEdit.setDrawableLeftIconVisible(true);
        hotSearchList.addHeaderView(headerView);
    }

    /**
     * Wires all user input: text changes drive the suggestion flow, IME actions and history taps
     * drive search(), and touches on either list move focus away from the edit box.
     */
    private void bindListeners() {
        historyClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        hintList.setOnItemClickListener(this);
        // Returns what the gesture detector returns. onDown and onFling only clear focus and
        // return false, so the list still receives the touch for scrolling and item clicks.
        hintList.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector == null) {
                    return false;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Uses the tapped child's tag as an index into historyList. Indexes outside 0..size-1 are
        // ignored, and a valid one becomes the keyword for a history search.
        historyGridLayout.setOnItemClickListener(new ItemLongClickListener() {
            @Override
            public void onItemLongClick(View child, int position) {
                Object object = child.getTag();
                int positionTag = (Integer) object;
                if (positionTag < 0 || positionTag >= historyList.size())
                    return;
                keyword = historyList.get(positionTag);
                search(true);
            }
        });
        // 热门搜索列表点击事件
        hotSearchList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the header view takes position 0 in hotSearchList. Tapping
                // the first car row gives position 1, which maps to carList index 0. The null
                // check returns early when no car is found for the position.
                Car car = ListUtils.getItem(carList, position - 1);
                if (car == null)
                    return;
                // 统计
                Properties properties = new Properties();
                properties.put("serialName", car.getSerialName());
                properties.put("serialId", car.getSerialId());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_search_hotSearch", properties);
                Intent intent = new Intent();
                intent.putExtra("ucar_obj", car);
                // Same branch as returnKeyword and the suggestion click: searchFrom 0 hands the
                // car back to the caller; any other value opens the result page. Both paths then
                // finish.
                if (searchFrom == 0) {
                    // 返回到调用页
                    setResult(RESULT_OK, intent);
                } else {
                    intent.setClass(UCSearchActivity.this, UCarResultActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        // 触屏监听
        hotSearchList.setOnTouchListener(new OnTouchListener() {
            // Returns false after clearing focus, so the list's own scrolling and item clicks
            // still run.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                return false;
            }
        });
        // 回车键监听
        keywordEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these IME actions, including IME_NULL from a hardware Enter key, starts a
                // typed search. Returning true on every action consumes it, so the IME's default
                // behaviour such as moving focus never runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    search(false);
                }
                return true;
            }
        });
        keywordEdit.setOnTextChangedListener(new ClearEditText.TextChangeListener() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus) {

            }

            @Override
            public void onTextChanged2(CharSequence s, int start, int before, int count) {
                updateKeyword();
            }

            /**
             * 更新keyword变量，并刷新联想词列表
             */
            private void updateKeyword() {
                // Trims the text so input made only of spaces counts as empty and returns the
                // screen to the hot list.
                keyword = keywordEdit.getText().toString();
                keyword = keyword.trim();

                // Suggestions for the previous text are cleared at once, so old tips never stay
                // visible while a new request is in flight.
                suggestTips.clear();
                suggestAdapter.notifyDataSetChanged();

                if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
                    switchList(2);
                    requestSuggest();
                } else {
                    switchList(1);
                }
            }
        });
    }

    /**
     * searchFrom defaults to 0 (return result to the caller) when the extra is absent. Adapters
     * are created here, after bindListeners, and before any text change can reach updateKeyword.
     */
    private void loadInitialData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("ucar_search_from")) {
                searchFrom = intent.getIntExtra("ucar_search_from", 0);
            } else {
                searchFrom = 0;
            }
        } else {
            finish();
        }

        keywordEdit.requestFocus();

        suggestAdapter = new SearchTipAdapter(this, suggestTips);
        hintList.setAdapter(suggestAdapter);
        hotSearchAdapter = new HotSearchAdapter(this);
        hotSearchList.setAdapter(hotSearchAdapter);

        // 切换UI到热门列表
        switchList(1);

        // Runs off the main thread. carList is replaced there, and the Handler messages then queue
        // the hot-list refresh ahead of the history display, so the UI reads the new list.
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                // 读取缓存的热门车列表
                CacheModel<List<Car>> cacheModel = CarDataCache.loadUcarRecommend(AppConfig.getInstance().getLocationCity()
                        .getCityid());
                if (cacheModel != null)
                    carList = cacheModel.getData();

                // 读取缓存搜索记录
                List<String> list = com.tencent.qqcar.config.AppConfig.getSearchHistoryByKey("uc_key");
                handler.sendEmptyMessage(MESSAGE_HOT_SEARCH_REFRESH);
                handler.obtainMessage(MESSAGE_SHOW_HISTORY, list).sendToTarget();
            }

            @Override
            public String getThreadName() {
                return UCSearchActivity.class.getSimpleName() + ".initData";
            }
        });
    }

    /**
     * 刷新热门搜索列表
     */
    private void refreshHotSearch() {
        // With no cached cars, the tip is hidden and the adapter gets null. hotSearchList itself
        // stays visible, so the header with history can still show.
        if (carList != null && carList.size() > 0) {
            // 热门搜索
            hotTipView.setVisibility(View.VISIBLE);
            hotSearchList.setVisibility(View.VISIBLE);

            hotSearchAdapter.setShowChange(false);
            hotSearchAdapter.setCars(carList);
        } else {
            hotTipView.setVisibility(View.GONE);
            hotSearchAdapter.setCars(null);
        }
    }

    /**
     * Mode 1 shows the hot list and hides the suggestion list; mode 2 does the reverse. Any other
     * value only stores listMode and leaves visibility unchanged.
     */
    private void switchList(int mode) {
        listMode = mode;

        switch (listMode) {
            case 1:// 热门
                hintList.setVisibility(View.GONE);
                hotSearchList.setVisibility(View.VISIBLE);
                break;
            case 2:// 联想词
                hotSearchList.setVisibility(View.GONE);
                hintList.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Runs on the main thread and returns true for every message. Nothing is touched once the
     * activity is finishing, so late background results are discarded.
     */
    private class SearchMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MESSAGE_SHOW_SUGGEST_TIP:
                    // A reply can arrive after the user has cleared the box (mode 1). In that case
                    // the tips are emptied instead of shown, so an old reply cannot refill the
                    // hidden list.
                    if (listMode != 2) {
                        if (suggestAdapter == null)
                            break;
                        suggestTips.clear();
                        suggestAdapter.notifyDataSetChanged();
                    } else {
                        // Replaces rather than appends, so the list always holds the tips for one
                        // keyword only.
                        List<SearchTip> list = (List<SearchTip>) msg.obj;
                        suggestTips.clear();
                        if (list != null && list.size() > 0)
                            suggestTips.addAll(list);
                        suggestAdapter.notifyDataSetChanged();
                    }

                    break;
                case MESSAGE_SHOW_HISTORY:
                    if (msg.obj != null && msg.obj instanceof List<?>) {
                        List<String> list = (List<String>) msg.obj;
                        showHistory(list);
                    }
                    break;
                case MESSAGE_HOT_SEARCH_REFRESH:
                    // 刷新热门搜索
                    refreshHotSearch();
                    break;

            }
            return true;
        }

    }

    /**
     * 显示历史搜索记录
     *
     * @param list 历史搜索数据列表
     */
    private void showHistory(List<String> list) {
        // list must be non-null because addAll is called on it; both callers pass only non-null
        // lists. The grid is rebuilt from scratch on each call, so repeated calls do not duplicate
        // entries.
        int visibility = View.GONE;
        if (historyList != null) {
            historyList.clear();
            historyList.addAll(list);
            if (historyList.size() > 0) {
                visibility = View.VISIBLE;
                historyGridLayout.removeAllViews();

                // Converts dp to pixels with the screen density. At density 3.0 each item is 120
                // px tall with 30 px side padding. One params object is shared by every TextView
                // in the loop.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (40 * AppConfig.getInstance().getDensity()));
                int paddingLeft = (int) (10 * AppConfig.getInstance().getDensity());
                for (int i = 0; i < historyList.size(); i++) {
                    TextView textView = new TextView(this);
                    textView.setText(historyList.get(i));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
                    textView.setSingleLine();
                    textView.setLayoutParams(lp);
                    textView.setGravity(Gravity.CENTER);
                    textView.setEllipsize(TruncateAt.END);
                    textView.setPadding(paddingLeft, 0, paddingLeft, 0);
                    textView.setTextColor(getResources().getColorStateList(R.color.common_tab_text_color_selector));
                    textView.setBackgroundResource(R.drawable.common_item_selector);
                    historyGridLayout.addView(textView);
                }
            }
        }
        //设置历史区域显示
        historyTipLayout.setVisibility(visibility);
        historyGridLayout.setVisibility(visibility);
    }

    // 搜索
    private void search(boolean isHistory) {
        // 搜索数据
        if (!TextUtils.isEmpty(keyword)) {
            Properties properties = new Properties();
            properties.put("keyword", keyword);
            if (isHistory) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_search_recentSearchRec", properties);
                keywordEdit.setText(keyword);
                // 光标移到最后
                DeviceUtils.focusEditTextAtEnd(keywordEdit);
            } else {
                // 统计关键字搜索
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_search_inputKeyWord_search", properties);
                // 添加到历史
                TaskHelper.postTask(new NamedRunnable() {

                    @Override
                    public void execute() {
                        // Reads the keyword field when the task runs, not when it was posted. The
                        // refreshed history message usually arrives after finish and is then
                        // dropped by the Handler callback.
                        com.tencent.qqcar.config.AppConfig.addSearchHistory(keyword, "uc_key");
                        List<String> list = com.tencent.qqcar.config.AppConfig.getSearchHistoryByKey("uc_key");
                        handler.obtainMessage(MESSAGE_SHOW_HISTORY, list).sendToTarget();
                    }

                    @Override
                    public String getThreadName() {
                        return UCSearchActivity.class.getSimpleName() + ".searchButtonClick";
                    }
                });
            }
            // Moves focus off the edit box before the keyboard is hidden.
            focusButton.requestFocus();
            // 收起键盘
            DeviceUtils.hideKeyboardIfShowing(this);
            returnKeyword();
        }
    }

    /**
     * 返回车关键字信息
     */
    private void returnKeyword() {
        // searchFrom 0 returns the keyword to the calling activity as RESULT_OK; any other value
        // opens UCarResultActivity with it. Both paths then finish this screen.
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        if (searchFrom == 0) {
            // 返回到调用页
            setResult(RESULT_OK, intent);
        } else {
            intent.setClass(this, UCarResultActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 请求搜索提示列表
     */
    private void requestSuggest() {
        // Attaches the keyword sent with the request so onSuccess2 can match the reply. For
        // example, if "ab" is sent and the user then types "abc", the "ab" reply fails the equals
        // check and is dropped.
        HttpRequest request = ApiRequests.createUcarSearchHintRequest(keyword);
        request.setAttachment(keyword);
        sendRequest(request, this);
    }

    /**
     * Focus moves to focusButton so the edit box loses it, then the keyboard is hidden.
     */
    private void clearFocus() {
        if (focusButton != null) {
            focusButton.requestFocus();
            hideKeyboard();
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Skips hiding when no view has focus, because the window token comes from the focused
        // view. The service is looked up once and cached. HIDE_NOT_ALWAYS leaves a keyboard the
        // user forced open visible.
        if (getCurrentFocus() != null) {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        // Only failures of the suggestion request, tagged CAR_SEARCH, are passed on as
        // MESSAGE_SHOW_SUGGEST_FAILED.
        Object tag = request.getTag();
        if (HttpTagDispatch.HttpTag.CAR_SEARCH.equals(tag)) {
            handler.sendEmptyMessage(MESSAGE_SHOW_SUGGEST_FAILED);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        Object tag = request.getTag();
        if (HttpTagDispatch.HttpTag.CAR_SEARCH.equals(tag)) {
            // Compares the attachment with the current trimmed keyword; replies for any older text
            // are ignored. Matching results are posted to the Handler rather than applied here.
            String attachment = (String) request.getAttachment();
            if (!TextUtils.isEmpty(attachment) && attachment.equals(keyword)) {
                ArrayList<SearchTip> results = (ArrayList<SearchTip>) object;
                if (results != null) {
                    handler.obtainMessage(MESSAGE_SHOW_SUGGEST_TIP, results).sendToTarget();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish to turn off the exit transition, and it covers every path that
        // closes this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_car_history_clearbtn:// 清空历史
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_search_clearRec");
                // The stored history is cleared on a background task, while the in-memory list and
                // the views are cleared at once on the main thread.
                TaskHelper.postTask(new NamedRunnable() {

                    @Override
                    public void execute() {
                        com.tencent.qqcar.config.AppConfig.clearSearchHistory("uc_key");
                    }

                    @Override
                    public String getThreadName() {
                        return UCSearchActivity.class.getSimpleName() + ".onClick";
                    }
                });
                historyList.clear();
                historyGridLayout.removeAllViews();
                historyTipLayout.setVisibility(View.GONE);
                break;
            // This button only closes the screen; it does not run a search or return a keyword.
            case R.id.search_car_btn:// 搜索
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detector must exist before bindListeners attaches the touch listener that forwards
        // to it. The layout must be set before the views are bound, and the views before the
        // listeners and adapters.
        gestureDetector = new GestureDetector(this, this);
        setContentView(R.layout.activity_ucar_search);

        getNewsId();
        bindListeners();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message, so posts from background tasks are not
            // handled after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    //-----------------------------------------GestureListener监听 begin--------------------------------------------------

    @Override
    public boolean onDown(MotionEvent e) {
        // Any touch starting on the suggestion list drops focus from the edit box and hides the
        // keyboard. Returning false leaves the event to the list.
        clearFocus();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling on the suggestion list also hides the keyboard.
        clearFocus();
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

    //--------------------------GestureListener监听 end-----------------------------------------------------------

    //--------------------------列表监听---------------------------------------------------------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // hintList has no header, so position indexes suggestTips directly. The null check returns
        // early when no tip is found for the position.
        SearchTip tip = ListUtils.getItem(suggestTips, position);
        if (tip == null)
            return;
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_usedCar_search_suggest_search");
        // Builds a Car with only the brand id, serial id and serial name from the tip. It is
        // passed as "ucar_obj", the same extra key the hot-list click uses.
        Car car = new Car();
        car.setBrandId(tip.getBrandId());
        car.setSerialId(tip.getSerialId());
        car.setSerialName(tip.getSerialName());

        Intent intent = new Intent();
        intent.putExtra("ucar_obj", car);
        if (searchFrom == 0) {
            // 返回到调用页
            setResult(RESULT_OK, intent);
        } else {
            intent.setClass(this, UCarResultActivity.class);
            startActivity(intent);
        }
        finish();
    }

    //-----------------------------------------end-----------------------------------------------



}
