/*
 * Shows the anchors the user follows, sends follow or unfollow changes reported by the adapter,
 * and opens an anchor's detail page or the ranking page. Every resume and retry posts LOADING and
 * requests the list again, while pull-to-refresh requests it without clearing the current rows.
 * Responses become message ids posted to handler, and StateHandlerCallback switches between the
 * list, the loading view and the empty layout. The anchors field is the one list object handed to
 * the adapter, and the handler refills it in place.
 */
package com.tencent.qqcar.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.LiveAnchorListener;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.LiveAnchor;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveAnchorDetailActivity;
import com.tencent.qqcar.ui.LiveMyReservationLiveActivity;
import com.tencent.qqcar.ui.LiveRankingActivity;
import com.tencent.qqcar.ui.adapter.LiveMyAttentionAnchorListAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：我的关注页面
 */
public class LiveMyAttentionAnchorFragment extends BaseFragment<LiveMyReservationLiveActivity> implements
        AdapterView.OnItemClickListener, LiveAnchorListener {
    
    private LiveMyAttentionAnchorListAdapter            adapter;          // 数据适配器
    /**
     * The same list object is passed to the adapter in initAdapter; the handler only clears and
     * refills it and never assigns a new one.
     */
    private List<LiveAnchor>                            anchors           = new ArrayList<>();   // 关注的主播数据
    private Handler                                     handler           = new Handler(
            new StateHandlerCallback());                                  // 加载状态消息Handler
    @BindView(R.id.live_my_attion_listview)
    PullRefreshListView     mListView;       // 主播列表ListView
    @BindView(R.id.live_my_attion_loading_view)
    LoadingView                                         mLoadingView;     // 加载视图
    @BindView(R.id.live_my_attion_empty_layout)
    View                                           mEmptyView;     // 空的view
    @BindView(R.id.live_my_attion_recmd_tv)
    TextView                                            mRecommadnBtn;    // 推荐主播

    /**
     * 获取页面View控件
     */
    private void bindViews(View view) {
        ButterKnife.bind(this, view);
        // The pull list is told it has a header and no footer; onItemClick subtracts
        // getHeaderViewsCount to turn a clicked position into an anchors index.
        mListView.setHasHeader(true);
        mListView.setHasFooter(false);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_live_my_attention, null);
        // bindViews must run first, because initListeners and initAdapter use the bound views.
        bindViews(contentView);
        initListeners();
        initAdapter();
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 初始化listener
     */
    private void initListeners() {
        mListView.setOnItemClickListener(this);
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting LOADING clears the rows and shows the loading state before the new
                // request.
                handler.sendEmptyMessage(HANDLER_MSG_ID_LOADING);
                requestAnchorList();
            }
        });

        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh skips LOADING, so existing rows stay until the response replaces them;
                // finishRefresh is called in the SUCC case when data arrives.
                requestAnchorList();
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new LiveMyAttentionAnchorListAdapter(activity, anchors);
        adapter.setOnAttentionListener(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from an anchor's detail page, and
        // clears the list first.
        handler.sendEmptyMessage(HANDLER_MSG_ID_LOADING);
        requestAnchorList();
    }

    /**
     * 获取主播列表
     */
    private void requestAnchorList() {
        executeRequest(ApiRequests.createMyAttentionAnchorListRequest(), this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State availableState) {
        if (HttpTagDispatch.HttpTag.LIVE_MYATTETIONANCHOR_LIST.equals(request.getTag())) {
            // Connection loss and timeout show the network error state; any other code, including
            // null, shows the common error state.
            if (errorCode != null
                    && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(HANDLER_MSG_ID_NO_CONNECT).sendToTarget();
            } else {
                handler.obtainMessage(HANDLER_MSG_ID_COMMON_ERROR).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTagDispatch.HttpTag.LIVE_MYATTETIONANCHOR_LIST.equals(request.getTag())) {
            // The local anchors hides the field. The response list travels in the message, and the
            // handler copies it into the field.
            List<LiveAnchor> anchors = (List<LiveAnchor>) data;
            if (anchors != null) {
                for (LiveAnchor anchor : anchors) {
                    if (anchor != null) {
                        // Every anchor in this response is one the user follows, so each is marked
                        // with attention 1 before display.
                        anchor.setAttention(1);
                    }
                }
                // 0 and 1 are HANDLER_MSG_ID_SUCC and HANDLER_MSG_ID_NO_DATA. A null list goes
                // straight to the empty layout, while an empty list reaches it through the SUCC
                // case.
                handler.obtainMessage(0, anchors).sendToTarget();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }


    // 向服务器提交关注状态
    private void submitAttention(String anchorId, boolean attet) {
        // Sent through TaskHelper with this fragment as the callback; onSuccess2 and onError2
        // react only to the list tag.
        TaskHelper.sendRequest(ApiRequests.createAnchorAttentionRequest(anchorId, attet),
                this);
    }

    @Override
    public void onLoadStart() {
        // Guards against running before onCreateView or after the fragment has left a finishing
        // activity.
        if (activity != null && !activity.isFinishing() && isAdded() && mListView != null) {
            mListView.setSelection(0);
        }

    }

    /**
     * The ids are SUCC 0, NO_DATA 1, NO_CONNECT 2, LOADING 3 and COMMON_ERROR 6. onSuccess2 posts
     * the literals 0 and 1, so SUCC and NO_DATA must keep those values.
     */
    private static final int    HANDLER_MSG_ID_SUCC           = 0;                                     // 数据加载成功

    private static final int    HANDLER_MSG_ID_NO_DATA        = HANDLER_MSG_ID_SUCC + 1;               // 没有关注数据
    private static final int    HANDLER_MSG_ID_LOADING        = 3;                                     // 加载中
    private static final int    HANDLER_MSG_ID_NO_CONNECT     = 2;                                     // 网络未连接
    private static final int    HANDLER_MSG_ID_COMMON_ERROR   = 6;                                     // 通用错误


    /**
     * 加载状态改变回调
     */
    private class StateHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive when the activity is not alive are consumed without touching
            // views.
            if (isActivityAlive()) {
                switch (msg.what) {
                    // Cases ending in break fall through to hiding mListView after the switch;
                    // only SUCC with data leaves the list visible.
                    case HANDLER_MSG_ID_COMMON_ERROR:
                        mEmptyView.setVisibility(View.GONE);
                        mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        break;
                    case HANDLER_MSG_ID_NO_CONNECT:
                        mEmptyView.setVisibility(View.GONE);
                        mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        break;
                    case HANDLER_MSG_ID_SUCC:

                        mEmptyView.setVisibility(View.GONE);
                        List<LiveAnchor> data = (List<LiveAnchor>) msg.obj;
                        if (data != null && data.size() > 0) {
                            mListView.finishRefresh(true);
                            mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                            mListView.setVisibility(View.VISIBLE);
                            anchors.clear();
                            anchors.addAll(data);
                            adapter.notifyDataSetChanged();
                            return true;
                        } else {
                            // An empty list is posted again as NO_DATA, so the empty-layout
                            // handling lives in one case.
                            handler.obtainMessage(HANDLER_MSG_ID_NO_DATA).sendToTarget();
                        }
                        return true;

                    case HANDLER_MSG_ID_LOADING:
                        // adapter is null only before initAdapter; clearing the shared list and
                        // notifying empties the visible rows.
                        if (adapter != null) {
                            anchors.clear();
                            adapter.notifyDataSetChanged();
                        }
                        mLoadingView.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                        break;
                    case HANDLER_MSG_ID_NO_DATA:
                        mLoadingView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        return true;
                }
                mListView.setVisibility(View.GONE);
                return true;
            }
            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, with one header, position 1 maps to anchors index 0.
        position = position - mListView.getHeaderViewsCount();
        LiveAnchor anchor = ListUtils.getItem(anchors, position);
        if (anchor != null) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_personalCenter_gzzb_zb_click");
            Intent intent = new Intent(activity, LiveAnchorDetailActivity.class);
            intent.putExtra("live_anchor_id", anchor.getUploaderId());
            activity.startActivity(intent);
        }
    }

    @OnClick(R.id.live_my_attion_recmd_tv)
    public void onRecommandClick() {
        // Opening LiveRankingActivity is skipped when the activity is no longer alive.
        if (isActivityAlive()) {
            Intent intent = new Intent(activity, LiveRankingActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 关注或取消关注后的回调
     * 
     * @param liveAnchor
     * @param attention true 关注，false 取消关注
     */
    @Override
    public void onFollowChanged(LiveAnchor liveAnchor, boolean attention) {
        // The local flag is set first, so the redrawn row shows the new state at once; the anchor
        // stays in anchors even when unfollowed, until the next reload.
        liveAnchor.setAttention(attention ? 1 : 0);
        submitAttention(liveAnchor.getUploaderId(), attention);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
