/*
 * Shows a paged list of car series and opens a series detail page on tap. The list is either a
 * new-car list filtered by a date item or an attention ranking for a condition id, chosen by the
 * fragment arguments. requestData builds the request from the current page. onSuccess2 and
 * onError2 tell the first page from later pages by the request tag, then post numbered messages (3
 * loading, 2 network error, 6 other error, 0 first page, 1 empty, 7 more rows) to the handler,
 * which alone changes the views and the cars list. page and hasMore are shared by the load-more
 * listener, the callbacks and onDestroyView, which resets them.
 */
package com.tencent.qqcar.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.DateItem;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.adapter.CarListAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HotListFragment extends BaseFragment<Activity> implements AdapterView.OnItemClickListener {

    private PullRefreshListView listView;
    private CarListAdapter adapter;
    private LoadingView loadingView;

    private DateItem date;
    private ConditionItem condition;
    /**
     * Page to request next; starts at 1, is raised before each load-more request and lowered again
     * if that request fails.
     */
    private int page = 1;
    /**
     * Copied from the current_position argument in initData.
     */
    public int currentPosition = 0;
    /**
     * 是否是“新车关注”页面
     */
    private boolean isNewCar = false;
    /**
     * 是否还有数据请求
     */
    private boolean hasMore = true;

    /**
     * Single list instance given to the adapter; the handler clears, refills or appends to it in
     * place.
     */
    private List<Car> cars = new ArrayList<>();

    private Handler handler = new Handler(new CarListHandlerCallback());


    private class CarListHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Every message is dropped once the activity is no longer alive, so late results never
            // touch views.
            if (!isActivityAlive()) {
                return true;
            }
            LoadingView.ShowType type;
            switch (msg.what) {
                case 3: // 加载中
                    loadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.LOADING;
                    loadingView.switchShowType(type);
                    listView.setVisibility(View.INVISIBLE);
                    break;

                case 2: // 网络错误
                    loadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.NETWORK_ERROR;
                    loadingView.switchShowType(type);
                    listView.setVisibility(View.INVISIBLE);
                    break;

                case 6: // 其他错误
                    loadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.COMMON_ERROR;
                    loadingView.switchShowType(type);
                    listView.setVisibility(View.INVISIBLE);
                    break;

                case 0: { // 第一页数据
                    // An empty or null first page changes nothing here; onSuccess2 sends message 1
                    // for that case instead.
                    List<Car> t = (List<Car>) msg.obj;
                    if (t != null && t.size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        // Footer state uses hasMore as set in onSuccess2 just before this message
                        // was posted.
                        listView.setLoadStatus(hasMore, false);
                        cars.clear();
                        cars.addAll(t);
                        adapter.notifyDataSetChanged();

                        // 如果是第一页数据，则滚动到ListView顶部
                        if (page == 1) {
                            // onSuccess2 resets page to 1 before posting, so this holds unless a
                            // load-more raises page before the message is handled.
                            listView.setSelection(0);
                        }
                    }
                }

                break;
                case 1: // 没有数据
                    if (adapter != null) {
                        // The rows are cleared so an empty result never leaves the old list behind
                        // the empty view.
                        cars.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.EMPTY;
                    loadingView.switchShowType(type);
                    listView.setVisibility(View.INVISIBLE);
                    break;

                case 7: { // 更多数据
                    List<Car> t = (List<Car>) msg.obj;
                    if (t != null && t.size() > 0) {
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);
                        listView.setLoadStatus(hasMore, false);
                        // Later pages are appended, keeping earlier rows in place.
                        cars.addAll(t);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

                default:
                    break;
            }
            return true;
        }
    }


    private void initView(View view) {
        listView = (PullRefreshListView) view.findViewById(R.id.hotlist_listview);
        loadingView = (LoadingView) view.findViewById(R.id.hotlist_loading_view);
        listView.setDividerHeight(0);
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always restarts from the first page and shows the loading state before
                // requesting.
                page = 1;
                handler.sendEmptyMessage(3);
                requestData();
            }
        });

        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the check; when hasMore is false no request is sent.
                ++page;
                if (page > 0) {
                    if (hasMore) {
                        requestData();
                    }
                }
            }
        });
    }

    private void initData() {

        // Without arguments isNewCar stays false and condition stays null, so requestData returns
        // without sending anything.
        if (getArguments() != null) {
            // 是否是“新车关注”页面
            isNewCar = getArguments().getBoolean("is_new_car", false);
            date = getArguments().getParcelable("time");
            condition = getArguments().getParcelable("level");
            currentPosition = getArguments().getInt("current_position");
        }

        adapter = new CarListAdapter(activity);
        adapter.setCars(cars);
        adapter.setShowModelCount(isNewCar);
        listView.setAdapter(adapter);
        // The empty text differs between the new-car list and the ranking.
        loadingView.setEmptyText(getString(isNewCar ? R.string.newcar_empty_txt : R.string.loading_empty));

        // The loading state is posted before the first request so it is queued ahead of any result
        // message.
        handler.sendEmptyMessage(3);
        requestData();
    }


    private void requestData() {

        HttpRequest request;
        if (isNewCar) {
            request = ApiRequests.createNewCarListRequest(date, page);
        } else {
            // A ranking needs a condition id; with none, no request is made.
            if (condition == null) {
                return;
            }
            request = ApiRequests.createAttentionRankingRequest(condition.getId(), page);
        }
        executeRequest(request, this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.CAR_LIST.equals(request.getTag())) {
            // Only a missing connection or a timeout counts as a network error; any other code,
            // including null, shows the generic error.
            if ((code != null)
                    && ((HttpCode.ERROR_NO_CONNECT == code) || (HttpCode.ERROR_NET_TIMEOUT == code))) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        } else if (HttpTagDispatch.HttpTag.CAR_LIST_MORE.equals(request.getTag())) {
            if (!isActivityAlive()) {
                return;
            }
            // A failed load-more undoes the page bump so the next attempt asks for the same page:
            // page 3 failing drops back to 2, and the next onLoadMore raises it to 3 again.
            --page;
            listView.setLoadStatus(true, true);

        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.CAR_LIST.equals(request.getTag())) {
            CarList carList = (CarList) result;
            // An empty first page ends paging and shows the empty state.
            if (carList == null || carList.getData() == null || carList.getData().size() <= 0) {
                hasMore = false;
                handler.sendEmptyMessage(1);
                return;
            }

            List<Car> temp = carList.getData();
            // Resetting page here keeps a refreshed first page from continuing at an old page
            // number.
            page = 1;
            // 每页返回的车系少于默认数量，说明没有更多了
            hasMore = temp.size() == 20;
            handler.obtainMessage(0, temp).sendToTarget();

        } else if (HttpTagDispatch.HttpTag.CAR_LIST_MORE.equals(request.getTag())) {
            CarList carList = (CarList) result;
            if (carList == null || carList.getData() == null || carList.getData().size() <= 0) {
                // hasMore and the footer are updated only while the activity is alive.
                if (isActivityAlive()) {
                    hasMore = false;
                    // 后面没有更多了
                    listView.setLoadStatus(false, false);
                }
                return;
            }

            List<Car> temp = carList.getData();
            // Same page-size rule as the first page, applied to each later page.
            hasMore = temp.size() == 20;
            handler.obtainMessage(7, temp).sendToTarget();
        }
    }

    @Override
    public void onLoadStart() {
        // Scrolls to top only while the fragment is attached to a running activity.
        if (activity != null && !activity.isFinishing() && isAdded()) {
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views, listeners and data are set up here rather than in onViewCreated, so initData
        // starts the first request as soon as the view is built.
        View v = LayoutInflater.from(activity).inflate(R.layout.fragment_hotlist, null);

        initView(v);
        initListeners();
        initData();

        return v;
    }

    /**
     * 视图销毁时重置分页状态
     */
    @Override
    public void onDestroyView() {
        // A recreated view runs initData again from onCreateView, so page and hasMore go back to
        // their start values for a fresh first-page request.
        page = 1;
        hasMore = true;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears queued messages so nothing reaches the views after detach.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the series detail page with the tapped series' id and name, after tracking its
        // name.
        if (position >= 0 && position < cars.size() && cars.get(position) != null) {
            Properties properties = new Properties();
            properties.put("serialname", cars.get(position).getSerialName());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_attentionlist_selection", properties);

            Intent intent = new Intent(activity, SerialDetailActivity.class);
            intent.putExtra("serial_id", cars.get(position).getSerialId());
            intent.putExtra("serial_name", cars.get(position).getSerialName());
            intent.putExtra("serial_from", 3);
            startActivity(intent);
        }
    }

    /**
     * 列表回到顶部，标题栏被点时由页面调用
     */
    public void scrollToTop() {
        // Same scroll as onLoadStart, without the activity checks.
        if (listView != null) {
            listView.setSelection(0);
        }
    }
}
