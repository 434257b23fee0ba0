/*
 * Shows news pictures in a pull-to-refresh list and loads them from the server one page at a time.
 * onCreateView wires the views, then the listeners, then the adapter, and setting up the adapter
 * starts the first load. A full reload, a pull refresh and a load-more all go through
 * loadNewsPictures, which first records whether the request is a pull refresh. The request
 * callbacks onSuccess2 and onError2 read and update the shared page, hasMore and isRefreshing
 * fields, then post a message code to the handler. The handler callback decides what the list,
 * footer and LoadingView show, and it edits pictureList in place.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.NewsPictureDetailActivity;
import com.tencent.qqcar.ui.NewsPictureListFromTagActivity;
import com.tencent.qqcar.ui.adapter.MainNewsPictureAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsPictureListFragment extends BaseFragment<MainActivity> implements AdapterView.OnItemClickListener {

    // 消息类型
    private static final int NEWS_PICTURE_LOAD_SUCCESS = 0;
    /**
     * The codes only need to be distinct as Message.what values. The gaps in the numbering mean
     * nothing.
     */
    private static final int NEWS_PICTURE_LOAD_SUCCESS_NO_DATA = 1;
    private static final int VIEW_NETWORK_ERROR_SHOWN = 2;
    private static final int VIEW_LOADING_SHOWN = 3;
    private static final int VIEW_COMMON_ERROR_SHOWN = 6;
    private static final int NEWS_PICTURE_LOAD_SUCCESS_MORE = 7;
    private static final int NEWS_PICTURE_LOAD_SUCCESS_NO_MORE = 997;
    private static final int NEWS_PICTURE_NETWORK_ERROR_NO_DATA_REFRESH = 998;
    private static final int NEWS_PICTURE_REFRESH_ERROR_NO_DATA_REFRESH = 999;

    // 加载更多
    private boolean hasMore = true;

    // 是否是刷新
    private boolean isRefreshing = false;

    /**
     * Pages start at 1. The callbacks use page == 1 to choose between replacing the list and
     * appending to it, so page must be set before a request is sent.
     */
    private int page = 1;

    /**
     * The Handler binds to the looper of the thread that constructs the fragment. onDetach removes
     * every pending message.
     */
    private Handler handler = new Handler(new NewsPictureHandlerCallback());

    private ViewGroup rootView;

    private PullRefreshListView listView;
    private LoadingView loadingView;

    private MainNewsPictureAdapter adapter;
    /**
     * The adapter is given this same list instance, so items must be changed in place and then
     * notified. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<NewsPictureModel> pictureList;


    /**
     * The flag is stored before the request goes out because the callbacks use it to choose
     * between a toast and a full-screen error or empty state. The request uses the current value
     * of page.
     */
    private void loadNewsPictures(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
        executeRequest(ApiRequests.createNewsPictureListRequest(String.valueOf(page), null), this);
    }


    private void initViews() {
        listView = (PullRefreshListView) rootView.findViewById(R.id.news_list_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.news_list_loading_view);

        listView.setHasHeader(true);
        listView.setHasFooter(true);
    }

    /**
     * initAdapter runs after initViews because it needs listView. It creates pictureList before
     * refreshData posts VIEW_LOADING_SHOWN, whose handling clears that list.
     */
    private void initAdapter () {
        pictureList = new ArrayList<NewsPictureModel>();
        adapter = new MainNewsPictureAdapter(activity, pictureList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setOnTagClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag() == null) {   // 防御NPE
                    return;
                }
                // Only views tagged with a NewsPictureTagModel open the tag list. Any other tag is
                // ignored.
                if (!(view.getTag() instanceof NewsPictureTagModel)) {
                    return;
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newspicturelist_tag_click");   // 统计
                NewsPictureTagModel tagModel = (NewsPictureTagModel) view.getTag();
                Intent intent = new Intent(activity, NewsPictureListFromTagActivity.class);
                intent.putExtra("extra_news_picture_tag_model", tagModel);
                startActivity(intent);
            }
        });
        // This call triggers the first load when the view is created.
        refreshData();
    }

    private void initListeners() {

        // 点击重试
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });


        // 加载更多
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request so that the next page is fetched. If that
                // request fails, onError2 steps page back, so the next load-more asks for the same
                // page again.
                page ++;
                if (page > 0 && hasMore) {
                    loadNewsPictures(false);
                }
            }
        });

        // 下拉刷新
        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Setting page to 1 makes the callbacks treat the response as a first page, so it
                // replaces the list instead of appending. isRefreshing = true turns first-page
                // errors into toasts.
                NewsPictureListFragment.this.page = 1;
                loadNewsPictures(true);
            }
        });

        listView.setOnItemClickListener(this);

    }


    /**
     * This is a full reload rather than a pull refresh. The list is cleared and the full-screen
     * loading view is shown. Because isRefreshing is false, a first-page failure shows a
     * full-screen error instead of a toast.
     */
    private void refreshData() {
        page = 1;
        handler.obtainMessage(VIEW_LOADING_SHOWN).sendToTarget();
        loadNewsPictures(false);
    }


    private class NewsPictureHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            // 防崩溃
            if (!isActivityAlive()) {
                return true;
            }
            switch (message.what) {

                case NEWS_PICTURE_LOAD_SUCCESS: {
                    List<NewsPictureModel> list = (List<NewsPictureModel>) message.obj;
                    // onSuccess2 sends an empty first page as NO_DATA or NO_MORE instead, so an
                    // empty list here is simply ignored.
                    if (list == null || list.size() <= 0) {
                        return true;
                    }
                    listView.finishRefresh(true);
                    listView.setHasFooter(true);
                    // The footer state follows the hasMore value that onSuccess2 computed for this
                    // page.
                    listView.setLoadStatus(hasMore , false);
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    listView.setVisibility(View.VISIBLE);
                    // A first page replaces the old contents rather than adding to them.
                    pictureList.clear();
                    pictureList.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
                }

                case NEWS_PICTURE_LOAD_SUCCESS_NO_DATA: {
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    break;
                }

                case NEWS_PICTURE_LOAD_SUCCESS_MORE: {
                    List<NewsPictureModel> list = (List<NewsPictureModel>) message.obj;
                    // onSuccess2 can send an empty but non-null later page. In that case hasMore
                    // stays total > current size. For example, 20 items shown, a total of 25 and 0
                    // new items gives 25 > 20, so the footer still offers more.
                    if (list == null || list.size() <= 0) {
                        listView.setLoadStatus(hasMore, hasMore);
                        return true;
                    }
                    listView.setLoadStatus(hasMore, false);
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    pictureList.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
                }

                case VIEW_COMMON_ERROR_SHOWN:
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    listView.setVisibility(View.GONE);
                    break;

                case VIEW_NETWORK_ERROR_SHOWN:
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.setVisibility(View.GONE);
                    break;

                case VIEW_LOADING_SHOWN: {
                    // Old items are dropped before the loading view covers the list.
                    if (adapter != null) {
                        pictureList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.GONE);
                    break;
                }

                case NEWS_PICTURE_LOAD_SUCCESS_NO_MORE: {
                    // A pull refresh found no data. The footer is hidden, the refresh indicator
                    // stops, shown items are cleared and the empty state is displayed.
                    listView.setHasFooter(false);
                    listView.finishRefresh(true);
                    if (pictureList != null) {
                        pictureList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                }

                case NEWS_PICTURE_NETWORK_ERROR_NO_DATA_REFRESH: {
                    // A failed pull refresh keeps whatever is already shown. The footer is hidden
                    // only when nothing is shown, and the error appears as a toast.
                    if (pictureList == null || pictureList.size() == 0) {
                        listView.setHasFooter(false);
                    }
                    ToastUtils.getInstance().show(getString(R.string.string_data_nonet));
                    listView.finishRefresh(true);
                    break;
                }

                case NEWS_PICTURE_REFRESH_ERROR_NO_DATA_REFRESH: {
                    if (pictureList == null || pictureList.size() == 0) {
                        listView.setHasFooter(false);
                    }
                    ToastUtils.getInstance().show(getString(R.string.string_common_failed));
                    listView.finishRefresh(true);
                    break;
                }

            }
            return true;
        }

    }

    // --------------------------------- 请求回调方法 -----------------------//
    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // The tag check means only responses to the news picture list request are handled here.
        if (HttpTagDispatch.HttpTag.NEWS_PICTURE_LIST.equals(request.getTag())) {
            // First-page errors split on isRefreshing. A pull refresh gets a toast and the list
            // stays. A full load gets a full-screen network error for no-connection or timeout
            // codes, and a common error for anything else, including a null code.
            if (page == 1) {
                if (errorCode == null) {
                    if (isRefreshing) {
                        handler.obtainMessage(NEWS_PICTURE_REFRESH_ERROR_NO_DATA_REFRESH).sendToTarget();
                    } else {
                        handler.obtainMessage(VIEW_COMMON_ERROR_SHOWN).sendToTarget();
                    }
                } else if (errorCode == HttpCode.ERROR_NO_CONNECT ||
                        errorCode == HttpCode.ERROR_NET_TIMEOUT) {
                    if (isRefreshing) {
                        handler.obtainMessage(NEWS_PICTURE_NETWORK_ERROR_NO_DATA_REFRESH).sendToTarget();
                    } else {
                        handler.obtainMessage(VIEW_NETWORK_ERROR_SHOWN).sendToTarget();
                    }
                } else {
                    if (isRefreshing) {
                        handler.obtainMessage(NEWS_PICTURE_REFRESH_ERROR_NO_DATA_REFRESH).sendToTarget();
                    } else {
                        handler.obtainMessage(VIEW_COMMON_ERROR_SHOWN).sendToTarget();
                    }
                }
            } else if (page > 1) {      // 失败一次后，page恢复为原来
                // This undoes the increment made in onLoadMore. For example, if page 3 fails, page
                // goes back to 2, and the next load-more asks for page 3 again.
                page--;
                listView.setLoadStatus(true, true);
            }
        }
    }

    @Override
    public void onCommonError(State state) {

    }

    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTagDispatch.HttpTag.NEWS_PICTURE_LIST.equals(request.getTag())) {
            if (page == 1) {
                NewsPictureModelList list = (NewsPictureModelList) object;
                // A missing or empty first page sets hasMore to false. A pull refresh then clears
                // the list, while a full load shows the empty view.
                if (list == null || list.getData() == null || list.getData().size() <= 0) {
                    hasMore = false;

                    if (isRefreshing) {
                        handler.obtainMessage(NEWS_PICTURE_LOAD_SUCCESS_NO_MORE).sendToTarget();
                    } else {
                        handler.obtainMessage(NEWS_PICTURE_LOAD_SUCCESS_NO_DATA).sendToTarget();
                    }
                    return;
                }
                page = 1;
                // For a first page, hasMore compares the server total with this page's size. A
                // total of 45 and 20 items gives true. A total of 20 and 20 items gives false.
                hasMore = list.getTotal() > list.getData().size();
                handler.obtainMessage(NEWS_PICTURE_LOAD_SUCCESS, list.getData()).sendToTarget();
            } else if (page > 1) {

                NewsPictureModelList list = (NewsPictureModelList) object;
                // Only a null body or null data stops paging here. An empty data list goes on to
                // the handler.
                if (list == null || list.getData() == null) {
                    hasMore = false;
                    listView.setLoadStatus(false, false);
                    return;
                }

                // For later pages, the items already shown are counted too. For example, 20 shown
                // plus 10 new with a total of 30 gives 30 > 30, which is false, so paging stops.
                int totalListSize = pictureList.size() + list.getData().size();
                hasMore = list.getTotal() > totalListSize;
                handler.obtainMessage(NEWS_PICTURE_LOAD_SUCCESS_MORE, list.getData()).sendToTarget();
            }
        }
    }

    // --------------------------------- 生命周期管理方法 -----------------------//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.fragment_news_list, null);
        // initViews must come first because initListeners and initAdapter both use listView and
        // loadingView.
        initViews();
        initListeners();
        initAdapter();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // Passing null removes every queued message, so no handler work runs after the
            // fragment is detached.
            handler.removeCallbacksAndMessages(null);
        }

        if (rootView != null) {
            rootView.removeAllViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newspicturelist_item_click");

        // position counts header rows, so the header count is subtracted to get an index into
        // pictureList. With one header, position 1 maps to index 0. Positions that give no item,
        // or items without an id, are ignored.
        int fixedIndex = position - listView.getHeaderViewsCount();
        NewsPictureModel newsPictureModel = ListUtils.getItem(pictureList, fixedIndex);
        if (newsPictureModel == null || StringUtils.isEmpty(newsPictureModel.getId())) {
            return;
        }

        Intent intent = new Intent(activity, NewsPictureDetailActivity.class);
        intent.putExtra("tencent.intent.extra.news_picture_model", newsPictureModel);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn each time the fragment resumes.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
