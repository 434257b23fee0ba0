/*
 * Shows one anchor's profile header, a follow button and a paged list of the anchor's lives,
 * fetched by uploader id and page number. Requests start from refresh and load-more. Their answers
 * arrive in onSuccess2 and onError2, which post messages that AnchorMessageCallback applies on the
 * handler's looper. Page 1 replaces the list and the header, and later pages append. A failed
 * later page rolls page back, so the next load-more asks for the same page again.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.AnchorDetail;
import com.tencent.qqcar.model.LiveAnchor;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.LiveListAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;

import java.util.ArrayList;

/**
 * 主播详情：主播信息、关注按钮和主播的直播列表（分页，每页20条）
 * 主播ID由Intent参数"live_anchor_id"传入
 */
public class LiveAnchorDetailActivity extends BaseActivity {

    /**
     * A page shorter than this ends paging. The request itself sends only uploaderId and page, not
     * this size.
     */
    private static final int PAGE_SIZE = 20;

    private TitleBar mTitleBar;
    private PushListViewFrameLayout mListViewFrameLayout;
    private PullRefreshListView listView;
    private LiveListAdapter adapter;

    private AsyncImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mFansTv;
    private Button mFollowBtn;

    /** 主播ID */
    private String uploaderId = "";
    /** 主播信息，第一页返回 */
    private LiveAnchor anchor;
    /** 主播的全部直播 */
    private ArrayList<VideoLive> videoLives = new ArrayList<VideoLive>();
    /** 当前页，从1开始 */
    private int page = 1;
    /** 最后一页返回的条数等于PAGE_SIZE时认为还有更多 */
    private boolean hasMore = true;

    /**
     * Bound to the looper of the thread that constructs the activity. Request callbacks only post
     * here, and the callback below changes the views and the list state.
     */
    private Handler handler = new Handler(new AnchorMessageCallback());

    /**
     * 0 carries an AnchorDetail, 2 is no connection or timeout, 3 shows the loading view, 6 is any
     * other request error. Messages that arrive after finish() are dropped.
     */
    private class AnchorMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (isFinishing() || msg == null) {
                return true;
            }
            switch (msg.what) {
                case 0:
                    // Only onSuccess2 sends code 0, and only with an AnchorDetail as obj.
                    AnchorDetail detail = (AnchorDetail) msg.obj;
                    listView.finishRefresh(true);
                    // Page 1 means a refresh, so old lives are cleared before the new ones are
                    // added. A missing anchor keeps the previous header.
                    if (page == 1) {
                        videoLives.clear();
                        if (detail.getAnchorInfo() != null) {
                            anchor = detail.getAnchorInfo();
                            showAnchor();
                        }
                    }
                    videoLives.addAll(detail.getLiveList());
                    // A page of 20 keeps hasMore true, and a page of 13 ends it. If the last page
                    // holds exactly 20, the next request returns none and that ends it.
                    hasMore = detail.getLiveList().size() >= PAGE_SIZE;
                    adapter.notifyDataSetChanged();
                    // The header with the anchor stays visible even when the anchor has no lives.
                    mListViewFrameLayout.setStateType(anchor == null && videoLives.isEmpty()
                            ? LoadingView.ShowType.EMPTY : LoadingView.ShowType.LIST);
                    // The footer is shown only when there is at least one live.
                    listView.setHasFooter(!videoLives.isEmpty());
                    listView.setLoadStatus(hasMore, false);
                    break;
                case 2:
                    listView.finishRefresh(true);
                    // With lives already shown, a failure keeps them and only updates the load
                    // status. With none, the whole area switches to the network error view.
                    if (videoLives.size() > 0) {
                        // A later page failed: the page counter goes back to the last one loaded.
                        if (page > 1) {
                            page--;
                        }
                        listView.setLoadStatus(hasMore, true);
                    } else {
                        mListViewFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    }
                    break;
                case 3:
                    mListViewFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    break;
                case 6:
                    listView.finishRefresh(true);
                    // Same handling as code 2, except that an empty list shows the common error
                    // view.
                    if (videoLives.size() > 0) {
                        if (page > 1) {
                            page--;
                        }
                        listView.setLoadStatus(hasMore, true);
                    } else {
                        mListViewFrameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Without the extra, uploaderId stays the empty string, and the request is still sent with it.
     */
    private void readIntent() {
        if (getIntent() != null && getIntent().hasExtra("live_anchor_id")) {
            uploaderId = getIntent().getStringExtra("live_anchor_id");
        }
    }

    private void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.live_anchor_detail_title_bar);
        mListViewFrameLayout = (PushListViewFrameLayout) findViewById(R.id.live_anchor_detail_list_fl);
        listView = mListViewFrameLayout.getPullToRefreshListView();
        mTitleBar.setTitleText(R.string.live_anchor_detail_title);

        // The header is added before setAdapter, as older ListView versions require.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_live_anchor_detail_header, null);
        mAvatarIv = (AsyncImageView) headerView.findViewById(R.id.live_anchor_detail_avatar_aiv);
        mNameTv = (TextView) headerView.findViewById(R.id.live_anchor_detail_name_tv);
        mFansTv = (TextView) headerView.findViewById(R.id.live_anchor_detail_fans_tv);
        mFollowBtn = (Button) headerView.findViewById(R.id.live_anchor_detail_follow_btn);
        listView.addHeaderView(headerView);
        // The footer starts hidden; code 0 turns it on once lives exist.
        listView.setHasFooter(false);
    }

    private void bindListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
            }
        });
        mListViewFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(true);
            }
        });
        // Pull-to-refresh reloads page 1 without the full-screen loading view, so the current list
        // stays visible until the answer arrives.
        listView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                refresh(false);
            }
        });
        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    // page is raised before the request, so the answer is handled as a later page;
                    // an error message rolls it back.
                    page++;
                    requestDetail();
                } else {
                    // With nothing more to load, only the footer state changes and no request goes
                    // out.
                    listView.updateLoadState(false, false, false);
                }
            }
        });
        mFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAttention();
            }
        });
    }

    private void showAnchor() {
        // Called only after anchor was set in code 0, so anchor is never null here. An empty fans
        // count shows as "0".
        mAvatarIv.setImageUrl(anchor.getPicAnchorUrl(), R.drawable.common_avatar_default);
        mNameTv.setText(anchor.getAnchorName());
        mFansTv.setText(getString(R.string.live_anchor_detail_fans, TextUtils.isEmpty(anchor.getFansCount()) ? "0" : anchor.getFansCount()));
        // The title bar switches from the fixed title to the anchor's name.
        mTitleBar.setTitleText(anchor.getAnchorName());
        showAttention();
    }

    private void showAttention() {
        // Text and selected state both follow isAttentioned, so the button's look flips with the
        // flag.
        mFollowBtn.setText(anchor.isAttentioned() ? R.string.live_anchor_detail_followed : R.string.live_anchor_detail_follow);
        mFollowBtn.setSelected(anchor.isAttentioned());
    }

    /**
     * A logged-out user is sent to login first. Otherwise the flag changes at once and the request
     * follows; its answer is not used to revert the flag.
     */
    private void toggleAttention() {
        // Before the first page arrives there is no anchor, so the click is ignored.
        if (anchor == null) {
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            boolean attention = !anchor.isAttentioned();
            anchor.setAttention(attention ? 1 : 0);
            showAttention();
            // The answer goes to onSuccess2 or onError2. These react only to the
            // LIVE_ANCHOR_DETAILS tag, so the answer changes nothing on screen.
            TaskHelper.sendRequest(ApiRequests.createAnchorAttentionRequest(anchor.getUploaderId(), attention), this);
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_anchor_follow_click");
        } else {
            // Request code 1000. The follow itself is not repeated here after login.
            startActivityForResult(new Intent(this, LoginActivity.class), 1000);
        }
    }

    private void refresh(boolean isShowLoading) {
        if (isShowLoading) {
            handler.obtainMessage(3).sendToTarget();
        }
        // Resetting page to 1 makes the answer clear and replace both the list and the header.
        page = 1;
        requestDetail();
    }

    private void requestDetail() {
        // Sends the current page. onSuccess2 reads page again when the answer arrives, to decide
        // whether the anchor must be valid.
        sendRequest(ApiRequests.createLiveAnchorDetailsRequest(uploaderId, page), this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State msg) {
        if (HttpTagDispatch.HttpTag.LIVE_ANCHOR_DETAILS.equals(request.getTag())) {
            // Only no-connection and timeout count as network errors. Any other code, or a null
            // code, gives the common error.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object rspData) {
        if (HttpTagDispatch.HttpTag.LIVE_ANCHOR_DETAILS.equals(request.getTag())) {
            // Page 1 must carry a valid anchor; later pages carry only lives.
            if (rspData instanceof AnchorDetail && (page > 1 || ((AnchorDetail) rspData).isValid())) {
                handler.obtainMessage(0, rspData).sendToTarget();
            } else {
                // Also taken for an invalid page 1 or a result that is not an AnchorDetail. This
                // shows the common error when no lives are loaded.
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_anchor_detail);
        // Order matters here. readIntent sets uploaderId before the first request, initViews finds
        // the views that bindListeners uses and adds the header before setAdapter, and refresh
        // comes last.
        readIntent();
        initViews();
        bindListeners();
        // The adapter gets the same videoLives list that the handler fills and clears; the field
        // is never reassigned.
        adapter = new LiveListAdapter(this, videoLives);
        listView.setAdapter(adapter);
        refresh(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped, so none is handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
