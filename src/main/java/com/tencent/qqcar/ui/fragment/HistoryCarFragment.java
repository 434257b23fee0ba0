/*
 * Shows the locally stored car-series history in a swipeable list, and registers itself with the
 * host activity as its clear target. A load runs on a worker thread through CarHistoryManager and
 * answers with Handler messages 3 (loading), 0 (data) or 1 (empty). The callback switches the
 * loading view, refills the shared cars list and enables or disables the activity's right-hand
 * control. Swipe-delete removes single entries from storage and the list, and clear() wipes all
 * stored entries. On detach, pending messages are dropped before a submit is started.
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
import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.HistoryActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.adapter.CarListAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.swipelistview.SwipeItem;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 历史车型页面
 */
public class HistoryCarFragment extends BaseFragment<HistoryActivity> implements
        AdapterView.OnItemClickListener, HistoryActivity.Clearable {
    /**
     * Null until initAdapter runs; after that, the adapter holds this same list.
     */
    private List<Car> cars = null;

    private View rootView;
    private SwipeListView listView;
    private CarListAdapter adapter;
    private LoadingView loadingView;
    /**
     * Built in a field initializer, so it is tied to the looper of the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler(new HistoryHandlerCallback());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_car, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: views, then listeners on those views, then the adapter, whose setup
        // starts the first load.
        initViews();
        initListeners();
        initAdapter();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        listView = (SwipeListView) rootView.findViewById(R.id.history_listview);
        // Sets the divider height to 0.
        listView.setDividerHeight(0);

        loadingView = (LoadingView) rootView.findViewById(R.id.history_loading_view);
        // Text and image shown when the history is empty.
        loadingView.setEmptyText(getString(R.string.setting_history_none));
        loadingView.setEmptyImage(R.drawable.ic_no_history);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        ((HistoryActivity) getActivity()).setClearListener(this);
        // Row taps go to onItemClick, which opens the series detail screen.
        listView.setOnItemClickListener(this);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry performs the same local read as the first load.
                loadData();
            }
        });

        listView.setDefaultSwipeItemCreator(90);
        listView.setSwipeItemClickListener(new SwipeListView.SwipeItemClickListener() {

            @Override
            public boolean onSwipeItemClick(int index, SwipeItem item, int position) {
                // The index is checked against the current list, so a stale swipe position cannot
                // remove the wrong entry.
                if (cars != null && index >= 0 && index < cars.size()) {
                    Car car = cars.get(index);
                    if (car != null) {
                        // The stored history entry, keyed by the normalized serial id, is removed
                        // before the in-memory row.
                        CarHistoryManager.getInstance().removeHistory(StringUtils.normalizeId(car.getSerialId()));
                        cars.remove(index);
                        adapter.notifyDataSetChanged();
                        // When the last row goes, message 1 shows the empty state and disables the
                        // right-hand control.
                        if (cars.size() == 0) {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
                return false;
            }

        });
        listView.setSwipeStateListener(new SwipeListView.SwipeStateListener() {
            @Override
            public void onSwipeStart() {
                // The host activity is kept informed of swipe start and end through setSwiping.
                if (activity != null) {
                    activity.setSwiping(true);
                }
            }

            @Override
            public void onSwipeEnd() {
                if (activity != null) {
                    activity.setSwiping(false);
                }
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // A fresh list is created on each view creation and handed to the adapter through setCars.
        cars = new ArrayList<>();
        adapter = new CarListAdapter(getActivity());
        adapter.setCars(cars);
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * 获取本地历史数据
     */
    private void loadData() {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // Loading is announced from the worker thread, ahead of the history read.
                handler.obtainMessage(3).sendToTarget();
                List<Car> cars = CarHistoryManager.getInstance().getHistoryList();
                // A non-empty list is delivered as message 0, and null or empty results as message
                // 1.
                if (cars != null && cars.size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = cars;
                    handler.sendMessage(msg);
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return HistoryCarFragment.class.getSimpleName() + ".fillHistoryData";
            }
        });
    }

    @Override
    public void clear() {
        // On a worker thread, this records the clear event, deletes all local car history, then
        // switches the UI to the empty state.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                StatReporter.trackEvent(CarApplication.getInstance(),
                        "qqcar_historyClear_carSerial");
                CarHistoryManager.getInstance().clearAllLocalHistory();
                handler.obtainMessage(1).sendToTarget();
            }

            @Override
            public String getThreadName() {
                return HistoryCarFragment.class.getSimpleName() + ".onClearClick";
            }
        });
    }

    @Override
    public void onLoadStart() {
        // Does nothing until the list view exists.
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clearing the queue stops late load results from reaching views after detach.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        NewsHistoryManager.getInstance().submitAsync(false);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // Out-of-range positions or null rows do nothing; otherwise a stat event with the series
        // name is recorded first.
        if (cars != null && index >= 0 && index < cars.size()) {
            Car car = cars.get(index);
            if (car != null) {
                Properties properties = new Properties();
                properties.put("serialName", car.getSerialName());
                StatReporter.trackEvent(CarApplication.getInstance(),
                        "qqcar_historyListClick_carSerial", properties);
                // The detail screen receives the series id and name, along with a serial_from
                // value of 9.
                Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                intent.putExtra("serial_id", car.getSerialId());
                intent.putExtra("serial_name", car.getSerialName());
                intent.putExtra("serial_from", 9);
                startActivity(intent);
            }
        }
    }

    private class HistoryHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.GONE);
                    break;
                case 0:
                    // The right-hand control is enabled only while the activity is alive, and the
                    // list view is then shown.
                    if (isActivityAlive()) {
                        activity.setRightEnabled(true);
                    }
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    listView.setVisibility(View.VISIBLE);
                    if (msg.obj != null) {
                        // The contents are cleared and refilled so that the adapter's reference
                        // stays valid.
                        cars.clear();
                        cars.addAll((List<Car>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (isActivityAlive()) {
                        activity.setRightEnabled(false);
                    }
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    break;
                case 2:
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }

    }
}
