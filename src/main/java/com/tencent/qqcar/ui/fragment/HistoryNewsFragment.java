/*
 * Lists the locally stored news history in a swipeable list and lets the user open, swipe-delete
 * or clear entries. Reads and clears of the history store run as background tasks via TaskHelper.
 * Those tasks report back only by posting numbered messages (3 loading, 0 loaded with the list, 1
 * empty) to the handler. Only the handler callback switches the loading view, the list and the
 * host activity's right-side control. The news list is shared with the adapter and changed in
 * place. onViewCreated wires the views, then the listeners, then the adapter and first load, since
 * each step uses what the one before it set up.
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
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.HistoryActivity;
import com.tencent.qqcar.ui.ImageTextDetailActivity;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.VideoAlbumListActivity;
import com.tencent.qqcar.ui.adapter.MainNewsAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.swipelistview.SwipeItem;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HistoryNewsFragment extends BaseFragment<HistoryActivity> implements AdapterView.OnItemClickListener, HistoryActivity.Clearable {

    private MainNewsAdapter adapter;
    private SwipeListView listView;
    private LoadingView loadingView;
    /**
     * Backing list handed to the adapter in initData; it stays null until then, and later updates
     * clear and refill this same instance so the adapter keeps showing it.
     */
    private List<News> news = null;
    /**
     * A Handler built with only a callback binds to the looper of the thread that constructs the
     * fragment, so messages posted from background tasks are handled there, not on the worker.
     */
    private Handler handler = new Handler(new HistoryHandlerCallback());
    private View rootView;


    private class HistoryHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            LoadingView.ShowType type = LoadingView.ShowType.LIST;
            switch (msg.what) {
                case 0: // 本地历史加载成功
                    // The message may arrive after the host activity is gone, so the activity is
                    // touched only while it is alive; the right-side control is enabled only while
                    // there is history to act on.
                    if (isActivityAlive()) {
                        activity.setRightEnabled(true);
                    }
                    loadingView.switchShowType(LoadingView.ShowType.LIST);
                    listView.setVisibility(View.VISIBLE);

                    // A loaded message from fillHistoryData always carries a non-empty list; a
                    // null payload would leave the previous entries shown.
                    if (msg.obj != null) {
                        // Clearing and refilling rather than reassigning keeps the adapter and the
                        // swipe listener working on the same list object.
                        news.clear();
                        news.addAll((List<News>) msg.obj);
                        adapter.notifyDataSetChanged();
                    }

                    break;

                // Posted when the store returns nothing, after the last entry is swiped away, and
                // after clear().
                case 1: // 没有本地历史
                    if (isActivityAlive()) {
                        activity.setRightEnabled(false);
                    }
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    break;
                case 2: // 网络错误
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    listView.setVisibility(View.GONE);
                    break;

                // The list is hidden while loading so only the loading indicator shows.
                case 3: // 加载中
                    type = LoadingView.ShowType.LOADING;
                    loadingView.switchShowType(type);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void initView() {
        listView = (SwipeListView) rootView.findViewById(R.id.history_listview);
        listView.setDividerHeight(0);

        loadingView = (LoadingView) rootView.findViewById(R.id.history_loading_view);
        loadingView.setEmptyText(getString(R.string.setting_history_none));
        loadingView.setEmptyImage(R.drawable.ic_no_history);

    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retry reruns the same background load, which posts the loading state first.
                fillHistoryData();
            }
        });
        listView.setDefaultSwipeItemCreator(90);
        listView.setSwipeItemClickListener(new SwipeListView.SwipeItemClickListener() {
            @Override
            public boolean onSwipeItemClick(int position, SwipeItem item, int menuPosition) {
                // Positions outside the current list are ignored, as are null entries.
                if (news != null && position >= 0 && position < news.size()) {
                    News n = news.get(position);
                    if (n != null) {
                        // The entry is removed from the persistent store by id first, then from
                        // the in-memory list, and the adapter is refreshed so row positions match
                        // the list again.
                        NewsHistoryManager.getInstance().removeHistory(StringUtils.safeString(n.getNewsId()));
                        news.remove(position);
                        adapter.notifyDataSetChanged();
                        // Removing the last row goes through message 1 so the empty view and the
                        // disabled right control are set the same way as for an empty load.
                        if (news.size() == 0) {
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
                // Swipe start and end are reported to the host activity only while one is
                // attached.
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



    private void initData() {
        news = new ArrayList<>();
        adapter = new MainNewsAdapter(getActivity(), news);
        listView.setAdapter(adapter);

        fillHistoryData();
    }



    private void fillHistoryData() {

        // Reading the history store happens inside the posted task, off the caller; the task never
        // touches views directly and reports only through the handler.
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return HistoryNewsFragment.class.getSimpleName() + ".fillHistoryData";
            }

            @Override
            public void execute() {
                // Loading is posted before the read, and the handler processes messages in the
                // order they were sent, so the result replaces the loading state and never the
                // reverse.
                handler.obtainMessage(3).sendToTarget();
                List<News> temp = NewsHistoryManager.getInstance().getLocalHistory();
                // A null or empty history both lead to the empty state; a store with 0 entries
                // posts only 3 and then 1.
                if (temp != null && temp.size() > 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = temp;
                    handler.sendMessage(msg);
                } else {
                    handler.obtainMessage(1).sendToTarget();
                }

            }

        });
    }

    @Override
    public void clear() {
        // 点击了“清空”操作
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return HistoryNewsFragment.class.getSimpleName() + ".onClearClick";
            }

            @Override
            public void execute() {
                // Tracks the clear event, wipes the persistent store, then posts the empty state;
                // the in-memory list is not emptied here, only hidden by message 1.
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_historyClear_news");
                NewsHistoryManager.getInstance().clearLocalHistory();
                handler.obtainMessage(1).sendToTarget();
            }

        });
    }

    @Override
    public void onLoadStart() {
        if (listView != null) {
            // Scrolls back to the first row when a load starts; listView is null until
            // onViewCreated has run.
            listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_news, null);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping queued messages keeps late results from background tasks from reaching views
        // after the fragment leaves its activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        CarHistoryManager.getInstance().submitHistoryAsync(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The bounds and null checks skip any position outside the list before an event is tracked
        // or a page opened.
        if (position >= 0 && position < news.size() && news.get(position) != null) {
            Properties properties = new Properties();
            properties.put("newsTitle", news.get(position).getTitle());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_historyListClick_news", properties);

            News n = ListUtils.getItem(news, position);
            if (n != null) {
                Intent intent = null;
                // 图点文跳转到独立的图点文详情页面，视频跳转到视频列表
                if (n.getType() == 1) {
                    intent = new Intent(activity, ImageTextDetailActivity.class);
                    intent.putExtra("tencent.intent.extra.news_id", n.getNewsId());
                } else if (n.getType() == 101) {
                    intent = new Intent(activity, VideoAlbumListActivity.class);
                    intent.putExtra("tencent.intent.extra.news_id", n.getNewsId());
                } else {
                    // Only the plain news detail path also fires the detail-enter event and passes
                    // a from marker.
                    intent = new Intent(activity, NewsDetailsActivity.class);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_news_detail_enter");
                    intent.putExtra("tencent.intent.extra.news_id", n.getNewsId());
                    intent.putExtra("tencent.intent.extra.from", "new_from_home");
                }
                startActivity(intent);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initListeners and initData use listView and loadingView, so initView must run first;
        // initData then creates the list and starts the first load.
        initView();
        initListeners();
        initData();
    }

}
