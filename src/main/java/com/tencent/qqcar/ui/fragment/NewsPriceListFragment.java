/*
 * Shows price news for one city in a pull-to-refresh list with a city header and loads it one page
 * at a time. The paging flow matches the picture list: loadNewsPrices records whether the request
 * is a pull refresh, the callbacks update page and hasMore and post codes, and the handler
 * callback updates the UI. cityId is sent with every request. It starts from the app-wide current
 * city in AppConfig and changes in two ways: a result from the city picker, or a visibility change
 * after the AppConfig city has changed. lastCityId is the AppConfig city last synced in, and
 * setUserVisibleHint compares against it to decide whether to reload.
 */
package com.tencent.qqcar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.NewsPriceModel;
import com.tencent.qqcar.model.NewsPriceModelList;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.ChooseCityActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.NewsPriceDetailsActivity;
import com.tencent.qqcar.ui.adapter.MainNewsPriceAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class NewsPriceListFragment extends BaseFragment<MainActivity> implements AdapterView.OnItemClickListener {

    // 消息类型
    private static final int NEWS_PRICE_LOAD_SUCCESS = 0;
    private static final int NEWS_PRICE_LOAD_SUCCESS_NO_DATA = 1;
    private static final int VIEW_NETWORK_ERROR_SHOWN = 2;
    private static final int VIEW_LOADING_SHOWN = 3;
    private static final int VIEW_COMMON_ERROR_SHOWN = 6;
    private static final int NEWS_PRICE_LOAD_SUCCESS_MORE = 7;
    private static final int NEWS_PRICE_LOAD_SUCCESS_NO_MORE = 997;
    private static final int NEWS_PRICE_NETWORK_ERROR_NO_DATA_REFRESH = 998;
    private static final int NEWS_PRICE_REFRESH_ERROR_NO_DATA_REFRESH = 999;

    /**
     * onActivityResult matches on this request code to recognise a reply from the city picker.
     */
    private static final int REQUEST_CODE_SWITCH_CITY = 101;

    // 加载更多
    private boolean hasMore = true;

    // 是否是刷新
    private boolean isRefreshing = false;

    private int page = 1;

    private Handler handler = new Handler(new NewsPriceHandlerCallback());

    private ViewGroup rootView;


    private PullRefreshListView listView;
    private LoadingView loadingView;
    // 头部控件
    private TextView cityView;

    private MainNewsPriceAdapter adapter;
    private List<NewsPriceModel> priceList;

    private String cityId;

    /**
     * lastCityId is only set from AppConfig, in initViews and setUserVisibleHint. Choosing a city
     * in the picker leaves it unchanged.
     */
    private String lastCityId;

    private String cityName;

    private void loadNewsPrices(boolean isRefresh) {
        this.isRefreshing = isRefresh;
        // Every request carries the city currently held in cityId plus the page number.
        executeRequest(ApiRequests.createNewsPriceListRequest(cityId, String.valueOf(page)), this);
    }

    private void initViews() {
        listView = (PullRefreshListView) rootView.findViewById(R.id.news_list_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.news_list_loading_view);

        // The header is inflated on its own and added as a non-selectable row, so it adds to the
        // header count that onItemClick subtracts.
        RelativeLayout headView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_news_price_list_headview, null);
        cityView = (TextView) headView.findViewById(R.id.news_price_city);


        // All three city fields start from AppConfig. lastCityId starts equal to cityId.
        cityName = AppConfig.getInstance().getCurrentCityName();
        cityId = AppConfig.getInstance().getCurrentCityId();
        lastCityId = AppConfig.getInstance().getCurrentCityId();

        cityView.setText(cityName);
        listView.setHasHeader(true);
        listView.setHasFooter(true);
        // The header is added here, in initViews, which runs before initAdapter calls setAdapter.
        listView.addHeaderView(headView, null, false);
    }

    private void initAdapter() {
        priceList = new ArrayList<NewsPriceModel>();
        adapter = new MainNewsPriceAdapter(activity, priceList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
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
                // page is advanced before the request so that the next page is fetched. onError2
                // steps it back if the request fails.
                page ++;
                if (page > 0 && hasMore) {
                    loadNewsPrices(false);
                }
            }
        });

        // 下拉刷新
        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting page to 1 makes the response replace the list. isRefreshing = true
                // turns first-page errors into toasts.
                NewsPriceListFragment.this.page = 1;
                loadNewsPrices(true);
            }
        });

        listView.setOnItemClickListener(this);

        // 切换城市
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_hangqing_switch_city_click");
                Intent intent = new Intent();
                intent.setClass(activity, ChooseCityActivity.class);
                // Starting the picker from the fragment routes the result to this fragment's
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE_SWITCH_CITY);
            }
        });
    }

    /**
     * This is a full reload. It clears the list and shows the loading view, and because
     * isRefreshing is false, a first-page error shows a full-screen state instead of a toast.
     */
    private void refreshData() {
        page = 1;
        handler.obtainMessage(VIEW_LOADING_SHOWN).sendToTarget();
        loadNewsPrices(false);
    }

    private class NewsPriceHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            // 防崩溃
            if (!isActivityAlive()) {
                return true;
            }
            switch (message.what) {

                case NEWS_PRICE_LOAD_SUCCESS: {
                    List<NewsPriceModel> list = (List<NewsPriceModel>) message.obj;
                    // onSuccess2 routes an empty first page to NO_DATA or NO_MORE, so an empty
                    // list here is ignored.
                    if (list == null || list.size() <= 0) {
                        return true;
                    }
                    listView.finishRefresh(true);
                    listView.setLoadStatus(hasMore , false);
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    listView.setVisibility(View.VISIBLE);
                    priceList.clear();
                    priceList.addAll(list);
                    adapter.notifyDataSetChanged();
                    break;
                }

                case NEWS_PRICE_LOAD_SUCCESS_MORE: {
                    List<NewsPriceModel> list = (List<NewsPriceModel>) message.obj;
                    // An empty but non-null later page leaves hasMore as total > current size, so
                    // the footer can still offer more.
                    if (list == null || list.size() <= 0) {
                        listView.setLoadStatus(hasMore, hasMore);
                        return true;
                    }
                    listView.setLoadStatus(hasMore, false);
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    priceList.addAll(list);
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

                // A refresh that returned nothing clears the items and hides the list behind the
                // empty view.
                case NEWS_PRICE_LOAD_SUCCESS_NO_MORE: {
                    listView.finishRefresh(true);
                    priceList.clear();
                    adapter.notifyDataSetChanged();
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    break;
                }

                case NEWS_PRICE_LOAD_SUCCESS_NO_DATA: {
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    break;
                }

                // Old items are dropped before the loading view is shown.
                case VIEW_LOADING_SHOWN: {
                    if (adapter != null) {
                        priceList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.GONE);
                    break;
                }

                case NEWS_PRICE_NETWORK_ERROR_NO_DATA_REFRESH: {
                    // A failed pull refresh keeps the shown items. The footer is hidden only when
                    // the list is empty.
                    if (priceList == null || priceList.size() == 0) {
                        listView.setHasFooter(false);
                    }
                    ToastUtils.getInstance().show(getString(R.string.string_data_nonet));
                    listView.finishRefresh(true);
                    break;
                }

                case NEWS_PRICE_REFRESH_ERROR_NO_DATA_REFRESH: {
                    if (priceList == null || priceList.size() == 0) {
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
        if (HttpTagDispatch.HttpTag.NEWS_PRICE_LIST.equals(request.getTag())) {
            // A pull refresh gets a toast. A full load gets a network error screen for
            // no-connection or timeout codes, and a common error for anything else, including a
            // null code.
            if (page == 1) {
                if (errorCode == null) {
                    if (isRefreshing) {
                        handler.obtainMessage(NEWS_PRICE_REFRESH_ERROR_NO_DATA_REFRESH).sendToTarget();
                    } else {
                        handler.obtainMessage(VIEW_COMMON_ERROR_SHOWN).sendToTarget();
                    }
                } else if (errorCode == HttpCode.ERROR_NO_CONNECT ||
                        errorCode == HttpCode.ERROR_NET_TIMEOUT) {
                    if (isRefreshing) {
                        handler.obtainMessage(NEWS_PRICE_NETWORK_ERROR_NO_DATA_REFRESH).sendToTarget();
                    } else {
                        handler.obtainMessage(VIEW_NETWORK_ERROR_SHOWN).sendToTarget();
                    }
                } else {
                    if (isRefreshing) {
                        handler.obtainMessage(NEWS_PRICE_REFRESH_ERROR_NO_DATA_REFRESH).sendToTarget();
                    } else {
                        handler.obtainMessage(VIEW_COMMON_ERROR_SHOWN).sendToTarget();
                    }
                }
            } else if (page > 1) {      // 失败一次后，page恢复为原来
                // This undoes the onLoadMore increment. For example, a failed page 4 sets page
                // back to 3, so the next load-more asks for page 4 again.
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
        if (HttpTagDispatch.HttpTag.NEWS_PRICE_LIST.equals(request.getTag())) {
            if (page == 1) {
                NewsPriceModelList list = (NewsPriceModelList) object;
                // A missing or empty first page, for example from a city with no price news, sets
                // hasMore to false and shows the empty state.
                if (list == null || list.getData() == null || list.getData().size() <= 0) {
                    hasMore = false;

                    if (isRefreshing) {
                        handler.obtainMessage(NEWS_PRICE_LOAD_SUCCESS_NO_MORE).sendToTarget();
                    } else {
                        handler.obtainMessage(NEWS_PRICE_LOAD_SUCCESS_NO_DATA).sendToTarget();
                    }
                    return;
                }
                page = 1;
                // A total of 30 with 15 items on the first page gives hasMore true.
                hasMore = list.getTotal() > list.getData().size();
                handler.obtainMessage(NEWS_PRICE_LOAD_SUCCESS, list.getData()).sendToTarget();
            } else if (page > 1) {

                NewsPriceModelList list = (NewsPriceModelList) object;
                // Only a null body or null data ends paging. An empty data list still reaches the
                // handler.
                if (list == null || list.getData() == null) {
                    hasMore = false;
                    listView.setLoadStatus(false, false);
                    return;
                }

                // 15 shown plus 15 new with a total of 30 gives 30 > 30, which is false, so paging
                // stops.
                int totalListSize = priceList.size() + list.getData().size();
                hasMore = list.getTotal() > totalListSize;
                handler.obtainMessage(NEWS_PRICE_LOAD_SUCCESS_MORE, list.getData()).sendToTarget();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the city picker that carries an intent is acted on. Any other
        // result leaves the city unchanged.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_SWITCH_CITY == requestCode && data != null) {
            cityId = data.getStringExtra("city_id");
            cityName = data.getStringExtra("city_name");
            // 设置头部
            cityView.setText(cityName);

            Properties prop = new Properties();
            prop.setProperty("cityname", cityName);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_hangqing_switch_city_success", prop);

            // refreshData resets page to 1 and reloads for the newly chosen city.
            refreshData();
        }
    }


    // --------------------------------- 生命周期管理方法 -----------------------//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.fragment_news_list, null);
        initViews();
        initListeners();
        initAdapter();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (rootView != null) {
            rootView.removeAllViews();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header count includes the city header, so subtracting it lines position up with
        // priceList.
        int fixedIndex = position - listView.getHeaderViewsCount();
        NewsPriceModel newsPriceModel = ListUtils.getItem(priceList, fixedIndex);

        if (newsPriceModel == null) {
            return;
        }

        Intent intent = new Intent(activity, NewsPriceDetailsActivity.class);
        // The detail screen gets the news id along with the city this list is showing.
        intent.putExtra("tencent.intent.extra.news_id", newsPriceModel.getNewsId());
        intent.putExtra("city_name", cityName);
        intent.putExtra("city_id", cityId);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Nothing is done before the view exists or while the fragment is hidden, because cityView
        // and the list are only created in onCreateView.
        if (getView() == null || !isVisibleToUser) {
            return;
        }

        // The list reloads only when the AppConfig city differs from the one last synced. A null
        // lastCityId also skips the reload.
        if (lastCityId == null || lastCityId.equals(AppConfig.getInstance().getCurrentCityId())) {
            return;
        }

        // All three fields are synced before reloading, so the next comparison starts from the new
        // city.
        this.cityId = AppConfig.getInstance().getCurrentCityId();
        this.lastCityId = AppConfig.getInstance().getCurrentCityId();
        this.cityName = AppConfig.getInstance().getCurrentCityName();
        cityView.setText(cityName);
        refreshData();
    }
}
