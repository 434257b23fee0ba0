/*
 * Shows a paged list of news pictures for one picture tag passed in the intent, and opens another
 * list of the same kind when a tag inside an item is tapped. onCreate reads the tag, then
 * setupList calls reloadData, which shows the loading view and requests page 1; pull-down refresh
 * re-requests page 1 and the footer requests the next page. The network callbacks onSuccess2 and
 * onError2 mostly just update page and hasMore and post a message code with its data to handler.
 * PictureMessageCallback then applies that message to the views and to the shared pictures list
 * that backs the adapter. The refreshing flag set in loadPage decides whether a page-1 result
 * shows as a toast and finished pull-down or as a full-screen LoadingView state.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.NewsPictureModel;
import com.tencent.qqcar.model.NewsPictureModelList;
import com.tencent.qqcar.model.NewsPictureTagModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.MainNewsPictureAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsPictureListFromTagActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // 图片标签model
    private NewsPictureTagModel tagModel;
    // 标题栏
    @BindView(R.id.news_picture_list_title_bar)
    TitleBar mTitleBar;
    // 主列表view
    @BindView(R.id.news_picture_list_view)
    PullRefreshListView mListView;
    // loading动画
    @BindView(R.id.news_picture_list_loading_view)
    LoadingView mLoadingView;
    // 是否还有下一页
    private boolean hasMore = true;
    // 是否为下拉刷新
    private boolean refreshing = false;
    // 当前页码
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_picture_list);
        ButterKnife.bind(this);
        // 获取传递的参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            // When the intent has no extras this is skipped and tagModel stays null, so the check
            // below finishes the activity; every later method reads tagModel without a null check.
            tagModel = (NewsPictureTagModel) IntentExtrasUtils.getParcelableExtra(getIntent(), "extra_news_picture_tag_model");
        }
        // 如果不明传递的参数，则关闭当前的页面
        if (tagModel == null) {
            // Returning right after finish keeps setupList from reading the title and tag id off a
            // null model.
            finish();
            return;
        }
        // 更新widgets
        setupHeaders();
        // setupList creates pictures and the adapter and starts the first request through
        // reloadData, so both exist before any response or click can touch them.
        setupList();
        bindListeners();
    }

    /**
     * 加载分页
     */
    private void loadPage(boolean refresh) {
        // The response callbacks read this flag for page-1 results to choose pull-down feedback
        // (toast, finishRefresh) over the full-screen loading states; next-page loads and
        // reloadData pass false.
        refreshing = refresh;
        //加载图片列表
        sendRequest(ApiRequests.createNewsPictureListRequest(String.valueOf(page), tagModel.getTagId()), this);
    }

    /**
     * 设置显示的header
     */
    private void setupHeaders() {
        mTitleBar.setBottomLineVisible(true);
        // The header shifts item positions in the list view, which onItemClick corrects by
        // subtracting getHeaderViewsCount.
        mListView.setHasHeader(true);
        mListView.setHasFooter(true);
    }

    /**
     * pictures is handed to the adapter at construction, and the handler only changes it in place
     * (clear, addAll) followed by notifyDataSetChanged, never reassigning it.
     */
    private MainNewsPictureAdapter adapter;
    private List<NewsPictureModel> pictures;

    /**
     * 初始化列表
     */
    private void setupList() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newspicturetaglist_pv");
        mTitleBar.setTitleText(tagModel.getTagName());
        pictures = new ArrayList<>();
        adapter = new MainNewsPictureAdapter(this, pictures);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A tag view inside an item carries its NewsPictureTagModel as the view tag; tapping it
        // stacks a new instance of this activity for that tag, and views with no tag or another
        // tag type are ignored.
        adapter.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newspicturetaglist_tag_click");
                // 点击标签
                if (v.getTag() != null && v.getTag() instanceof NewsPictureTagModel) {
                    // This local shadows the field, so the tag shown by this activity is left
                    // unchanged.
                    NewsPictureTagModel tagModel = (NewsPictureTagModel) v.getTag();
                    // 跳转到标签的详情
                    Intent intent = new Intent(NewsPictureListFromTagActivity.this, NewsPictureListFromTagActivity.class);
                    intent.putExtra("extra_news_picture_tag_model", tagModel);
                    startActivity(intent);
                }
            }
        });
        // 加载首页
        reloadData();
    }

    /**
     * 增加listeners
     */
    private void bindListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击回到顶部
                mListView.setSelection(0);
            }
        });
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重试按钮
                reloadData();
            }
        });
        // The next page is requested only while hasMore is true; a failed next page is stepped
        // back in onError2.
        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 下一页
                page++;
                if (page > 0 && hasMore) {
                    loadPage(false);
                }
            }
        });
        // Pull-down resets to page 1 with refreshing set, so a reply replaces the list and an
        // error shows as a toast instead of the full-screen error view.
        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新第一页的数据
                page = 1;
                loadPage(true);
            }
        });
        mListView.setOnItemClickListener(this);
    }

    /**
     * 重新加载数据
     */
    private void reloadData() {
        // 先设置成第一页
        page = 1;
        // 显示loading
        handler.obtainMessage(MESSAGE_LOAD_START).sendToTarget();
        // 加载第一页的数据
        loadPage(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops queued messages so none of them reaches handleMessage after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 点击item项目
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts the pull-refresh header; with one header, a tap at position 1 maps
        // to pictures index 0. A null item or an item with an empty id opens nothing.
        position = position - mListView.getHeaderViewsCount();
        NewsPictureModel model = ListUtils.getItem(pictures, position);
        if (model != null && !StringUtils.isEmpty(model.getId())) {
            // 进入详情
            Intent intent = new Intent(this, NewsPictureDetailActivity.class);
            intent.putExtra("tencent.intent.extra.news_picture_model", model);
            startActivity(intent);
        }
    }

    /**
     * 请求出错
     * @param httpRequest 请求
     * @param httpCode 请求错误码
     * @param state 网络通信状态码
     */
    @Override
    public void onError2(HttpRequest httpRequest, HttpCode httpCode, State state) {
        // Only the picture-list request is handled here; replies with other tags are ignored.
        if (HttpTagDispatch.HttpTag.NEWS_PICTURE_LIST.equals(httpRequest.getTag())) {
            // Page-1 errors split two ways, no connection or timeout versus anything else (a null
            // httpCode included), and each shows as a toast after a pull-down or as a full-screen
            // LoadingView state otherwise.
            if (page == 1) {
                // 第一页
                if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                    if (refreshing) {
                        handler.obtainMessage(MESSAGE_NETWORK_DISCONNECT).sendToTarget();
                    } else {
                        handler.obtainMessage(MESSAGE_NETWORK_ERROR).sendToTarget();
                    }
                } else {
                    if (refreshing) {
                        handler.obtainMessage(MESSAGE_REFRESH_FAIL).sendToTarget();
                    } else {
                        handler.obtainMessage(MESSAGE_COMMON_ERROR).sendToTarget();
                    }
                }
            } else if (page > 1) {
                // 下一页
                page--;
                // Stepping page back makes the next footer tap ask for the same page again; the
                // items already shown are kept.
                mListView.setLoadStatus(true, true);
            }
        }
    }

    @Override
    public void onCommonError(State state) {
    }

    /**
     * 请求成功
     * @param httpRequest 请求
     * @param data 服务器返回
     */
    @Override
    public void onSuccess2(HttpRequest httpRequest, Object data) {
        // The message depends on page: page 1 replaces the list or reports empty, later pages
        // append, and a page below 1 posts nothing.
        if (HttpTagDispatch.HttpTag.NEWS_PICTURE_LIST.equals(httpRequest.getTag())) {
            Message message;
            if (page == 1) {
                // 第一页
                NewsPictureModelList currentList = (NewsPictureModelList) data;
                if (currentList != null && currentList.getData() != null && currentList.getData().size() > 0) {
                    page = 1;
                    // total is compared with the items in this first page: total 45 with 20
                    // returned keeps hasMore true, while total 12 with 12 returned sets it false.
                    hasMore = currentList.getTotal() > currentList.getData().size();
                    message = handler.obtainMessage(MESSAGE_REFRESH_LIST, currentList.getData());
                } else {
                    // A null or empty first page ends paging; after a pull-down the shown list is
                    // cleared (REMOVE_ALL), otherwise the empty state replaces the loading view.
                    hasMore = false;
                    if (refreshing) {
                        message = handler.obtainMessage(MESSAGE_REMOVE_ALL);
                    } else {
                        message = handler.obtainMessage(MESSAGE_NO_DATA);
                    }
                }
            } else if (page > 1) {
                // 下一页
                NewsPictureModelList nextList = (NewsPictureModelList) data;
                if (nextList != null && nextList.getData() != null) {
                    // hasMore counts the items already shown plus this page against total: 20
                    // shown plus 20 new with total 45 gives 40, which keeps hasMore true, and a
                    // later page of 5 makes 45, so hasMore turns false.
                    int currentSize = pictures.size() + nextList.getData().size();
                    hasMore = nextList.getTotal() > currentSize;
                    message = handler.obtainMessage(MESSAGE_LOAD_NEXT, nextList.getData());
                } else {
                    hasMore = false;
                    // A null next page ends paging directly on the list view, without a handler
                    // message.
                    mListView.setLoadStatus(false, false);
                    return;
                }
            } else {
                return;
            }
            // Every branch that reaches this line has assigned message; the view work is left to
            // handleMessage on the handler's thread.
            message.sendToTarget();
        }
    }

    /**
     * The codes only need to be distinct, and each one maps to one case in PictureMessageCallback.
     */
    private static final int MESSAGE_REFRESH_LIST = 0;
    private static final int MESSAGE_NO_DATA = 1;
    private static final int MESSAGE_NETWORK_ERROR = 2;
    private static final int MESSAGE_LOAD_START = 3;
    private static final int MESSAGE_COMMON_ERROR = 6;
    private static final int MESSAGE_LOAD_NEXT = 7;
    /**刷新时没有数据，清空列表*/
    private static final int MESSAGE_REMOVE_ALL = 997;
    /**刷新时网络错误**/
    private static final int MESSAGE_NETWORK_DISCONNECT = 998;
    /**刷新失败*/
    private static final int MESSAGE_REFRESH_FAIL = 999;

    /**
     * The handler is built with the activity on the main thread's looper, so callbacks posted to
     * it run there and may touch views.
     */
    private Handler handler = new Handler(new PictureMessageCallback());

    /**
     * handler处理返回消息
     */
    private class PictureMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are consumed without touching
            // any view.
            if (isFinishing()) {
                return true;
            }
            List<?> tempList;
            switch (msg.what) {
                case MESSAGE_REFRESH_LIST:
                    // 首页
                    tempList = (List<?>) msg.obj;
                    // onSuccess2 only posts REFRESH_LIST with a non-empty list, so the else branch
                    // ends handling with no change.
                    if (tempList != null && tempList.size() > 0) {
                        // finishRefresh ends any pull-down animation, and the old contents are
                        // cleared before adding, so a refresh never duplicates items.
                        mListView.finishRefresh(true);
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        mListView.setVisibility(View.VISIBLE);
                        // 清除以前旧的，将最新加载的加入数据
                        pictures.clear();
                        pictures.addAll((List<NewsPictureModel>)tempList);
                        adapter.notifyDataSetChanged();
                    } else {
                        return true;
                    }
                    break;
                case MESSAGE_LOAD_NEXT:
                    // 下一页
                    tempList = (List<?>) msg.obj;
                    if (tempList != null && tempList.size() > 0) {
                        mListView.setLoadStatus(hasMore, false);
                        mLoadingView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        pictures.addAll((List<NewsPictureModel>)tempList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty next page adds nothing; the footer status is set from hasMore
                        // as computed in onSuccess2.
                        mListView.setLoadStatus(hasMore, hasMore);
                        return true;
                    }
                    break;
                case MESSAGE_NO_DATA:
                    // 没有数据
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    mListView.setVisibility(View.GONE);
                    break;
                case MESSAGE_LOAD_START:
                    // 加载中
                    if (adapter != null) {
                        pictures.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Shows the full-screen loading view and hides the list; because pictures was
                    // cleared, a retry starts from an empty list.
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    mListView.setVisibility(View.GONE);
                    break;
                case MESSAGE_NETWORK_ERROR:
                    // 网络错误
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    mListView.setVisibility(View.GONE);
                    break;
                case MESSAGE_NETWORK_DISCONNECT:
                    // 刷新时网络错误
                    if (pictures == null || pictures.size() == 0) {
                        // With no items on screen the footer is hidden so no load-more row shows;
                        // items already present stay visible behind the toast.
                        mListView.setHasFooter(false);
                    }
                    ToastUtils.getInstance().show(getString(R.string.string_data_nonet));
                    // 设置下拉刷新完成
                    mListView.finishRefresh(true);
                    break;
                case MESSAGE_REMOVE_ALL:
                    // 刷新没有数据时，隐藏footer
                    mListView.setHasFooter(false);
                    mListView.finishRefresh(true);
                    // 清空数据
                    if (pictures != null) {
                        pictures.clear();
                        adapter.notifyDataSetChanged();
                    }
                    //显示暂无数据提示
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case MESSAGE_REFRESH_FAIL:
                    //数据刷新失败
                    if (pictures == null || pictures.size() == 0) {
                        mListView.setHasFooter(false);
                    }
                    ToastUtils.getInstance().show(getString(R.string.string_common_failed));
                    // 设置下拉刷新完成
                    mListView.finishRefresh(true);
                    break;
                case MESSAGE_COMMON_ERROR:
                    // 未知错误
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    mListView.setVisibility(View.GONE);
                    break;
            }
            // Returning true marks every message as handled, including codes with no case.
            return true;
        }
    }
}
