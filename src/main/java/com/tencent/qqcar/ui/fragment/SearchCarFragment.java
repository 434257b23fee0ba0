/*
 * Shows car-series search results in a list that loads more on demand. The hosting activity
 * delivers the first page through setSearchResult, and later pages are fetched by this fragment's
 * own requests. Search setup and first-page responses do not change views directly: they post
 * integer-coded messages to a Handler. Its callback switches the loading view between loading,
 * empty, error and list states and fills the shared cars list the adapter reads. The fields page,
 * hasMore and searchValid are shared by the load-more listener, the request callbacks and
 * onResume.
 */
package com.tencent.qqcar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.SearchCarActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.adapter.CarListAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Function: 搜索车系结果列表
 */
public class SearchCarFragment extends BaseFragment<SearchCarActivity> implements AdapterView.OnItemClickListener {

    private PullRefreshListView listView;
    private LoadingView loadingView;
    /**
     * Page numbers start at 1. The load-more listener increments this before its request, and a
     * failed load-more request decrements it again.
     */
    private int page = 1;
    /**
     * False when the activity reported a positive total but passed no rows; onResume then fetches
     * page 1 itself.
     */
    private boolean searchValid = true;
    private String keyword;
    /**
     * True only when the last page returned exactly PAGE_SIZE rows; for example 20 rows keeps
     * loading enabled, while 13 rows ends it.
     */
    private boolean hasMore = true;

    private CarListAdapter carAdapter;
    /**
     * The adapter is given this same list instance, so it is cleared and refilled in place and
     * then notified; assigning a new list here would leave the adapter showing the old one.
     */
    private List<Car> cars = new ArrayList<>();
    private Handler handler = new Handler(new MessageCallback());

    /**
     * A page of exactly this length is taken to mean more pages may follow.
     */
    private static final int PAGE_SIZE = 20;

    private void initViews(View view) {
        listView = (PullRefreshListView) view.findViewById(R.id.hotlist_listview);
        loadingView = (LoadingView) view.findViewById(R.id.hotlist_loading_view);
        loadingView.setEmptyImage(R.drawable.ic_no_search_result);
        loadingView.setEmptyText(getString(R.string.search_car_empty));
        listView.setDividerHeight(0);
    }

    /**
     * Treats the data as a fresh first page: it resets page to 1 and posts message 0 to replace
     * the list. Null or empty data posts message 1, the empty state.
     */
    private void showCars(List<Car> cars) {
        if (cars != null && cars.size() > 0) {
            page = 1;
            hasMore = (cars.size() == PAGE_SIZE);
            handler.obtainMessage(0, cars).sendToTarget();
        } else {
            hasMore = false;
            handler.sendEmptyMessage(1);
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                page++;
                if (page > 0 && hasMore) {
                    loadCars();
                }
            }

        });

        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry restarts from page 1 and posts message 3, the loading state, before
                // sending the request.
                page = 1;
                handler.sendEmptyMessage(3);
                loadCars();
            }
        });
    }

    private void initAdapter() {
        carAdapter = new CarListAdapter(activity);
        carAdapter.setCars(cars);
        listView.setAdapter(carAdapter);
    }

    private void loadCars() {
        // The response comes back through onSuccess2 or onError2, with this fragment as the
        // callback, and is routed there by the request's tag.
        executeRequest(ApiRequests.createSerialSearchRequest(keyword, page), this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        // First-page failure: no connection or a timeout shows the network error (2); any other
        // code, including null, shows the common error (6).
        if (HttpTagDispatch.HttpTag.CAR_LIST.equals(request.getTag())) {
            handler.sendEmptyMessage((errCode != null
                    && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) ? 2 : 6);
        } else if (HttpTagDispatch.HttpTag.CAR_LIST_MORE.equals(request.getTag())) {
            // This branch touches the list directly rather than through the handler, so it checks
            // the activity first. The decrement undoes the load-more listener's increment, so the
            // next tap asks for the same page again.
            if (!isActivityAlive()) {
                return;
            }
            page--;
            listView.setLoadStatus(true, true);

        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        // A first page goes through showCars, which resets page. A further page with rows is
        // appended via message 7; an empty one ends paging and updates the footer directly.
        if (HttpTagDispatch.HttpTag.CAR_LIST.equals(request.getTag())) {
            CarList carList = (CarList) result;
            showCars(carList != null ? carList.getData() : null);
        } else if (HttpTagDispatch.HttpTag.CAR_LIST_MORE.equals(request.getTag())) {
            CarList carList = (CarList) result;
            if (carList != null && carList.getData() != null && carList.getData().size() > 0) {
                List<Car> data = carList.getData();
                hasMore = (data.size() == PAGE_SIZE);
                handler.obtainMessage(7, data).sendToTarget();
            } else {
                if (!isActivityAlive()) {
                    return;
                }
                hasMore = false;
                listView.setLoadStatus(false, false);
            }
        }
    }

    /**
     * There are three outcomes. A non-positive total or an empty keyword shows the empty state. A
     * positive total with no rows only clears searchValid and posts nothing, leaving the fetch to
     * onResume. Otherwise the rows are shown as page 1.
     */
    public void setSearchResult(List<Car> data, int total, String keyword) {
        this.keyword = keyword;
        searchValid = true;

        if (total <= 0 || TextUtils.isEmpty(keyword)) {
            handler.sendEmptyMessage(1);
        } else if (data == null || data.size() <= 0) {
            searchValid = false;
        } else {
            showCars(data);
        }
    }

    /**
     * Does nothing before onCreateView has built the adapter, or while no cars are shown.
     * Otherwise it clears the keyword and empties the shared list in place.
     */
    public void resetSearch() {
        if (carAdapter == null || cars == null || cars.size() <= 0) {
            return;
        }
        page = 1;
        keyword = "";
        searchValid = true;
        cars.clear();
        carAdapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_hotlist, null);
        // The order matters: the views must exist before listeners are bound and before the
        // adapter is attached to listView.
        initViews(view);
        bindListeners();
        initAdapter();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops pending messages so no queued state change runs after detach; the callback also
        // checks isActivityAlive for messages already being handled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions outside the cars list and null entries. A valid tap records history,
        // reports the event and opens the series detail screen.
        if (position >= 0 && position < cars.size() && cars.get(position) != null) {
            Car car = cars.get(position);
            // 加入浏览历史
            CarHistoryManager.getInstance().addHistory(car);

            Properties p = new Properties();
            p.put("serialName",car.getSerialName());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_searchResultList_carSerial", p);

            Intent intent = new Intent(activity, SerialDetailActivity.class);
            intent.putExtra("serial_id", car.getSerialId());
            intent.putExtra("serial_name", car.getSerialName());
            intent.putExtra("serial_from", 6);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the deferred page-1 fetch set up by setSearchResult. Resetting searchValid first
        // means it happens once per such search.
        if (!searchValid && cars.size() == 0) {
            page = 1;
            searchValid = true;
            handler.sendEmptyMessage(3);
            loadCars();
        }
    }

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity is gone are consumed without touching any
            // view.
            if (!isActivityAlive()) {
                return true;
            }
            List<Car> list = null;
            switch (msg.what) {
                // Message 0 replaces the whole list; the footer gets hasMore so it stops offering
                // more once a short page has arrived.
                case 0:
                    list = (List<Car>) msg.obj;
                    if (list != null && list.size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        listView.setLoadStatus(hasMore, false);
                        cars.clear();
                        cars.addAll(list);
                        carAdapter.notifyDataSetChanged();
                        // A fresh first page scrolls the list back to the top.
                        if (page == 1) {
                            listView.setSelection(0);
                        }
                    }
                    break;

                // Message 7 appends a further page to the existing rows without clearing them.
                case 7:
                    list = (List<Car>) msg.obj;
                    if (list != null && list.size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        listView.setLoadStatus(hasMore, false);
                        cars.addAll(list);
                        carAdapter.notifyDataSetChanged();
                    }
                    break;

                // Messages 6, 1, 2 and 3 each hide the list and show the loading view in the
                // error, empty, network-error or loading mode.
                case 6:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    listView.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.INVISIBLE);
                    break;

                case 2:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.setVisibility(View.INVISIBLE);
                    break;

                case 3:
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
            return true;
        }
    }

}
