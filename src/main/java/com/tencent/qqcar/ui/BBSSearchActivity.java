/*
 * Runs a community-forum keyword search screen that switches between a default panel
 * (search-history chips and hot topic tags) and a paged result list. The editor action, a history
 * selection, retry and load-more all set keyword and pageIndex and then call requestSearchResult.
 * The HTTP callbacks onSuccess2 and onError2 work out resultTotal and hasMore and post messages to
 * a Handler whose callback updates the views on the main thread. Background tasks run through
 * TaskHelper to read and write stored history and cached hot tags via AppConfig, and they report
 * back through the same Handler. The result-view messages only act while viewState is 2, so a late
 * reply cannot redraw a hidden result panel.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ItemLongClickListener;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BBSArticle;
import com.tencent.qqcar.model.BBSArticleListResp;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.BBSMainAdapter;
import com.tencent.qqcar.ui.adapter.BbsHotTagAdapter;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.LoadingView.ShowType;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 社区搜索
 */
public class BBSSearchActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        AdapterView.OnItemClickListener, ItemLongClickListener {
    @BindView(R.id.bbs_search_keyword_edit)
    ClearEditText mEditInputEdit;
    @BindView(R.id.bbs_search_car_cancel_btn)
    Button mCancleButton;
    @BindView(R.id.bbs_search_focus_btn)
    Button mFocusButton;

    @BindView(R.id.bbs_search_default_layout_ll)
    View mDefaultHotLayout;
    @BindView(R.id.search_car_history_tip)
    RelativeLayout mHistoryTitleLayout;
    @BindView(R.id.search_car_history_clearbtn)
    ImageView mClearHistoryBtn;
    @BindView(R.id.search_car_hot_tip)
    TextView mHistoryHotText;
    @BindView(R.id.history_grid_layout)
    AverageGridLayout mHistoryListLayout;
    @BindView(R.id.bbs_search_list_lv)
    ListViewEx mHotTagListView;
    @BindView(R.id.bbs_search_result_layout_rl)
    View mResultLayout;
    @BindView(R.id.bbs_search_result_loading_view)
    LoadingView mLoadingView;
    @BindView(R.id.bbs_search_result_header_tv)
    TextView mResultHeaderText;
    @BindView(R.id.bbs_search_result_list_pl)
    PullRefreshListView mResultListView;
    /**
     * Topics shown in the hot tag list. The list is replaced only when a non-empty list arrives,
     * so an empty or failed fetch keeps the cached tags.
     */
    private List<BBSTopic> hotTopics = new ArrayList<BBSTopic>();
    /**
     * The same list object is handed to resultAdapter in initData, so it is always changed in
     * place and followed by notifyDataSetChanged, never reassigned.
     */
    private List<BBSArticle> resultArticles = new ArrayList<BBSArticle>();
    private BbsHotTagAdapter hotTagAdapter;
    private BBSMainAdapter resultAdapter;
    private GestureDetector gestureDetector;
    /**
     * One-based page number. Page 1 replaces the result list and higher pages append to it.
     * Load-more increments it before requesting, and onError2 steps it back when that page fails.
     */
    private int pageIndex = 1;
    /**
     * The latest search request. Replies whose request object differs are dropped, so a slow reply
     * for an older keyword cannot overwrite newer results.
     */
    private HttpRequest searchRequest;
    /**
     * Server-side total from the first page. It feeds the header text and the search-ok stat
     * event.
     */
    private int resultTotal = 0;
    private String keyword = "";
    /**
     * Recomputed on every search reply by comparing the server total with the number of articles
     * received so far.
     */
    private boolean hasMore = true;
    /**
     * 1 means the default panel is shown and 2 means the result panel is shown. Only showState
     * assigns it.
     */
    private int viewState = 1;

    private List<String> historyKeywords = new ArrayList<String>();    // 搜索历史

    /**
     * Message codes are used only to select a branch in ResultHandlerCallback.
     */
    private static final int WHAT_RESET_RESULT_VIEW = 256;
    private static final int WHAT_REFRESH_HISTORY_AND_TAGS = 257;
    private static final int WHAT_REFRESH_RESULT = 258;
    private static final int WHAT_REFRESH_RESULT_MORE = 259;
    private static final int WHAT_REFRESH_HOT_TAGS = 260;
    private static final int WHAT_REFRESH_HISTORY = 261;

    private static final int WHAT_SHOW_RESULT_EMPTY = 262;
    private static final int WHAT_SHOW_RESULT_NETWORK_ERROR = 263;
    private static final int WHAT_SHOW_RESULT_ERROR = 264;

    /**
     * The Handler is built while the activity is constructed on the main thread, so the work
     * posted from background tasks and HTTP callbacks runs there.
     */
    private Handler handler = new Handler(new ResultHandlerCallback());

    /**
     * Applies each posted message to the views. Every branch returns true, so the Handler treats
     * all message codes as consumed.
     */
    private class ResultHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity is finishing, messages are swallowed without touching views.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case WHAT_RESET_RESULT_VIEW:
                    // Hides the old list and shows the loading spinner while a first page is being
                    // fetched.
                    if (viewState == 2) {
                        mResultListView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(ShowType.LOADING);
                    }
                    break;
                case WHAT_REFRESH_HISTORY_AND_TAGS:
                    refreshHistory();
                    refreshHotTags();
                    break;
                case WHAT_REFRESH_RESULT:
                    // 搜索结果
                    if (viewState == 2) {
                        // Holds resp.getArticleList() as put there by onSuccess2 for page 1.
                        List<BBSArticle> tempList = (List<BBSArticle>) msg.obj;
                        if (tempList != null && tempList.size() > 0) {
                            mResultListView.setVisibility(View.VISIBLE);
                            mLoadingView.setVisibility(View.GONE);
                            mLoadingView.switchShowType(ShowType.LIST);
                            // resultTotal was set in onSuccess2 before this message was obtained,
                            // so the header matches this reply.
                            mResultHeaderText.setText(getString(R.string.bbs_search_result_total, resultTotal));
                            mResultListView.setLoadStatus(hasMore, false);
                            // Clears the list first because this is page 1, which replaces any
                            // earlier results.
                            resultArticles.clear();
                            resultArticles.addAll(tempList);
                            resultAdapter.notifyDataSetChanged();
                            Properties properties = new Properties();
                            properties.put("rescount", "" + resultTotal);
                            StatReporter.trackEvent(BBSSearchActivity.this, "qqcar_bbs_search_page_search_ok", properties);
                        } else {
                            // Re-posts as an empty-state message, which is handled on a later turn
                            // of the message loop.
                            handler.sendEmptyMessage(WHAT_SHOW_RESULT_EMPTY);
                        }
                    }
                    break;
                case WHAT_REFRESH_RESULT_MORE:
                    // 搜索结果更多
                    if (viewState == 2) {
                        List<BBSArticle> tempList = (List<BBSArticle>) msg.obj;
                        if (tempList != null && tempList.size() > 0) {
                            mResultListView.setVisibility(View.VISIBLE);
                            mLoadingView.switchShowType(ShowType.LIST);

                            // The second argument is false here; only onError2's load-more failure
                            // passes true.
                            mResultListView.setLoadStatus(hasMore, false);
                            resultArticles.addAll(tempList);
                            resultAdapter.notifyDataSetChanged();
                        } else {
                            // An empty extra page leaves the existing rows alone and only updates
                            // the footer.
                            mResultListView.setLoadStatus(hasMore, false);
                        }
                    }
                    break;
                case WHAT_REFRESH_HOT_TAGS:
                    // 热门TAG
                    List<BBSTopic> tempHotTagList = (List<BBSTopic>) msg.obj;
                    // Even when the list is empty, refreshHotTags still runs so the title and list
                    // visibility match what is held.
                    if (tempHotTagList != null && tempHotTagList.size() > 0) {
                        hotTopics.clear();
                        hotTopics.addAll(tempHotTagList);
                    }
                    refreshHotTags();
                    break;
                case WHAT_REFRESH_HISTORY:
                    // 历史记录
                    if (msg.obj != null && msg.obj instanceof List) {
                        List<String> tList = (List<String>) msg.obj;
                        historyKeywords.clear();
                        historyKeywords.addAll(tList);
                        refreshHistory();
                    }
                    break;
                case WHAT_SHOW_RESULT_EMPTY:
                    if (viewState == 2) {
                        mResultListView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(ShowType.EMPTY);
                    }
                    break;
                case WHAT_SHOW_RESULT_NETWORK_ERROR:
                    if (viewState == 2) {
                        mResultListView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(ShowType.NETWORK_ERROR);
                    }
                    break;
                case WHAT_SHOW_RESULT_ERROR:
                    if (viewState == 2) {
                        mResultListView.setVisibility(View.GONE);
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    }
                    break;
            }
            return true;
        }

        /**
         * Shows the hot-topic title and list only when topics exist, and gives the adapter the
         * shared hotTopics list.
         */
        private void refreshHotTags() {
            if (hotTopics != null && hotTopics.size() > 0) {
                mHistoryHotText.setVisibility(View.VISIBLE);
                mHotTagListView.setVisibility(View.VISIBLE);
                hotTagAdapter.setTopics(hotTopics);
            } else {
                mHistoryHotText.setVisibility(View.GONE);
                mHotTagListView.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds every history chip from scratch on each call. With a density of 2.0, each chip
         * is 80px tall with 20px of horizontal padding.
         */
        private void refreshHistory() {
            if (historyKeywords != null && historyKeywords.size() > 0) {
                mHistoryListLayout.removeAllViews();
                // One params object is shared by all chips; it is created once per rebuild.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (int) (com.tencent.qqcar.utils.DeviceUtils.getDensity(BBSSearchActivity.this) * 40));
                int padding = (int) (com.tencent.qqcar.utils.DeviceUtils.getDensity(BBSSearchActivity.this) * 10);
                for (int i = 0; i < historyKeywords.size(); i++) {
                    TextView textView = new TextView(BBSSearchActivity.this);
                    textView.setText(historyKeywords.get(i));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setSingleLine();
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setPadding(padding, 0, padding, 0);
                    textView.setTextColor(getResources().getColorStateList(R.color.common_text_color));
                    textView.setBackgroundResource(R.drawable.common_item_selector);
                    mHistoryListLayout.addView(textView);
                }
                mHistoryTitleLayout.setVisibility(View.VISIBLE);
                mHistoryListLayout.setVisibility(View.VISIBLE);
            } else {
                mHistoryTitleLayout.setVisibility(View.GONE);
                mHistoryListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the old results and header on every state change, including a switch to 2, so a new
     * search starts from an empty list. The clearing is skipped while resultAdapter is still null.
     */
    private void showState(int state) {
        if (resultAdapter != null) {
            mResultHeaderText.setText("");
            resultArticles.clear();
            resultAdapter.notifyDataSetChanged();
        }

        viewState = state;
        switch (viewState) {
            case 1:
                mResultLayout.setVisibility(View.GONE);
                mDefaultHotLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                mResultLayout.setVisibility(View.VISIBLE);
                mDefaultHotLayout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * An empty keyword does nothing. With onlySetInput true (history selection) the keyword is
     * only written into the editor with the cursor at the end. With false (editor action) it is
     * added to stored history off the main thread. Both paths then hide the keyboard, show the
     * result panel and request page 1.
     */
    private void search(boolean onlySetInput) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (onlySetInput) {
            // 点击搜索历史
            mEditInputEdit.setText(keyword);
            DeviceUtils.focusEditTextAtEnd(mEditInputEdit);
        } else {
            // 点击搜索按钮
            TaskHelper.postTask(new NamedRunnable() {
                @Override
                public void execute() {
                    // Reads the stored list back after adding and posts it, so the chips are
                    // rebuilt from what AppConfig holds.
                    com.tencent.qqcar.config.AppConfig.addDefaultSearchHistory(keyword);
                    List<String> tHistoryKeywords = com.tencent.qqcar.config.AppConfig.getSearchHistory();
                    handler.obtainMessage(WHAT_REFRESH_HISTORY, tHistoryKeywords).sendToTarget();
                }

                @Override
                public String getThreadName() {
                    return SearchCarActivity.class.getSimpleName() + "searchButtonClick";
                }
            });
        }

        // 拿掉焦点hide键盘
        mFocusButton.requestFocus();
        DeviceUtils.hideKeyboardIfShowing(this);
        // Switches to the result panel, which also clears the previous results before loading
        // starts.
        showState(2);
        pageIndex = 1;
        // Queues the loading state before the request is sent, so it is in place before any reply
        // message.
        handler.obtainMessage(WHAT_RESET_RESULT_VIEW).sendToTarget();
        requestSearchResult();
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Binding must come first, because every later line uses the bound view fields.
        ButterKnife.bind(this);
        // The detector only receives touches on the hot tag list. Its onDown and onFling callbacks
        // hide the keyboard.
        gestureDetector = new GestureDetector(this, this);
        mEditInputEdit.setDrawableLeftIconVisible(true);
        mLoadingView.setEmptyText(getString(R.string.search_car_empty));
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        mCancleButton.setOnClickListener(this);
        mClearHistoryBtn.setOnClickListener(this);
        mHistoryListLayout.setOnItemClickListener(this);
        mHotTagListView.setOnItemClickListener(this);
        mHotTagListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The gesture callbacks return false, so this usually returns false and the list
                // still scrolls and delivers item clicks.
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });
        mHotTagListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });
        mEditInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is included so that a hardware Enter key also triggers a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_NULL ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_SEND ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    search(false);
                }
                // Returns true for every action id, so the editor's default action handling never
                // runs.
                return true;
            }
        });
        mEditInputEdit
                .setOnTextChangedListener(new ClearEditText.TextChangeListener() {
                    @Override
                    public void onTextChanged2(CharSequence s, int start, int before, int count) {
                        // Trimmed, so whitespace-only input counts as empty and returns to the
                        // default panel. Typing alone never starts a search.
                        keyword = s.toString().trim();
                        if (TextUtils.isEmpty(keyword)) {
                            showState(1);
                        }
                    }

                    @Override
                    public void onFocusChanged(View v, boolean hasFocus) {

                    }
                });
        // 错误重试
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always restarts from page 1, whichever page failed.
                pageIndex = 1;
                handler.obtainMessage(WHAT_RESET_RESULT_VIEW).sendToTarget();
                requestSearchResult();
            }
        });
        mResultListView.setOnItemClickListener(this);
        mResultListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances to the next page before the request. onError2 steps it back if that
                // page fails, so the next attempt asks for the same page.
                pageIndex++;
                if (pageIndex > 0 && hasMore) {
                    requestSearchResult();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mHistoryHotText.setText(R.string.bbs_hot_tag);
        mEditInputEdit.requestFocus();
        hotTagAdapter = new BbsHotTagAdapter(this);
        mHotTagListView.setAdapter(hotTagAdapter);
        // The adapter receives resultArticles itself, which is why that list must never be
        // reassigned.
        resultAdapter = new BBSMainAdapter(this, resultArticles);
        mResultListView.setAdapter(resultAdapter);
        // Starts in the default panel, before the cached tags and history arrive.
        showState(1);
        // On a background thread, shows the cached hot tags and stored history first, then fetches
        // fresh tags from the network.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // 初始化热门话题
                List<BBSTopic> tempList = AppConfig.getHotBbsTags();
                if (tempList != null && tempList.size() > 0) {
                    hotTopics.clear();
                    hotTopics.addAll(tempList);
                }
                // 搜索历史
                historyKeywords = AppConfig.getSearchHistory();
                // A single message refreshes both history and tags once they have been loaded.
                handler.obtainMessage(WHAT_REFRESH_HISTORY_AND_TAGS).sendToTarget();
                // The reply to this request arrives in onSuccess2, which saves the tags and posts
                // WHAT_REFRESH_HOT_TAGS.
                requestHotTags();
            }

            @Override
            public String getThreadName() {
                return SearchCarActivity.class.getSimpleName() + "initData";
            }
        });
    }

    /**
     * 请求搜索
     */
    private void requestSearchResult() {
        HttpRequest request = ApiRequests.createBbsKeywordSearchRequest(keyword, pageIndex);
        // Recorded before sending, so the identity check in the callbacks can match this reply.
        searchRequest = request;
        request.setAttachment(keyword);
        sendRequest(request, this);
    }

    /**
     * 请求热门话题
     */
    private void requestHotTags() {
        HttpRequest request = ApiRequests.createBbsTagListRequest();
        request.setEnabled(false);
        sendRequest(request, this);
    }

    /**
     * Moves focus to the focus button so the editor loses focus, then hides the keyboard.
     */
    private void focusAndHideKeyboard() {
        if (mFocusButton != null) {
            mFocusButton.requestFocus();
            DeviceUtils.hideKeyboardIfShowing(this);
        }
    }

    // *************** 接口方法 *****************
    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // Ignores replies that are not search replies, and search replies from any request other
        // than the latest one.
        if (!HttpTagDispatch.HttpTag.BBS_SEARCH.equals(request.getTag()) || request != searchRequest) {
            return;
        }

        // A first-page failure shows the network-error view for no connection or a timeout, and
        // the general error view for anything else.
        if (pageIndex == 1) {
            if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT ||
                    errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(WHAT_SHOW_RESULT_NETWORK_ERROR).sendToTarget();
            } else {
                // 其他错误,显示错误页面
                handler.obtainMessage(WHAT_SHOW_RESULT_ERROR).sendToTarget();
            }
        } else if (pageIndex > 1) {
            // On a load-more failure, the page is stepped back so the next attempt repeats it, and
            // the footer is put into its error state.
            pageIndex--;
            mResultListView.setLoadStatus(true, true);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.BBS_SEARCH.equals(request.getTag())) {
            if (request != searchRequest) {
                return;
            }
            Message message = null;
            // For page 1, hasMore compares the total with this page's size. With a total of 45 and
            // 20 articles, hasMore is true.
            if (pageIndex == 1) {
                BBSArticleListResp resp = (BBSArticleListResp) result;
                if (resp != null && resp.getArticleList() != null &&
                        resp.getArticleList().size() > 0) {
                    pageIndex = 1;
                    resultTotal = resp.getTotal();
                    hasMore = (resp.getTotal() > resp.getArticleList().size());
                    message = handler.obtainMessage(WHAT_REFRESH_RESULT, resp.getArticleList());
                } else {
                    hasMore = false;
                    message = handler.obtainMessage(WHAT_SHOW_RESULT_EMPTY);
                }
            } else if (pageIndex > 1) {
                BBSArticleListResp resp = (BBSArticleListResp) result;
                if (resp != null && resp.getArticleList() != null) {
                    int curCount = resultArticles.size();
                    int tempSize = resp.getArticleList().size();
                    // For later pages, articles already shown plus this page are compared with the
                    // total. With 20 shown, 20 new and a total of 45, 45 > 40 gives true. The next
                    // page of 5 gives 45 > 45, which is false.
                    hasMore = (resp.getTotal() > (curCount + tempSize));
                    message = handler.obtainMessage(WHAT_REFRESH_RESULT_MORE, resp.getArticleList());
                } else {
                    hasMore = false;
                    // A null reply or null list stops further loading, and the footer is updated
                    // directly without a message.
                    mResultListView.setLoadStatus(hasMore, false);
                    return;
                }
            } else {
                return;
            }
            message.sendToTarget();
        } else if(HttpTagDispatch.HttpTag.BBS_TAG_LIST.equals(request.getTag())){
            List<BBSTopic> arrayList = (List<BBSTopic>) result;
            if(arrayList != null && arrayList.size() > 0) {
                com.tencent.qqcar.config.AppConfig.saveHotBbsTags(arrayList);
                handler.obtainMessage(WHAT_REFRESH_HOT_TAGS, arrayList).sendToTarget();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bbs_search_car_cancel_btn:
                finish();
                break;
            case R.id.search_car_history_clearbtn:
                // 清空搜索历史
                TaskHelper.postTask(new NamedRunnable() {
                    @Override
                    public void execute() {
                        com.tencent.qqcar.config.AppConfig.clearDefaultSearchHistory();
                    }

                    @Override
                    public String getThreadName() {
                        return SearchCarActivity.class.getSimpleName() + "onClick";
                    }
                });
                historyKeywords.clear();
                mHistoryListLayout.removeAllViews();
                // The grid is already emptied above, so hiding the title is enough to hide the
                // history section.
                mHistoryTitleLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews binds the fields, initListeners attaches to them, and
        // initData creates the adapters before showState runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_search);
        initViews();
        initListeners();
        initData();
    }

    /**
     * Handles selection of a history chip. The chip's tag must hold an Integer index into
     * historyKeywords.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        // 历史记录
        int searchIndex = (Integer) view.getTag();
        // A null or empty entry skips the search, but the stat event below is still sent.
        keyword = ListUtils.getItem(historyKeywords, searchIndex);
        if (!TextUtils.isEmpty(keyword)) {
            search(true);
        }
        StatReporter.trackEvent(this, "qqcar_bbs_search_page_history_item_click");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on the hot tag list open that topic's list. Any other parent is treated as the
        // result list.
        if (parent == mHotTagListView) {
            BBSTopic topic = ListUtils.getItem(hotTopics, position);
            if (topic != null) {
                Intent intent = new Intent(this, BBSListFromTopicActivity.class);
                intent.putExtra("topicId", topic.getTagId());
                intent.putExtra("topicName", topic.getTagName());
                startActivity(intent);
                // 热门话题点击
                Properties properties = new Properties();
                properties.put("labelname", topic.getTagName());
                StatReporter.trackEvent(BBSSearchActivity.this,
                        "qqcar_bbs_search_page_hot_item_ok", properties);
            }
        } else {
            // The click position counts header rows, so they are subtracted. With one header,
            // position 1 maps to article index 0.
            int dataPosition = position - mResultListView.getHeaderViewsCount();
            BBSArticle article = ListUtils.getItem(resultArticles, dataPosition);
            if (article != null) {
                // Articles without an H5 URL do nothing when tapped.
                if (!StringUtils.isNullOrEmpty(article.getH5Url())) {
                    EventArgs eventArgs = new EventArgs("qqcar_bbs_detail_pv");
                    Properties properties = new Properties();
                    properties.put("from", "社区搜索");
                    eventArgs.setProperties(properties);
                    NavigationHelper.openBbsQuestion(BBSSearchActivity.this, article.getH5Url(), eventArgs);
                    StatReporter.trackEvent(BBSSearchActivity.this,
                            "qqcar_bbs_search_result_page_topicitem_click");
                }
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        focusAndHideKeyboard();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A fling over the hot tag list also dismisses the keyboard.
        focusAndHideKeyboard();
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
