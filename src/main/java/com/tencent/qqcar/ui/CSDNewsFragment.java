/*
 * Shows a serial's article list in a tab page, and all view updates go through handler.
 * requestNews sends a page-one news request, and the HTTP callbacks never touch views themselves.
 * Instead they post message codes, and handler alone updates the list, the latest-title text and
 * the loading view. A non-empty response replaces newsList, hides the loading view and then
 * schedules postLatestText. showText and postMessage let other code feed text or codes back
 * through the same handler. Failures switch the loading view to an empty, network-error or
 * common-error state, and the retry button or onPageSettled repeat the request.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.SerialsNewsResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.NewsAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.SerialTabPage;

import java.util.ArrayList;

/**
 * 车系详情：文章页（车系导购文章，顶部显示最新一篇的标题）
 */
public class CSDNewsFragment extends SerialTabPage implements HttpResponseListener2, AdapterView.OnItemClickListener {

    /**
     * Message codes for handler; they only need to be distinct from each other, because nothing
     * else reads them.
     */
    private static final int MSG_SHOW_LIST = 256;
    private static final int MSG_SHOW_TEXT = 257;
    private static final int MSG_NO_TEXT = 258;
    private static final int MSG_EMPTY = 259;
    private static final int MSG_NET_ERROR = 260;
    private static final int MSG_ERROR = 261;

    private CSDFragmentActivity activity;
    private LoadingView loadingView;
    private ListView listView;
    private TextView latestText;
    private NewsAdapter adapter;
    /**
     * Backing list that the NewsAdapter is built on. It is final and is refilled in place, so the
     * adapter keeps seeing the same object.
     */
    private final ArrayList<News> newsList = new ArrayList<News>();

    /**
     * A Handler made without a Looper binds to the looper of the thread that constructs the
     * fragment, so every view change runs on that thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages can still arrive after the activity finishes or the fragment is detached.
            // Returning true drops them so that no views of a dead page are touched.
            if (activity == null || activity.isFinishing() || !isAdded()) {
                return true;
            }
            switch (msg.what) {
                case MSG_SHOW_LIST:
                    // Clearing and then adding keeps the list object the adapter holds, so
                    // notifyDataSetChanged shows the new articles.
                    newsList.clear();
                    newsList.addAll((ArrayList<News>) msg.obj);
                    adapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                    // This runs only after the list is filled, so the posted work can read the
                    // loaded articles.
                    postLatestText();
                    break;
                case MSG_SHOW_TEXT:
                    latestText.setVisibility(View.VISIBLE);
                    latestText.setText((String) msg.obj);
                    break;
                case MSG_NO_TEXT:
                    latestText.setVisibility(View.GONE);
                    break;
                case MSG_EMPTY:
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case MSG_NET_ERROR:
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case MSG_ERROR:
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
            }
            return true;
        }
    });

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CSDFragmentActivity; any other activity makes this cast throw at
        // attach time.
        this.activity = (CSDFragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_csd_news, container, false);
        loadingView = (LoadingView) root.findViewById(R.id.csd_news_loading);
        listView = (ListView) root.findViewById(R.id.csd_news_list);
        latestText = (TextView) root.findViewById(R.id.csd_news_latest);
        adapter = new NewsAdapter(activity, newsList, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Retry runs the whole requestNews again, which first puts the loading view back into its
        // loading state.
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNews();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request waits until here, because requestNews needs both the views from
        // onCreateView and the attached activity's serial id.
        requestNews();
    }

    private void requestNews() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.switchShowType(LoadingView.ShowType.LOADING);
        // The second argument asks for page 1. The response comes back to onSuccess2, onError2 or
        // onCommonError of this fragment.
        TaskHelper.sendRequest(ApiRequests.createNewsListRequest(activity.getSerialId2(), 1), this);
    }

    private void postLatestText() {
        // The work is wrapped in a NamedRunnable whose thread name is "CSDNewsFragment.latest".
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                new CSDNewsFragment$4(CSDNewsFragment.this).run();
            }

            @Override
            public String getThreadName() {
                return CSDNewsFragment.class.getSimpleName() + ".latest";
            }
        });
    }

    /**
     * 已加载的文章，不会返回 null
     */
    ArrayList<News> getNewsList() {
        // This returns a copy, so callers cannot change the adapter's list. When nothing is
        // loaded, it returns an empty list.
        return new ArrayList<News>(newsList);
    }

    /**
     * 取列表中第一篇有标题的文章的标题
     */
    String extractText(ArrayList list) {
        // The loop takes any raw list and skips elements that are not News, or whose title is null
        // or empty. For example, [News(""), News("A")] yields "A". An empty list, or one with no
        // titled News, yields null.
        for (Object o : list) {
            if (o instanceof News && !TextUtils.isEmpty(((News) o).getTitle())) {
                return ((News) o).getTitle();
            }
        }
        return null;
    }

    void showText(String text) {
        // The text travels as msg.obj, and the MSG_SHOW_TEXT case makes latestText visible with
        // it.
        handler.obtainMessage(MSG_SHOW_TEXT, text).sendToTarget();
    }

    void postMessage(int what) {
        // This sends a bare code to handler; for example, MSG_NO_TEXT hides latestText. Codes that
        // are not in the switch are ignored.
        handler.sendEmptyMessage(what);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header view here, so position indexes newsList directly. Out-of-range
        // taps do nothing.
        if (position < 0 || position >= newsList.size()) {
            return;
        }
        News news = newsList.get(position);
        Intent intent = new Intent(activity, NewsDetailsActivity.class);
        intent.putExtra("tencent.intent.extra.news_id", news.getNewsId());
        intent.putExtra("tencent.intent.extra.from", "news_from_serial");
        startActivity(intent);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        // Only responses tagged NEWS_LIST are handled; responses with any other tag are ignored.
        if (HttpTagDispatch.HttpTag.NEWS_LIST.equals(request.getTag())) {
            SerialsNewsResp resp = (SerialsNewsResp) result;
            // A null response, a null list and an empty list all lead to the EMPTY state.
            if (resp != null && resp.getNewslist() != null && resp.getNewslist().size() > 0) {
                // The handler receives its own copy of the response list.
                handler.obtainMessage(MSG_SHOW_LIST, new ArrayList<News>(resp.getNewslist())).sendToTarget();
            } else {
                handler.sendEmptyMessage(MSG_EMPTY);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode retCode, State state) {
        // A missing connection or a timeout shows the network-error view. Every other code shows
        // the common error view.
        if (retCode == HttpCode.ERROR_NO_CONNECT || retCode == HttpCode.ERROR_NET_TIMEOUT) {
            handler.sendEmptyMessage(MSG_NET_ERROR);
        } else {
            handler.sendEmptyMessage(MSG_ERROR);
        }
    }

    @Override
    public void onCommonError(State state) {
        handler.sendEmptyMessage(MSG_ERROR);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onPageSettled() {
        // 首次加载失败后，翻到本页时再取一次
        if (newsList.isEmpty() && loadingView != null) {
            // loadingView is non-null only after onCreateView has run, so this never requests
            // before the views exist. A list that is already filled is not reloaded.
            requestNews();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping queued messages keeps UI updates from running after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
