/*
 * Shows the locally stored discount history in a swipeable list, and serves as the host activity's
 * clear target. loadData reads the history on a worker thread and posts messages 3 (loading), 0
 * (data) or 1 (empty) to a Handler. The Handler callback swaps the loading view's state, fills the
 * shared discounts list and toggles the activity's right-hand control. Swiping an item removes it
 * from both the store and the list, and clear() wipes the whole store. On detach, pending messages
 * are dropped and the manager is asked to submit history.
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
import com.tencent.qqcar.manager.DiscountHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.DiscountDetailsActivity;
import com.tencent.qqcar.ui.HistoryActivity;
import com.tencent.qqcar.ui.adapter.DiscountAdapter2;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.swipelistview.SwipeItem;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 历史优惠页面
 */
public class DiscountHistoryFragment extends BaseFragment<HistoryActivity> implements
        AdapterView.OnItemClickListener, HistoryActivity.Clearable {
    /**
     * Created in initAdapter and shared with the adapter, so it stays null until the view has been
     * created.
     */
    private List<Discount> discounts = null;

    private View rootView;
    private SwipeListView listView;
    private DiscountAdapter2 adapter;
    private LoadingView loadingView;
    /**
     * The Handler is built in a field initializer, so it binds to the looper of the thread
     * constructing the fragment.
     */
    private Handler handler = new Handler(new DiscountHandlerCallback());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_dicount, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must exist before listeners attach, and the adapter must exist before loadData
        // delivers results into it.
        initViews();
        initListeners();
        initAdapter();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        listView = (SwipeListView) rootView.findViewById(R.id.history_listview);
        listView.setVerticalScrollBarEnabled(false);

        loadingView = (LoadingView) rootView.findViewById(R.id.history_loading_view);
        loadingView.setEmptyText(getString(R.string.setting_history_none));
        loadingView.setEmptyImage(R.drawable.ic_no_history);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        listView.setOnItemClickListener(this);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the full local load, showing the loading state first.
                loadData();
            }
        });

        listView.setDefaultSwipeItemCreator(90);
        listView.setSwipeItemClickListener(new SwipeListView.SwipeItemClickListener() {

            @Override
            public boolean onSwipeItemClick(int index, SwipeItem item, int position) {
                // The index is bounds-checked against the current list before anything is removed.
                if (discounts != null && index >= 0 && index < discounts.size()) {
                    Discount discount = discounts.get(index);
                    if (discount != null) {
                        // The persisted entry, keyed by the normalized sid, is removed first, then
                        // the in-memory row, then the adapter is refreshed.
                        DiscountHistoryManager.getInstance()
                                .removeHistory(StringUtils.normalizeId(discount.getSid()));
                        discounts.remove(index);
                        adapter.notifyDataSetChanged();
                        // Removing the last row sends message 1, which shows the empty state and
                        // disables the activity's right-hand control.
                        if (discounts.size() == 0) {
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
                // The host activity is told when a swipe begins and ends so it can track the
                // swiping state; activity may be null, so it is checked.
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
        // Each view creation starts with a fresh list that the adapter and the fragment share.
        discounts = new ArrayList<>();
        adapter = new DiscountAdapter2(getActivity(), discounts);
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
                // The loading message is posted from the worker thread before the read, so the UI
                // shows loading while the read runs.
                handler.obtainMessage(3).sendToTarget();
                List<Discount> discounts = DiscountHistoryManager.getInstance()
                        .getLocalDiscounts();
                // A non-empty result is sent as message 0 carrying the list, and a null or empty
                // result is sent as message 1.
                if (discounts != null && discounts.size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = discounts;
                    handler.sendMessage(msg);
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return DiscountHistoryFragment.class.getSimpleName() + "fillHistoryData";
            }
        });
    }

    @Override
    public void clear() {
        // Clearing runs on a worker thread: it records a stat event, wipes all local discount
        // history, then sends message 1 for the empty state.
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                StatReporter.trackEvent(CarApplication.getInstance(),
                        "qqcar_historyClear_discnt");
                DiscountHistoryManager.getInstance().clearAllLocalDiscountHistory();
                handler.obtainMessage(1).sendToTarget();

            }

            @Override
            public String getThreadName() {
                return DiscountHistoryFragment.class.getSimpleName() + "onClearClick";
            }
        });
    }

    @Override
    public void onLoadStart() {
        // listView is null before onViewCreated, so scrolling only happens once views exist.
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Queued messages are removed so that none update the views after detach; the manager then
        // submits history with false.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        DiscountHistoryManager.getInstance().submitHistoryAsync(false);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // The click position is used directly as an index into discounts, and out-of-range
        // positions are ignored.
        if (index >= 0 && index < discounts.size()) {
            Discount discount = discounts.get(index);
            if (discount != null) {
                Properties properties = new Properties();
                // The serial name is sent as a stat property before the details screen opens.
                properties.put("serialName", discount.getSserial_name());
                StatReporter.trackEvent(CarApplication.getInstance(),
                        "qqcar_historyListClick_discnt", properties);
                // The details screen receives the discount's city id and serial id, and order "0".
                Intent intent = new Intent(getActivity(), DiscountDetailsActivity.class);
                intent.putExtra("city_id", discount.getScity_id());
                intent.putExtra("serial_id", discount.getSserial_id());
                intent.putExtra("order", "0");
                startActivity(intent);
            }
        }
    }

    private class DiscountHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Data present enables the activity's right-hand control; the empty case at
                    // message 1 disables it.
                    if (isActivityAlive()) {
                        activity.setRightEnabled(true);
                    }
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    listView.setVisibility(View.VISIBLE);
                    if (msg.obj != null) {
                        // The contents are replaced in place so the adapter keeps the same list
                        // reference.
                        discounts.clear();
                        discounts.addAll((List<Discount>) msg.obj);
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
                case 3:
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }

    }
}
