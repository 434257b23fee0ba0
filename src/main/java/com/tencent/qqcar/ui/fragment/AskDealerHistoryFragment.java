/*
 * Shows a paged list of ask-dealer records of one ask type, with loading, empty and no-more states
 * drawn by the frame layout. onViewCreated reads the type, builds the views and listeners, then
 * initAdapter starts the first load. loadData fetches one page on a worker thread and reports back
 * through Handler messages, whose callback updates the shared dataList, the adapter and the
 * footer. The fields page and hasMore carry paging state between the load-more listener, the
 * worker task and the callback.
 */
package com.tencent.qqcar.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.AskDealerManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.ui.AskDealerHistoryActivity;
import com.tencent.qqcar.ui.adapter.AskDealerAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 车源消息列表fragement
 */
public class AskDealerHistoryFragment extends BaseFragment<AskDealerHistoryActivity> {

    private View rootView;

    private PullRefreshListView listView;
    private PushListViewFrameLayout frameLayout; // 加载中，没有更多，加载失败的状态提示
    private AskDealerAdapter adapter;

    private Handler handler;
    /**
     * One-based page number of the latest request; load-more advances it and retry resets it to 1.
     */
    private int page = 1;
    /**
     * Set by the worker when a page arrives: exactly 20 items means another page may follow, so 20
     * gives true and 13 gives false.
     */
    private boolean hasMore = true;
    /**
     * The same list instance is handed to the adapter, so the callback changes it in place and
     * then notifies the adapter.
     */
    private List<AskDealerModel> dataList = new ArrayList<>();

    /**
     * Stays 0 unless the fragment arguments carry "ask_type".
     */
    private int askType = 0; // 询价类型

    public AskDealerHistoryFragment() {
        // The callback runs on the looper of the thread that constructs the fragment, so results
        // sent from the worker are applied there.
        handler = new Handler(new AskDealerHandlerCallback());
    }

    /**
     * 初始化views
     */
    private void initViews() {
        frameLayout = (PushListViewFrameLayout) rootView.findViewById(R.id.common_frame_layout);
        // The list comes from the frame layout rather than from its own lookup, so the state views
        // and the list stay paired.
        listView = frameLayout.getPullToRefreshListView();
        listView.setDividerHeight(0);

        // The loading view may be absent, in which case the empty text and image are not set.
        if (frameLayout.getLoadingView() != null) {
            frameLayout.getLoadingView().setEmptyText(getString(R.string.ask_dealer_history_empty));
            frameLayout.getLoadingView().setEmptyImage(R.drawable.ic_no_ask_dealer_history);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        // 初始化底部加载更多按钮
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The page is advanced before loadData runs so that loadData captures the new
                // number; after the first page, the next request asks for page 2.
                page++;
                if (page > 0 && hasMore) {
                    loadData();
                }
            }
        });

        frameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry starts over from the first page, so the page-1 branch replaces the whole
                // list.
                page = 1;
                handler.sendEmptyMessage(3);
                loadData();
            }
        });
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        handler.sendEmptyMessage(3);
        adapter = new AskDealerAdapter(getActivity());
        // The adapter is bound to the fragment's own dataList, which later messages fill.
        adapter.setDealers(dataList);
        listView.setAdapter(adapter);
        loadData();
    }


    // ------------------------- 请求消息列表 ---------------------
    /**
     * 加载消息列表数据
     */
    private void loadData() {
        // Message 3 switches the frame layout to its loading state before each request.
        handler.sendEmptyMessage(3);
        final int requestPage = page;
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {

                // Runs on a worker thread and uses the page captured when the task was posted;
                // askType is read as it stands when the task runs.
                List<AskDealerModel> dealers = AskDealerManager.getInstance().getDealers(requestPage, askType);
                // For the first page, a non-empty result goes out as message 0 to replace the
                // list, and a null or empty result goes out as message 1 to show the empty state.
                if (requestPage == 1) {
                    if (dealers != null && dealers.size() > 0) {
                        hasMore = dealers.size() == 20;
                        Message msg = handler.obtainMessage(0, dealers);
                        msg.sendToTarget();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else if (requestPage > 1) {
                    // For later pages, a non-empty result goes out as message 7 to be appended. An
                    // empty result, while the activity is alive, clears hasMore and sends 101 to
                    // show the no-more footer.
                    if (dealers != null && dealers.size() > 0) {
                        hasMore = dealers.size() == 20;
                        Message msg = handler.obtainMessage(7, dealers);
                        msg.sendToTarget();
                    } else if (isActivityAlive()) {
                        hasMore = false;
                        Message msg = handler.obtainMessage(101);
                        msg.sendToTarget();
                    }
                }
            }

            @Override
            public String getThreadName() {
                return AskDealerHistoryFragment.class.getSimpleName();
            }
        });
    }

    @Override
    public void onLoadStart() {
        // listView is null until onViewCreated has run, so an early call does nothing.
        if (listView != null) {
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragement_ask_dealer_list, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are optional, so askType keeps its default when none were supplied.
        if(getArguments() != null){
            askType = getArguments().getInt("ask_type");
        }
        // Views must exist before listeners attach to them, and initAdapter comes last because it
        // starts loading.
        initViews();
        initListeners();
        initAdapter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            // Drops queued messages so that no result touches the views after detach.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handler处理消息
     */
    private class AskDealerHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages are ignored, returning false, once the activity is no longer alive.
            if (!isActivityAlive()) return false;
            switch (msg.what) {
                case 3:
                    frameLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                case 1:
                    frameLayout.setStateType(LoadingView.ShowType.EMPTY);
                    break;
                case 2:
                    frameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 6:
                    frameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 0: // 第一页数据
                    // This local name shadows the field, which is reached through
                    // AskDealerHistoryFragment.this below.
                    List<AskDealerModel> dataList = (List<AskDealerModel>) msg.obj;
                    if (dataList != null && dataList.size() > 0) {
                        frameLayout.setStateType(LoadingView.ShowType.LIST);
                        listView.setLoadStatus(hasMore, false);
                        // The list is cleared and refilled rather than replaced, which keeps the
                        // adapter's reference valid.
                        AskDealerHistoryFragment.this.dataList.clear();
                        AskDealerHistoryFragment.this.dataList.addAll(dataList);
                        adapter.setDealers(AskDealerHistoryFragment.this.dataList);
                        adapter.notifyDataSetChanged();

                        if (page == 1) {
                            listView.setSelection(0);
                        }
                    }
                    break;
                case 7: // 加载更多数据
                    dataList = (List<AskDealerModel>) msg.obj;
                    if (dataList != null && dataList.size() > 0) {
                        frameLayout.setStateType(LoadingView.ShowType.LIST);
                        // The footer is told whether more pages exist, using the hasMore value the
                        // worker just set.
                        listView.setLoadStatus(hasMore, false);
                        AskDealerHistoryFragment.this.dataList.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 101: // 没有更多数据
                    // The list stays visible with a footer showing no more data, instead of
                    // switching to the empty state.
                    listView.setLoadStatus(false, false);
                    frameLayout.setStateType(LoadingView.ShowType.LIST);
                    listView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
