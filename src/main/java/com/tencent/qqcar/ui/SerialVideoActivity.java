/*
 * Shows a paged grid of videos for the serial id passed in the intent, with a player frame above
 * it that is driven by VideoAlbumListController. List requests go out through loadVideoList, and
 * their results come back to onSuccess2 or onError2. Those set hasMore and page, then post
 * numbered messages to uiHandler. MessageCallback turns each message into loading, empty, error or
 * list views and fills videoList, which the adapter reads. currentIndex ties grid taps,
 * auto-advance on completion, the play button and exit handling to one list position, while
 * FullscreenCallback swaps the frame between its saved size and full screen.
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
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.DialogCallback;
import com.tencent.qqcar.manager.VideoAlbumListController;
import com.tencent.qqcar.model.SerialVideo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.NetStatusReceiver;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.SerialVideoAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.VideoGridView;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SerialVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.serial_video_titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.serial_video_gv)
    VideoGridView mGridView;
    @BindView(R.id.serial_video_content_fl)
    FrameLayout mVideoFL;
    @BindView(R.id.serial_video_loading)
    LoadingView mLoadingView;


    private String serialId;

    /**
     * One-based number of the page last requested: the footer click raises it before requesting,
     * and onError2 lowers it again when that page fails.
     */
    private int page = 1;
    /**
     * True only when the last non-empty page held exactly 16 items; it is passed to the grid's
     * load state so the footer knows whether to offer more.
     */
    private boolean hasMore = true;
    /**
     * Replaced by the common_margin dimension in initAlbumListController; used as the left, right
     * and bottom margins of the frame when fullscreen ends.
     */
    private int gridMargin = 30;
    /** 全屏前视频区域的宽高 */
    private int savedWidth = 0;
    private int savedHeight = 0;

    /**
     * Index into videoList of the item playing or last selected. Grid taps set it, completion
     * advances it, and the play and exit listeners read it.
     */
    private int currentIndex = 0;

    private VideoAlbumListController albumListController;
    /**
     * The same list instance is handed to the adapter in initData, so the handler changes it in
     * place and then calls notifyDataSetChanged instead of replacing it.
     */
    private List<SerialVideo> videoList = new ArrayList<>();
    private SerialVideoAdapter serialVideoAdapter;
    /**
     * Created on the thread that constructs the activity, so message handling runs there. Codes: 0
     * first page loaded, 1 empty, 2 network error, 3 loading, 4 more failed, 5 no more, 6 general
     * error, 7 more loaded.
     */
    private Handler uiHandler = new Handler(new MessageCallback());

    /**
     * With isFirst the page resets to 1 and the loading view is shown; otherwise the current page
     * is requested as it stands, already raised by the footer click. The result comes back to
     * onSuccess2 or onError2 because this activity is the callback.
     */
    private void loadVideoList(boolean isFirst) {
        if (isFirst) {
            page = 1;
            // 显示加载中
            uiHandler.obtainMessage(3).sendToTarget();
        }

        HttpRequest request = ApiRequests.createSerialVideoListRequest(serialId, page);
        sendRequest(request, this);
    }

    /**
     * If the controller throws VideoException the activity finishes, and onCreate then stops
     * before bindListeners, which would use the controller.
     */
    private void initAlbumListController() {
        try {
            gridMargin = (int) getResources().getDimension(R.dimen.common_margin);
            albumListController = new VideoAlbumListController(this, new FullscreenCallback());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View albumRootView = albumListController.getRootView();
            albumRootView.setLayoutParams(lp);
            albumRootView.setVisibility(View.VISIBLE);
            mVideoFL.addView(albumRootView);
            mVideoFL.setBackgroundColor(Color.BLACK);
        } catch (VideoAlbumListController.VideoException e) {
            finish();
        }
    }

    private void bindListeners() {
        albumListController.setCompletionListener(new VideoAlbumListController.CompletionListener() {
            @Override
            public void onCompletion() {
                // Auto-advance: the next item plays only if it exists with a non-empty id and
                // networkState is 1. With 3 items, finishing index 2 makes it 3, which equals the
                // size, so it steps back to 2 and the cover shows again. In the middle of the list
                // with networkState not 1, the index stays advanced without playing.
                currentIndex++;
                SerialVideo item = ListUtils.getItem(videoList, currentIndex);
                if (item != null && !TextUtils.isEmpty(item.getId()) && NetStatusReceiver.networkState == 1) {
                    albumListController.play(item.getId());
                    serialVideoAdapter.setSelectedPosition(currentIndex);
                    return;
                }
                if (videoList != null && currentIndex == videoList.size()) {
                    //播放到最后一个了
                    currentIndex--;
                    albumListController.showCoverAgain();
                }
            }
        });

        albumListController.setPlayClickListener(new VideoAlbumListController.PlayClickListener() {
            @Override
            public void onPlayClick() {
                // Plays the item at currentIndex and marks it in the grid.
                SerialVideo item = ListUtils.getItem(videoList, currentIndex);
                if (item != null && !TextUtils.isEmpty(item.getId())) {
                    albumListController.play(item.getId());
                    serialVideoAdapter.setSelectedPosition(currentIndex);
                }
            }
        });

        albumListController.setExitListener(new VideoAlbumListController.ExitListener() {
            @Override
            public void onExit() {
                // Shows a failure toast and puts the current item's cover back in the player.
                SerialVideo item = ListUtils.getItem(videoList, currentIndex);
                if (item != null && !TextUtils.isEmpty(item.getId())) {
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_common_failed));
                    albumListController.showCover(item.getPic());
                    serialVideoAdapter.setSelectedPosition(currentIndex);
                }
            }


        });
        mTitleBar.setTopClickListener(this);
        mTitleBar.setBackClickListener(this);
        mTitleBar.setRightClickListener(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the next page; onError2 undoes this increment if that page fails.
                page ++;
                loadVideoList(false);
            }
        });
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from page 1 and shows the loading view again.
                loadVideoList(true);
            }
        });
    }

    private void initData() {
        this.serialId = getIntent().getStringExtra("serial_id");
        // Without a serial id nothing can be requested, so the activity closes before any adapter
        // or request is set up.
        if (TextUtils.isEmpty(serialId)) {
            finish();
            return;
        }
        String serialName = getIntent().getStringExtra("serial_name");
        mTitleBar.setTitleText(getString(R.string.serial_video_title, serialName));

        serialVideoAdapter = new SerialVideoAdapter(this);
        serialVideoAdapter.setVideos(videoList);
        mGridView.setAdapter(serialVideoAdapter);

        loadVideoList(true);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        // Only the video list request is handled. For page 1, ERROR_NO_CONNECT or
        // ERROR_NET_TIMEOUT gives message 2, and any other code, null included, gives 6.
        if (HttpTagDispatch.HttpTag.SERIAL_VIDEO_LIST.equals(request.getTag())) {
            if (page == 1) {
                // 2: 网络错误, 6: 一般错误
                uiHandler.sendEmptyMessage(errCode != null && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)
                        ? 2
                        : 6);
            }
            if (page > 1) {
                // A failed later page keeps the grid and rolls page back. If page 3 fails, page
                // becomes 2, and the next footer click asks for 3 again.
                uiHandler.sendEmptyMessage(4);
                page--;
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object resultObj) {
        if (HttpTagDispatch.HttpTag.SERIAL_VIDEO_LIST.equals(request.getTag())) {
            if (page == 1) {
                // resultObj is cast to List<SerialVideo>. A non-empty first page posts 0 with the
                // list; a null or empty one posts 1 and clears hasMore.
                List<SerialVideo> list = (List<SerialVideo>) resultObj;
                Message msg;
                if (list != null && list.size() > 0) {
                    // 满一页(16条)则认为还有更多
                    hasMore = list.size() == 16;
                    msg = uiHandler.obtainMessage(0, list);
                } else {
                    hasMore = false;
                    msg = uiHandler.obtainMessage(1);
                }
                msg.sendToTarget();
            }
            if (page > 1) {

                // Later pages post 7 to append items, or 5 when nothing came back. hasMore is set
                // here, before posting, because the handler reads it when the message runs.
                List<SerialVideo> list = (List<SerialVideo>) resultObj;
                int msgID ;

                if (list != null && list.size() > 0) {
                    hasMore = list.size() == 16;
                    msgID = 7;
                } else {
                    hasMore = false;
                    msgID = 5;
                }
                uiHandler.obtainMessage(msgID, list).sendToTarget();

            }

        }
    }

    @Override
    public void onClick(View v) {

        if (v == mTitleBar.getBackButton()) {
            // The back button closes the screen, and a tap on the title scrolls the grid to the
            // top.
            finish();
        } else if (v == mTitleBar.getTitleTv() && mGridView != null) {
            mGridView.smoothScrollToPosition(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_video);
        ButterKnife.bind(this);
        initAlbumListController();
        // initAlbumListController may have called finish, so listeners and data are skipped in
        // that case.
        if (isFinishing()) {
            return;
        }
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Drops pending list messages so none run after destroy, then releases the player.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (albumListController != null) {
            albumListController.releasePlayer();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // currentIndex is updated before the item is checked, so auto-advance and the play button
        // continue from the tapped position.
        currentIndex = position;
        SerialVideo item = ListUtils.getItem(videoList, position);
        if (item != null && !TextUtils.isEmpty(item.getId())) {
            albumListController.play(item.getId());
            serialVideoAdapter.setSelectedPosition(position);

            // The click stat carries the item id, grid position and title.
            Properties pro = new Properties();
            pro.put("id", item.getId());
            pro.put("position", position);
            pro.put("title", item.getTitle());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_video_item_click",pro);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on key-up with no repeat is consumed. It leaves the controller's ad fullscreen if
        // that is active, otherwise it closes the activity. With no controller, the default
        // handling applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0
                && albumListController != null) {

            if (albumListController.isAdFullScreen()) {
                albumListController.onAdFullScreenExit();
                return true;
            } else {
                finish();
                return true;
            }

        }


        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (albumListController != null) {
            // Playback follows the activity lifecycle: paused here, resumed in onResume.
            albumListController.pausePlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (albumListController != null) {
            albumListController.resumePlayback();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (albumListController != null) {
            // Touches reaching the activity go to the controller with a null view, then to the
            // default handling.
            albumListController.onTouchEvent(null, event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 全屏回调
     */
    protected class FullscreenCallback implements DialogCallback {

        /**
         * Enters fullscreen: hides the title bar and grid, forces landscape, sets FLAG_FULLSCREEN,
         * stores the frame's current width and height, then makes it fill the parent with no
         * margins. The cast requires the frame's parent to be a RelativeLayout.
         */
        @Override
        public void onPositive() {
            // 隐藏图集的title
            setNoAnimation(true);
            mTitleBar.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            // 隐藏系统状态栏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 保存当前的宽高
            RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) mVideoFL.getLayoutParams();
            savedHeight = ps.height;
            savedWidth = ps.width;
            // 调大宽高到充满屏幕
            ps.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            ps.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            ps.rightMargin = 0;
            ps.leftMargin = 0;
            ps.bottomMargin = 0;
            ps.topMargin = 0;
            mVideoFL.setLayoutParams(ps);
        }

        @Override
        public void onNegative() {

            // Leaves fullscreen: back to portrait, clears the fullscreen and no-limits flags, and
            // restores the size stored by onPositive. It relies on onPositive running first, since
            // savedWidth and savedHeight start at 0. The top margin becomes 0 and the other
            // margins become gridMargin.
            setNoAnimation(false);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) mVideoFL.getLayoutParams();
            ps.height = savedHeight;
            ps.width = savedWidth;
            ps.topMargin = 0;
            ps.rightMargin = gridMargin;
            ps.leftMargin = gridMargin;
            ps.bottomMargin = gridMargin;
            mVideoFL.setLayoutParams(ps);

            mTitleBar.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
        }

    }

    private class MessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            // Messages arriving after finish are swallowed. Every message is reported as handled.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                // Replaces the list contents with the first page and shows the first item's cover
                // in the player without starting playback.
                case 0: // 首页数据加载成功
                    mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    mVideoFL.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                    mGridView.setLoadState(hasMore, false);
                    List<SerialVideo> dataList = (List<SerialVideo>) msg.obj;
                    videoList.clear();
                    if (dataList != null && dataList.size() > 0) {
                        if (dataList.get(0) != null) {
                            albumListController.showCover(dataList.get(0).getPic());
                        }
                        videoList.addAll(dataList);
                    }
                    serialVideoAdapter.notifyDataSetChanged();
                    break;
                case 3: // 加载中
                    // Loading, empty and both error states hide the player and grid and differ
                    // only in the LoadingView type shown.
                    mVideoFL.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 1: // 无数据
                    mVideoFL.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case 6: // 一般错误
                    mVideoFL.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 2: // 网络错误
                    mVideoFL.setVisibility(View.GONE);
                    mGridView.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 4: // 加载更多失败
                    // Same as code 5 except that the second flag is true.
                    mGridView.setLoadState(hasMore, true);
                    break;
                case 5: // 加载更多无数据
                    mGridView.setLoadState(hasMore, false);
                    break;
                // Appends the new page to the existing items. An empty payload returns before
                // notifying, though onSuccess2 sends code 5 rather than 7 in that case.
                case 7: // 加载更多成功
                    mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    mVideoFL.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                    mGridView.setLoadState(hasMore, false);
                    List<SerialVideo> dataLists = (List<SerialVideo>) msg.obj;
                    if (dataLists != null && dataLists.size() > 0) {
                        videoList.addAll(dataLists);
                    }else {
                        return  true;
                    }
                    serialVideoAdapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }

    }
}
