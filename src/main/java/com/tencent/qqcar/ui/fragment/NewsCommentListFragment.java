/*
 * Shows a paged, pull-to-refresh list of comments for the news item supplied by the hosting
 * activity, which must implement NewsDetailView. requestComments sends the current page number,
 * and onSuccess2 and onError2 turn each reply into a handler message. MessageHandlerCallback then
 * applies that message to the list and loading views. A reply is only listed when its parent id is
 * already in commentNames, so that map doubles as the index of listed comments. Tapping a comment
 * opens a popup offering praise, copy and reply. Results from the login, reply and detail screens
 * return through onActivityResult, which updates vote counts or inserts new comments locally.
 */
package com.tencent.qqcar.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.db.NewsCache;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.NewsDetailView;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.NewsCommentListResp;
import com.tencent.qqcar.model.NewsCommentModel;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.BaseActivity;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.ui.NewsCommentCreateActivity;
import com.tencent.qqcar.ui.NewsCommentSingleDetailActivity;
import com.tencent.qqcar.ui.adapter.NewsCommentListAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 文章评论列表 view
 */
public class NewsCommentListFragment extends BaseFragment<BaseActivity> implements NewsCommentListAdapter.NewsCommentActionListener {

    @BindView(R.id.fragment_comment_list) PullRefreshListView mListView;
    @BindView(R.id.fragment_comment_loading_view) LoadingView mLoadingView;
    /**
     * Set from the activity in onCreateView; supplies the news id, URL and NewsDetail read by the
     * request and navigation code.
     */
    private NewsDetailView host;

    /**
     * Page to request next, where 1 means the first page or a refresh. Load-more raises it before
     * sending, and onError2 lowers it again when a later page fails. For example, if page 2 fails
     * it drops back to 1, so the next load-more asks for page 2 again.
     */
    private int page = 1;
    /**
     * Taken from the reply's hasnext flag (1 means more pages). Load-more only sends while it is
     * true, and the value is passed to the footer through setLoadStatus.
     */
    private boolean hasMore = true;
    /**
     * The same list object is handed to the adapter, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<NewsCommentModel> comments = new ArrayList<>();
    private NewsCommentListAdapter adapter;
    private PopupWindow popupWindow = null;
    /**
     * Comment id to nickname for each listed comment. It is also passed to the adapter, and
     * appendComments uses it to decide whether a reply's parent is present.
     */
    private Map<String, String> commentNames = new HashMap<>();

    /**
     * Lets loadIfVisible start the first load only once. Refresh, retry and load-more do not check
     * it.
     */
    private boolean dataRequested = false;
    /**
     * Index just after the comment being replied to, where the returned reply is inserted. For
     * example, replying to index 3 gives 4; a comment not in the list gives indexOf -1 + 1 = 0.
     */
    private int replyPosition;
    /**
     * Last top-level comment the user posted. A later first-page refresh puts it back at the top
     * while the server list does not yet contain its id.
     */
    private NewsCommentModel pendingComment;
    private NewsCommentModel popupComment;
    /**
     * Kept across a login detour so a REQ_ADD_VOTE result can still finish the praise.
     */
    private NewsCommentModel praisedComment;
    /**
     * Comment opened in the detail screen; it gets a local vote when that screen returns OK.
     */
    private NewsCommentModel detailComment;
    private TextView headerTitleView;

    /**
     * init views
     *
     * @param view
     */
    private void initViews(View view) {
        // Fills mListView and mLoadingView, so this has to run before anything below touches them.
        ButterKnife.bind(this, view);

        mLoadingView.setEmptyText(getString(R.string.news_comment_empty_tip));
        mLoadingView.setEmptyImage(R.drawable.icon_default_sofa);
        mListView.setHasHeader(true);
        mListView.setHasFooter(true);

        // Inflated without a parent; loadIfVisible later sets its title text from the news URL.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.view_news_comment_list_head, null);
        headerTitleView = ((TextView) headerView.findViewById(R.id.news_comment_list_title));
        mListView.addHeaderView(headerView);
        // Creates the popup buttons that bindListeners wires up, so initViews must run before
        // bindListeners.
        initPopupWindow();
    }

    /**
     * Popup buttons, assigned in initPopupWindow and given click handlers in bindListeners.
     */
    TextView addVoteView;
    TextView addVoteSplitView;
    TextView replyView;
    TextView copyView;

    private void initPopupWindow() {
        //加载popupWindow布局
        View view = LayoutInflater.from(activity).inflate(R.layout.view_news_comment_pop, null);
        addVoteView = ((TextView) view.findViewById(R.id.news_comment_pop_addvote_tv));
        addVoteSplitView = ((TextView) view.findViewById(R.id.news_comment_pop_addvote_splite));
        replyView = ((TextView) view.findViewById(R.id.news_comment_pop_reply_tv));
        copyView = ((TextView) view.findViewById(R.id.news_comment_pop_copy_tv));

        //创建popupWindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable lets the outside-touch setting below dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
    }

    /**
     * bind listeners
     */
    private void bindListeners() {
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Retry starts again from page 1 and shows the loading view before the request
                // goes out.
                page = 1;
                handler.sendEmptyMessage(MSG_LOADING);
                requestComments();
            }
        });

        mListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override public void onLoadMore() {
                // Moves to the next page; the request is only sent while hasMore is still true.
                page += 1;
                if (page > 0 && hasMore) {
                    requestComments();
                }
            }
        });

        mListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override public void onRefresh() {
                // Refresh asks for page 1, whose reply replaces the whole list through
                // MSG_REFRESH.
                page = 1;
                requestComments();
            }
        });

        addVoteView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Only comments not yet voted can be praised. praisedComment is set first so that,
                // if login is needed, onActivityResult can finish the vote.
                if (popupComment != null && !popupComment.isAddvote()) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_comment_popups_praise_btn_click");
                    praisedComment = popupComment;
                    praiseComment(popupComment);
                    dismissPopup();
                }
            }
        });

        copyView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override public void onClick(View view) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_comment_popups_copy_btn_click");
                // Uses the older android.text.ClipboardManager, hence the deprecation suppression.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(popupComment.getContent());
                Toast.makeText(activity, getResources().getString(R.string.news_comment_copy_finished_message), Toast
                        .LENGTH_SHORT).show();
                dismissPopup();
            }
        });

        replyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_comment_popups_reply_btn_click");
                // Remembers where the reply should go once NewsCommentCreateActivity returns it
                // under REQ_ADD_COMMENT.
                replyPosition = comments.indexOf(popupComment) + 1;
                Intent intent = new Intent(activity, NewsCommentCreateActivity.class);
                intent.putExtra("extra_news_comment_tagetid", host.getNewsId());
                if (host.getNewsDetail() != null) {
                    intent.putExtra("extra_news_detail_newsid", host.getNewsDetail().getId());
                }
                intent.putExtra("extra_news_comment_commentid", popupComment.getCommentid());
                intent.putExtra("extra_news_comment_name", popupComment.getNick());
                startActivityForResult(intent, REQ_ADD_COMMENT);
                dismissPopup();
            }
        });
    }

    /**
     * init adapter and bind to listView
     */
    private void initAdapter() {
        // The adapter gets the same comments list and names map objects that this fragment
        // mutates.
        adapter = new NewsCommentListAdapter(activity, comments, commentNames);
        mListView.setAdapter(adapter);
        // Like, full-text and content taps come back to onLikeClick, onFullTextClick and
        // onContentClick.
        adapter.setActionListener(this);
    }

    private void requestComments() {
        String newsId = host.getNewsId();
        // Asks for whatever page the caller has just set.
        HttpRequest request = ApiRequests.createNewsCommentListRequest(newsId, page);
        request.setEnabled(false);
        // With this as the callback, the answer arrives in onSuccess2 or onError2.
        executeRequest(request, this);
    }

    @Override public void onError2(HttpRequest httpRequest, HttpCode errorCode, State state) {
        // Only comment-list answers are handled here; the comment-up requests sent by
        // showLoginDialog use the same callback and fall through.
        if (HttpTagDispatch.HttpTag.NEWS_COMMENT_LIST.equals(httpRequest.getTag())) {
            // On page 1, no connection or a timeout shows the network-error view and any other
            // error shows the common-error view. On a later page, page is rolled back and only the
            // footer reports the error.
            if (page == 1) {
                if (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT) {
                    handler.obtainMessage(MSG_ERROR).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_UNKOWN_ERROR).sendToTarget();
                }
            } else if (page > 1) {
                page -= 1;
                handler.obtainMessage(MSG_LOAD_ERROR).sendToTarget();
            }
        }
    }

    @Override public void onSuccess2(HttpRequest httpRequest, Object data) {
        if (HttpTagDispatch.HttpTag.NEWS_COMMENT_LIST.equals(httpRequest.getTag())) {
            // A page-1 answer also syncs the comment total. For example, if NewsDetail says 10 and
            // resp.getTotal() is 12, the count becomes 12, is pushed back to the host and is saved
            // to NewsCache.
            if (page == 1) {
                NewsCommentListResp resp = (NewsCommentListResp) data;
                NewsDetail newsDetail = host.getNewsDetail();
                if (resp != null && newsDetail != null && newsDetail.getCommentCount() != resp.getTotal()) {
                    newsDetail.setCommentCount(resp.getTotal());
                    host.setNewsDetail(newsDetail);
                    NewsCache.saveNewsDetail(newsDetail);
                }
                // A non-empty list goes to MSG_REFRESH with hasMore taken from hasnext; an empty
                // or missing list shows the empty view.
                if (resp != null && resp.getCommentList() != null && resp.getCommentList().size() > 0) {
                    page = 1;
                    hasMore = resp.getHasnext() == 1;
                    handler.obtainMessage(MSG_REFRESH, resp.getCommentList()).sendToTarget();
                } else {
                    hasMore = false;
                    handler.obtainMessage(MSG_EMPTY).sendToTarget();
                }
            } else if (page > 1) {
                NewsCommentListResp resp = (NewsCommentListResp) data;
                // For later pages, an empty answer just ends paging through MSG_NO_MORE and leaves
                // the list as it is.
                if (resp != null && resp.getCommentList() != null && resp.getCommentList().size() > 0) {
                    hasMore = resp.getHasnext() == 1;
                    handler.obtainMessage(MSG_LOAD_MORE, resp.getCommentList()).sendToTarget();
                } else {
                    hasMore = false;
                    handler.obtainMessage(MSG_NO_MORE).sendToTarget();
                }
            }
        }
    }

    /**
     * Stores the tapped comment so a login detour can still complete the praise.
     */
    @Override public void onLikeClick(NewsCommentModel comment) {
        praisedComment = comment;
        if (praisedComment != null) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_comment_praise_btn_click");
            praiseComment(praisedComment);
        }
    }

    /**
     * Opens the detail screen with the model. When that screen returns OK, detailComment gets a
     * local vote that sends no request.
     */
    @Override public void onFullTextClick(NewsCommentModel comment, TextView view) {
        if (comment != null) {
            detailComment = comment;
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_comment_body_btn_click");
            Intent intent = new Intent(activity, NewsCommentSingleDetailActivity.class);
            intent.putExtra("extra_news_comment_model", comment);
            intent.putExtra("extra_news_comment_tagetid", host.getNewsId());
            startActivityForResult(intent, REQ_VIEW_DETAIL);
        }
    }

    /**
     * Fills the popup for the tapped comment. The praise label shows whether it is already voted,
     * and praise is offered only for top-level comments, where the parent is empty or "0".
     */
    @Override public void onContentClick(NewsCommentModel comment, TextView view) {
        popupComment = comment;
        if (popupComment != null && view != null) {
            addVoteView.setText(getString(popupComment.isAddvote() ? R.string.news_comment_addvoted : R.string.news_comment_addvote));
            if (StringUtils.isEmpty(popupComment.getParent()) || "0".equals(popupComment.getParent())) {
                addVoteView.setVisibility(View.VISIBLE);
                addVoteSplitView.setVisibility(View.VISIBLE);
            } else {
                addVoteView.setVisibility(View.GONE);
                addVoteSplitView.setVisibility(View.GONE);
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup is drawn 40dp above the top of the tapped view. It is not shown when that
            // top is at or above the screen's top edge, where location[1] is 0 or less.
            int heightPixel = DeviceUtils.dpToPx(40);
            if (location[1] > 0) {
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], (location[1] - heightPixel));
            }
        }
    }

    /**
     * MSG_ codes drive MessageHandlerCallback; REQ_ codes are request codes matched in
     * onActivityResult.
     */
    private static final int MSG_REFRESH = 0x0000;
    private static final int MSG_EMPTY = 0x0001;
    private static final int MSG_LOAD_ERROR = 0x0004;
    private static final int MSG_NO_MORE = 0x0005;
    private static final int MSG_UNKOWN_ERROR = 0x0006;
    private static final int MSG_LOAD_MORE = 0x0007;
    private static final int REQ_VIEW_DETAIL = 1003;
    private static final int REQ_ADD_COMMENT = 1001;
    private static final int REQ_ADD_VOTE = 1002;
    private static final int MSG_ERROR = 0x0002;
    private static final int MSG_LOADING = 0x0003;

    /**
     * Loads only when the view exists, the host has a non-empty news id and no earlier load was
     * started.
     */
    public void loadIfVisible() {
        if (getView() != null && !StringUtils.isEmpty(host.getNewsId()) && !dataRequested) {
            dataRequested = true;
            headerTitleView.setText(host.getNewsUrl());
            handler.sendEmptyMessage(MSG_LOADING);
            requestComments();
        }
    }

    /**
     * Exceptions thrown while dismissing the popup are logged instead of being thrown to the
     * caller.
     */
    public void dismissPopup() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    @Override
    public void onLoadStart() {
        // Scrolls to the top only while the fragment is attached, the activity is not finishing
        // and the list is bound.
        if (activity != null && !activity.isFinishing() && isAdded() && mListView != null) {
            mListView.setSelection(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers are handled; a cancelled login, reply or detail screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Login succeeded, so the stored praise now goes through addVote, which also sends the
            // comment-up request.
            if (requestCode == REQ_ADD_VOTE) {
                if (praisedComment != null) {
                    addVote(praisedComment, true);
                }
            } else if (requestCode == REQ_ADD_COMMENT) {
                if (data != null) {
                    NewsCommentModel returnedComment = data.getParcelableExtra("extra_news_comment_model");
                    if (returnedComment != null) {
                        // When nothing is listed, the empty view is swapped for the list before
                        // the first comment is inserted.
                        if (comments.size() <= 0) {
                            mListView.finishRefresh(true);
                            mListView.setLoadStatus(false, false);
                            mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        // A top-level comment goes to the top and is remembered as pendingComment;
                        // a reply goes after the comment it answers.
                        if (StringUtils.isEmpty(returnedComment.getParent()) || "0".equals(returnedComment.getParent())) {
                            pendingComment = returnedComment;
                            insertComment(0, returnedComment);
                        } else {
                            insertComment(replyPosition, returnedComment);
                        }
                    }
                }
            } else if (requestCode == REQ_VIEW_DETAIL) {
                // Vote counted locally only (needAuth false), so no comment-up request is sent.
                addVote(detailComment, false);
            }
        }
    }

    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_news_comment_list, null);
        // Without a NewsDetailView host the activity is finished and the bare view is returned
        // with nothing bound.
        if (activity instanceof NewsDetailView) {
            this.host = (NewsDetailView) activity;
        }
        if (this.host == null) {
            activity.finish();
            return rootView;
        }

        // Order matters: bindListeners needs the popup views from initViews, and the adapter is
        // attached last.
        initViews(rootView);
        bindListeners();
        initAdapter();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops queued messages so none reach the views after the fragment leaves the activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page view is counted each time the tab becomes visible, but loadIfVisible fetches
        // only the first time.
        if (isVisibleToUser) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_comment_pv");
            loadIfVisible();
        }
    }

    /**
     * Keeps a comment only if it is top-level or its parent is already in commentNames, including
     * parents from earlier in the same batch. For a batch [A, B replying to A, C replying to an
     * unknown id], A and B are kept and C is dropped. If nothing is listed afterwards, the empty
     * view is shown.
     */
    private void appendComments(List<NewsCommentModel> newComments) {
        for (NewsCommentModel comment : newComments) {
            if (StringUtils.isEmpty(comment.getParent()) || "0".equals(comment.getParent()) || commentNames.containsKey(comment.getParent())) {
                comments.add(comment);
                commentNames.put(comment.getCommentid(), comment.getNick());
            }
        }
        adapter.notifyDataSetChanged();
        if (comments.size() == 0) {
            handler.obtainMessage(MSG_EMPTY).sendToTarget();
        }
    }

    private void insertComment(int position, NewsCommentModel returnedComment) {
        // Registers the id so later replies to this comment pass the parent check in
        // appendComments.
        commentNames.put(returnedComment.getCommentid(), returnedComment.getNick());
        comments.add(position, returnedComment);
        adapter.notifyDataSetChanged();
    }

    /**
     * Logged-in users vote at once. Guests go to login first, and the vote finishes under
     * REQ_ADD_VOTE in onActivityResult.
     */
    private void praiseComment(NewsCommentModel comment) {
        if (UserManager.getInstance().isLoggedIn()) {
            addVote(comment, true);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("login_mode", AppConstants.USER_TYPE_GUEST);
            startActivityForResult(intent, REQ_ADD_VOTE);
        }
    }

    /**
     * When needAuth is true, the comment-up request is sent through showLoginDialog. Either way
     * the count is raised locally without waiting for the server; for example, up goes from 5 to 6
     * and the comment is marked voted.
     */
    private void addVote(NewsCommentModel comment, boolean needAuth) {
        if (comment != null) {
            if (needAuth) {
                showLoginDialog(comment.getCommentid());
            }
            comment.setUp(comment.getUp() + 1);
            comment.setAddvote(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing commentNames too keeps stale parent ids from letting replies through on the next
     * append; the adapter is only notified once it exists.
     */
    private void clearComments() {
        commentNames.clear();
        comments.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the comment-up request for this news id and comment id. Its answer reaches onSuccess2
     * and onError2, which only act on the comment-list tag.
     */
    private void showLoginDialog(String commentId) {
        String newsId = host.getNewsId();
        HttpRequest request = ApiRequests.createNewsCommentUpRequest(newsId, commentId);
        executeRequest(request, this);
    }

    /**
     * Updates the list and loading views for each message
     */
    private class MessageHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity is gone are swallowed, and true is returned
            // for every message.
            if (isActivityAlive()) {
                List<NewsCommentModel> newsCommentList;
                switch (msg.what) {
                    case MSG_REFRESH:
                        newsCommentList = (List<NewsCommentModel>) msg.obj;
                        if (newsCommentList != null && newsCommentList.size() > 0) {
                            mListView.finishRefresh(true);
                            mListView.setLoadStatus(hasMore, false);
                            mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                            mListView.setVisibility(View.VISIBLE);
                            // A refresh replaces the whole list. If the user's last posted comment
                            // is not among the server comments, it is put back at index 0.
                            clearComments();
                            appendComments(newsCommentList);
                            if (pendingComment != null && !StringUtils.isEmpty(pendingComment.getCommentid()) && !commentNames
                                    .containsKey(pendingComment.getCommentid())) {
                                insertComment(0, pendingComment);
                            }
                        } else {
                            clearComments();
                            handler.obtainMessage(MSG_EMPTY).sendToTarget();
                        }
                        break;
                    // The footer is updated with hasMore whether or not the page brought new
                    // comments.
                    case MSG_LOAD_MORE:
                        newsCommentList = (List<NewsCommentModel>) msg.obj;
                        if (newsCommentList != null && newsCommentList.size() > 0) {
                            mListView.setLoadStatus(hasMore, false);
                            mLoadingView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            appendComments(newsCommentList);
                        } else {
                            mListView.setLoadStatus(hasMore, false);
                            mLoadingView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MSG_ERROR:
                        // The error and loading states hide the list with INVISIBLE rather than
                        // GONE.
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        mListView.setVisibility(View.INVISIBLE);
                        break;
                    case MSG_LOADING:
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                        mListView.setVisibility(View.INVISIBLE);
                        break;
                    case MSG_UNKOWN_ERROR:
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        mListView.setVisibility(View.INVISIBLE);
                        break;
                    case MSG_EMPTY:
                        // Clears any listed comments before the empty view is shown.
                        if (adapter != null) {
                            clearComments();
                        }
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                        mListView.setVisibility(View.INVISIBLE);
                        break;
                    case MSG_NO_MORE:
                        // Only the footer changes on these two messages; the comments already
                        // listed stay visible.
                        mListView.setLoadStatus(false, false);
                        break;
                    case MSG_LOAD_ERROR:
                        mListView.setLoadStatus(true, true);
                        break;
                }
            }
            return true;
        }
    }

    /**
     * Created with the fragment, so messages are handled on the looper of the thread that built
     * it.
     */
    private Handler handler = new Handler(new MessageHandlerCallback());
}
