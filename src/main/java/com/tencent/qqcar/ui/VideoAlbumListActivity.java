/*
 * Shows a paged list of videos for one news id above an embedded player, and lets the user play,
 * auto-advance and go fullscreen. onCreate reads the id, builds the player controller, attaches
 * its view, wires the listeners and requests page 1. onSuccess2 and onError2 turn each VIDEO_LIST
 * result into a numbered message, and MessageHandler applies it to the loading view, list and
 * player. albumItems, currentIndex, pageNumber and hasMore are shared by the list taps, the player
 * callbacks and the paging code. FullScreenCallbackImpl switches between portrait and landscape
 * fullscreen, restoring the container size it saved.
 */
package com.tencent.qqcar.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.DialogCallback;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.VideoAlbumListController;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoAlbum;
import com.tencent.qqcar.model.VideoAlbumItem;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.ui.adapter.VideoAlbumAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAlbumListActivity extends BaseActivity {

    /**
     * Built in onCreate; it supplies the player view and takes the play, cover and lifecycle calls
     * from the list and the activity.
     */
    private VideoAlbumListController albumController;
    private PullRefreshListView listView;
    private FrameLayout videoContainer;
    private TitleBar titleBar;
    private LoadingView loadingView;

    private VideoAlbumAdapter adapter;

    private String newsId;

    /**
     * Position in albumItems of the selected or playing item; it starts at 0, so a play click
     * before any tap targets the first item.
     */
    private int currentIndex;

    /**
     * Container size captured on entering fullscreen and written back on leaving it; both stay 0
     * until the first fullscreen entry.
     */
    private int savedWidth = 0;
    private int savedHeight = 0;

    /**
     * Passed to the adapter and changed in place; every change is followed by notifyDataSetChanged
     * so the list redraws.
     */
    private List<VideoAlbumItem> albumItems = new ArrayList<VideoAlbumItem>();

    /**
     * 1-based page sent with each request; load-more raises it before requesting, and a failed
     * later page lowers it again.
     */
    private int pageNumber = 1;

    /**
     * True only while the last page held exactly 20 items; load-more sends no request once it is
     * false.
     */
    private boolean hasMore = true;

    /**
     * Message codes: 0 first page loaded, 7 next page loaded, 1 empty result, 2 network error, 6
     * other error, 3 loading. The handler is nulled in onDestroy, so results that arrive later are
     * dropped at each null check.
     */
    private Handler handler = new Handler(new MessageHandler());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);
        // If reading the extra throws, the exception is logged and newsId stays null, so the empty
        // check below ends the activity.
        try {
            newsId = StringUtils.getIntentString(getIntent(), "tencent.intent.extra.news_id");
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        if (TextUtils.isEmpty(newsId)) {
            finish();
            return;
        }

        // A VideoException from the controller ends the activity before any view is wired.
        try {
            albumController = new VideoAlbumListController(this, new FullScreenCallbackImpl());
        } catch (VideoAlbumListController.VideoException e) {
            finish();
            return;
        }

        // Views must be found before the player view is attached and before listeners and the
        // adapter use them.
        findViews();

        initVideoView();
        bindViewListeners();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing pending messages stops any queued UI update from running on the destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (albumController != null) {
            albumController.releasePlayer();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A single Back release first leaves ad fullscreen if it is showing; otherwise it
        // finishes. Both branches consume the event.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (albumController.isAdFullScreen()) {
                albumController.onAdFullScreenExit();
                return true;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        albumController.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        albumController.resumePlayback();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are forwarded to the controller with no view, then handled as usual.
        albumController.onTouchEvent(null, event);
        return super.onTouchEvent(event);
    }

    /** 初始化视频播放器 */
    private void initVideoView() {

        videoContainer = (FrameLayout) findViewById(R.id.activity_video_videolayout);
        FrameLayout.LayoutParams rootlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The controller's view is stretched to fill the container; the black background shows
        // wherever the video does not cover it.
        View rootview = albumController.getRootView();
        rootview.setLayoutParams(rootlp);
        rootview.setVisibility(View.VISIBLE);
        videoContainer.addView(rootview);
        videoContainer.setBackgroundColor(Color.BLACK);

        // Bound here because these listeners need the controller, which exists only from this
        // point on.
        bindControllerListeners();
    }

    /** 控件初始化 */
    private void findViews() {

        titleBar = (TitleBar) findViewById(R.id.activity_video_title_bar);
        listView = (PullRefreshListView) findViewById(R.id.activity_video_listview);
        listView.setHasFooter(false);
        listView.setHasHeader(false);
        loadingView = (LoadingView) findViewById(R.id.activity_video_loadingview);
    }

    /** 绑定控件监听器 */
    private void bindViewListeners() {

        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoAlbumListActivity.this.finish();
            }
        });

        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar scrolls the list back to the first row.
                listView.setSelection(0);
            }
        });

        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over from page 1; message 3 clears the list and hides the player
                // before the new request goes out.
                pageNumber = 1;
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }

                requestVideoList();
            }
        });

        listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request so it asks for the next page; after page 1 the
                // request carries 2.
                pageNumber++;
                if (pageNumber > 0 && hasMore) {
                    requestVideoList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item means nothing happens; otherwise the cover is shown, the item plays
                // and its row is highlighted.
                VideoAlbumItem item = ListUtils.getItem(albumItems, position);
                if (item != null) {
                    currentIndex = position;
                    albumController.showCover(item.getBigimg());
                    albumController.play(item.getVid());
                    adapter.setSelectedIndex(position);
                }
            }
        });
    }

    private void bindControllerListeners() {

        albumController.setCompletionListener(new VideoAlbumListController.CompletionListener() {
            @Override
            public void onCompletion() {
                // Auto-advance stops on the last item: with 5 items and currentIndex 4, 4 >= 4
                // returns without playing.
                if (currentIndex >= albumItems.size() - 1 || currentIndex < 0) {
                    return;
                }
                // auto-play the next item only on network state 1
                if (NetStatusReceiver.networkState != 1) {
                    return;
                }
                // Moves to the next item and plays it without first showing its cover, unlike a
                // list tap.
                currentIndex++;
                VideoAlbumItem item = albumItems.get(currentIndex);
                albumController.play(item.getVid());
                adapter.setSelectedIndex(currentIndex);
            }
        });

        albumController.setPlayClickListener(new VideoAlbumListController.PlayClickListener() {
            @Override
            public void onPlayClick() {
                // The player's play button replays the item at currentIndex.
                VideoAlbumItem item = ListUtils.getItem(albumItems, currentIndex);
                if (item != null) {
                    albumController.play(item.getVid());
                    adapter.setSelectedIndex(currentIndex);
                }
            }
        });

        albumController.setExitListener(new VideoAlbumListController.ExitListener() {
            @Override
            public void onExit() {
                // When the player exits, a failure toast is shown and the current item's cover
                // comes back while its row stays highlighted.
                VideoAlbumItem item = ListUtils.getItem(albumItems, currentIndex);
                if (item != null) {
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    albumController.showCover(item.getBigimg());
                    adapter.setSelectedIndex(currentIndex);
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new VideoAlbumAdapter(this, albumItems);
        listView.setAdapter(adapter);

        // Shows the loading state before the first page is requested.
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }

        requestVideoList();
    }

    private void requestVideoList() {
        // The request uses the current newsId and pageNumber; replies come back to onSuccess2 or
        // onError2 with this activity as the callback.
        sendRequest(ApiRequests.createVideoListRequest(newsId, pageNumber), this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.VIDEO_LIST.equals(request.getTag())) {
            // On page 1, no-connect or timeout shows the network-error view (message 2), and any
            // other code, null included, shows the generic error (6).
            if (pageNumber == 1) {
                if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                    if (handler == null) {
                        return;
                    }
                    handler.sendEmptyMessage(2);
                } else {
                    if (handler == null) {
                        return;
                    }
                    handler.sendEmptyMessage(6);
                }
            } else if (pageNumber > 1 && !isFinishing()) {
                // On a later page the number is rolled back so the next load-more asks for the
                // same page again.
                pageNumber--;
                listView.setLoadStatus(true, true);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTagDispatch.HttpTag.VIDEO_LIST.equals(request.getTag())) {
            Message message;
            if (pageNumber == 1) {
                VideoAlbum item = (VideoAlbum) data;
                // An empty or missing first page ends paging and shows the empty view through
                // message 1.
                if (item == null || item.getVideolist() == null || item.getVideolist().size() <= 0) {
                    hasMore = false;
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                    return;
                }

                List<VideoAlbumItem> list = item.getVideolist();
                pageNumber = 1;
                // a full page of 20 means more may follow
                hasMore = list.size() == 20;
                // A null handler means the activity was destroyed, so the result is discarded.
                if (handler == null) {
                    return;
                }
                // The whole VideoAlbum travels as the message object and is unpacked in case 0.
                message = handler.obtainMessage(0, item);
                message.sendToTarget();
            } else if (pageNumber > 1) {
                VideoAlbum item = (VideoAlbum) data;
                // An empty later page ends paging; pageNumber stays at the page that came back
                // empty.
                if (item == null || item.getVideolist() == null || item.getVideolist().size() <= 0) {
                    if (!isFinishing()) {
                        hasMore = false;
                        listView.setLoadStatus(false, false);
                    }
                    return;
                }
                // Same 20-item rule as page 1; a page of 13 sets hasMore false.
                hasMore = item.getVideolist().size() == 20;
                if (handler == null) {
                    return;
                }
                message = handler.obtainMessage(7, item);
                message.sendToTarget();
            }
        }
    }

    /**
     * Positive enters landscape fullscreen and negative returns to portrait; onNegative restores
     * the size that onPositive saved, so it relies on that call having run first.
     */
    protected class FullScreenCallbackImpl implements DialogCallback {

        @Override
        public void onPositive() {
            // 全屏
            setFullScreen(true);
            titleBar.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The current size is saved before the container is set to MATCH_PARENT, so onNegative
            // can put it back.
            ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
            savedHeight = lp.height;
            savedWidth = lp.width;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContainer.setLayoutParams(lp);

        }

        @Override
        public void onNegative() {
            // 取消全屏
            setFullScreen(false);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
            // The fullscreen bit is cleared through the window attributes, and layout-no-limits is
            // cleared as a flag.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            ViewGroup.LayoutParams p = videoContainer.getLayoutParams();
            // Writes back the width and height captured in onPositive and shows the title bar and
            // list again.
            p.height = savedHeight;
            p.width = savedWidth;
            videoContainer.setLayoutParams(p);
            titleBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive while the activity is finishing are consumed without touching
            // any view.
            if (isFinishing()) {
                return true;
            }

            switch (msg.what) {
                // First page: the first item plays on network state 1 and shows only its cover
                // otherwise. The list contents are replaced and scrolled to the top.
                case 0:
                    VideoAlbum albumItem = (VideoAlbum) msg.obj;
                    List<VideoAlbumItem> list = albumItem.getVideolist();
                    if (list != null && list.size() > 0) {
                        videoContainer.setVisibility(View.VISIBLE);
                        if (NetStatusReceiver.networkState == 1) {
                            albumController.play(list.get(0).getVid());
                        } else {
                            albumController.showCover(list.get(0).getBigimg());
                        }
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setLoadStatus(hasMore, false);
                        listView.setVisibility(View.VISIBLE);
                        albumItems.clear();
                        albumItems.addAll(list);
                        adapter.notifyDataSetChanged();

                        if (pageNumber == 1) {
                            listView.setSelection(0);
                        }
                    }
                    break;
                case 2:
                    // Network error: hides the player and list, shows a toast and the
                    // network-error view, which offers retry.
                    videoContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.INVISIBLE);
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);

                    break;
                case 6:
                    // Any other first-page error: same as case 2 but with the generic error view.
                    videoContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.INVISIBLE);
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);

                    break;
                case 1:
                    // Empty result: the player is hidden and any old items are cleared before the
                    // empty view shows.
                    videoContainer.setVisibility(View.GONE);
                    if (adapter != null) {
                        albumItems.clear();
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case 3:
                    // Loading: clears the list and hides both the list and the player until a
                    // result arrives.
                    loadingView.switchShowType(LoadingView.ShowType.LOADING);

                    if (adapter != null) {
                        albumItems.clear();
                        adapter.notifyDataSetChanged();
                    }
                    listView.setVisibility(View.INVISIBLE);
                    videoContainer.setVisibility(View.GONE);
                    break;
                case 7:
                    // Next page: items are appended rather than replaced, so currentIndex and the
                    // selection keep pointing at the same rows.
                    VideoAlbum model = (VideoAlbum) msg.obj;
                    List<VideoAlbumItem> items = model.getVideolist();
                    if (items != null && items.size() > 0) {
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setLoadStatus(hasMore, false);
                        listView.setVisibility(View.VISIBLE);
                        videoContainer.setVisibility(View.VISIBLE);
                        albumItems.addAll(items);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
            return true;
        }

    }
}
