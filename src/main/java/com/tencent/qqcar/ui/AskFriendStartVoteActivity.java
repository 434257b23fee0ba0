/*
 * Lets the user gather cars, select at least two and start a vote, whose share information comes
 * back from the server. The list can be seeded from browsing history or from followed cars,
 * depending on an intent extra, through pool-thread loaders that post to the Handler. Cars picked
 * on another screen arrive through onActivityResult. updateButtons recomputes button and mask
 * state from carList and the adapter's selection. After a vote starts, its VoteShareInfo is kept,
 * and share result 10 sends a status update that is retried a limited number of times per vote id
 * on failure.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VoteShareInfo;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.ui.adapter.CarListAdapter;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 找朋友投票
 * <p/>
 * 发起投票的界面
 */
@SuppressLint("InflateParams")
public class AskFriendStartVoteActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareCallback {
    /**
     * 标题栏
     */
    private TitleBar titleBar;

    /**
     * Empty-list placeholder. updateButtons shows it only while carList is empty, and
     * onActivityResult hides it as soon as a car comes back.
     */
    private LinearLayout blankMaskLayout;

    /**
     * “发起投票”按钮
     */
    Button startVoteButton;

    /**
     * “+ 添加车型”按钮
     */
    private DrawableCenterTextView addButton;

    /**
     * 待对比车型列表
     */
    private SwipeListView swipeListView;

    /**
     * 待对比车型列表适配器
     */
    CarListAdapter adapter;

    /**
     * 待对比车型列表数据
     */
    ArrayList<Car> carList = new ArrayList<Car>();

    /**
     * 记录每个投票更新状态的重试次数,防止无限循环发送
     */
    private HashMap<String, Integer> retryCounts = new HashMap<String, Integer>();

    /**
     * 正在加载中对话框
     */
    LoadingDialog loadingDialog;

    /**
     * 投票的分享信息
     */
    VoteShareInfo shareInfo;

    /**
     * Handler, 用于存放所有事件的响应处理回调
     */
    Handler handler = new Handler(new AskFriendStartVoteHandlerCallback(this));

    /**
     * 获取序列名字符串
     *
     * @return 序列名字符串，即以“、”相隔成一串的序列名字符串
     */
    final String getSerialNames() {
        // Joins the serial names of at most the first three cars, with 、 between them and none
        // after the last. Five cars A to E give "A、B、C", two cars give "A、B", and no adapter or no
        // cars give an empty string. Null entries are skipped. This reads the adapter's list, not
        // the carList field.
        StringBuffer names = new StringBuffer("");

        if (adapter != null) {
            ArrayList<Car> carList = adapter.getCarList();
            int size = carList.size();
            for (int i = 0; i < size && i < 3; i++) {
                Car car = carList.get(i);
                if (car != null) {
                    if (i == size - 1 || i == 2) {
                        names.append(car.getSerialName());
                    } else {
                        names.append(car.getSerialName()).append("、");
                    }
                }
            }
        }

        return names.toString();
    }

    /**
     * Collects the serial id of every car in carList, in list order. There is no count limit and
     * no null check on the entries.
     */
    final ArrayList<String> getSerialIds() {
        ArrayList<String> ids = new ArrayList<String>();
        int size = carList.size();
        for (int i = 0; i < size; i++) {
            ids.add(carList.get(i).getSerialId());
        }

        return ids;
    }

    /**
     * 设置添加按钮的可用性
     *
     * @param enabled 是否可用
     */
    private void setAddEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.tools_title_bar);
        blankMaskLayout = (LinearLayout) findViewById(R.id.blank_mask_layout);
        // updateButtons, which runs at the end of initData, sets this enabled state again from the
        // list size.
        titleBar.setRightButtonEnabled(true);
        titleBar.setRightButtonText(R.string.clean_all);
        titleBar.setTitleText(R.string.ask_friend_start_vote);
        startVoteButton = (Button) findViewById(R.id.ask_friend_start_vote_btn);
        swipeListView = (SwipeListView) findViewById(R.id.ask_friend_listview_framelayout);
        addButton = (DrawableCenterTextView) findViewById(R.id.ask_friend_add_btn);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * 刷新界面按钮显示状态
     */
    final void updateButtons() {
        // “开始投票”按钮可用性
        if (adapter != null && adapter.getSelectedCount() >= 2) {
            // The start button needs at least two selected cars; with zero or one it is disabled.
            // Without an adapter it is also disabled.
            startVoteButton.setEnabled(true);
        } else {
            startVoteButton.setEnabled(false);
        }

        // “+ 添加车型”可用性
        if (carList.size() >= 20) {
            setAddEnabled(false);
        } else {
            setAddEnabled(true);
        }

        // “全部清除”可用性
        if (carList.size() > 0) {
            titleBar.setRightButtonEnabled(true);
            blankMaskLayout.setVisibility(View.GONE);
        } else {
            titleBar.setRightButtonEnabled(false);
            blankMaskLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化事件监听器
     */
    private void initListeners() {
        // “返回”点击事件
        titleBar.setBackClickListener(new StartVoteBackListener(this));
        titleBar.setRightClickListener(new StartVoteRightListener(this));

        // “开始投票”点击事件
        startVoteButton.setOnClickListener(this);
        swipeListView.setOnItemClickListener(new StartVoteItemClickListener(this));

        // “+ 添加车型”点击事件响应
        addButton.setOnClickListener(new StartVoteAddListener(this));
        swipeListView.setDefaultSwipeItemCreator(80);
        swipeListView.setSwipeItemClickListener(new StartVoteSwipeItemListener(this));
        swipeListView.setSwipeStateListener(new StartVoteSwipeStateListener(this));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 清空重试次数
        retryCounts.clear();

        // Each onCreate starts from an empty list, which the loaders then fill through the
        // handler.
        carList.clear();
        adapter = new CarListAdapter(getApplicationContext(), carList);
        swipeListView.setAdapter(adapter);

        if (getIntent() != null) {
            // Selects the source of the initial cars: 1 loads browsing history and 2 loads
            // followed cars. The default of -1, or any other value, leaves the list empty.
            int from = getIntent().getIntExtra("tencent.intent.extra.ask_friend_from", -1);
            switch (from) {
                case 1:
                    loadHistory();
                    break;

                case 2:
                    loadAttention();
                    break;

                default:
                    break;
            }
        }

        // This runs before the pool-thread loaders post anything, so the buttons first reflect an
        // empty list.
        updateButtons();
    }

    /**
     * 从浏览历史加载数据
     */
    private void loadHistory() {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return AskFriendStartVoteActivity.class.getSimpleName() + ".loadDataFromHistory";
            }

            @Override
            public void execute() {
                // Runs off the main thread. A null or empty history posts nothing, so message 0
                // always carries a non-empty list.
                List<Car> list = CarHistoryManager.getInstance().getHistoryList();
                if (list != null && list.size() > 0) {
                    handler.obtainMessage(0, list).sendToTarget();
                }
            }
        });
    }

    /**
     * 从关注列表加载数据
     */
    private void loadAttention() {
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return AskFriendStartVoteActivity.class.getSimpleName() + ".loadDataFromMyAttention";
            }

            @Override
            public void execute() {
                // Uses the same message 0 as loadHistory, so the handler treats both sources the
                // same way.
                List<Car> list = AttentionManager.getInstance().getCars();
                if (list != null && list.size() > 0) {
                    handler.obtainMessage(0, list).sendToTarget();
                }
            }
        });
    }

    /**
     * 刷新投票状态
     */
    private void refreshVote() {
        // The buttons are refreshed even when there is no vote to update.
        updateButtons();

        // No request is sent until a start-vote response has stored a VoteShareInfo, and none is
        // sent if its vote id is empty.
        if (shareInfo != null) {
            String voteId = shareInfo.getVoteId();
            if (!TextUtils.isEmpty(voteId)) {
                // 向服务器请求更新当前投票的状态
                sendRequest(ApiRequests.getUpdateVoteStatusUrl(voteId, 1), this);
            }
        }
    }

    @Override
    public void onResult(int itemId) {
        // Item 10 refreshes the vote status. Every other share result opens the vote history list
        // and finishes this screen.
        switch (itemId) {
            case 10:
                // 刷新投票状态
                refreshVote();
                break;

            default:
                Intent voteList = new Intent(this, AskFriendActivity.class);
                startActivity(voteList);
                finish();
                break;
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // A failed start-vote request becomes message 21, the same message sent for an unusable
        // success response.
        if (HttpTagDispatch.HttpTag.ASK_FRIEND_START_VOTE.equals(request.getTag())) {
            // 发起投票结果分享链接请求失败
            handler.obtainMessage(21).sendToTarget();
        }
        // 请求更新投票状态失败
        else if (HttpTagDispatch.HttpTag.ASK_FRIEND_UPDATE_VOTE_STATUS.equals(request.getTag())
                && shareInfo != null && !isFinishing()) {
            // Retries are counted per vote id. The first failure stores 1 and retries. Later
            // failures retry and increment while the stored count is at most 3, so failures 2 to 4
            // still retry, and at the fifth failure the count is 4 and retrying stops. That allows
            // at most four automatic retries. No retry happens once the activity is finishing or
            // when shareInfo is null.
            String voteId = shareInfo.getVoteId();
            // 出错后自动重试刷新投票状态，并限制重试次数
            if (!TextUtils.isEmpty(voteId)) {
                if (retryCounts.containsKey(voteId)) {
                    int count = retryCounts.get(voteId);
                    if (count <= 3) {
                        refreshVote();
                        retryCounts.put(voteId, count + 1);
                    }
                } else {
                    retryCounts.put(voteId, 1);
                    refreshVote();
                }
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        // Only a VoteShareInfo counts as success; it is kept in shareInfo for refreshVote, then
        // message 19 is sent. A null response or any other type produces message 21. Status-update
        // responses fall through this method untouched.
        if (HttpTagDispatch.HttpTag.ASK_FRIEND_START_VOTE.equals(request.getTag())) {
            // 发起投票结果分享链接请求成功
            if (response != null) {
                if (response instanceof VoteShareInfo) {
                    shareInfo = (VoteShareInfo) response;
                    handler.obtainMessage(19).sendToTarget();
                } else {
                    handler.obtainMessage(21).sendToTarget();
                }
            } else {
                handler.obtainMessage(21).sendToTarget();
            }
        }

        // 请求更新投票状态
        // do nothing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request code 256 is handled. The Car extra is type-checked before it
        // is read, and the car itself goes to the handler as message 16.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("car")
                    && data.getParcelableExtra("car") instanceof Car) {
                Car car = data.getParcelableExtra("car");
                if (car != null) {
                    // The mask is hidden right away, before message 16 is processed.
                    blankMaskLayout.setVisibility(View.GONE);
                    handler.obtainMessage(16, car).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ask_friend_start_vote_btn:	// “开始投票”
                // Message 20 is queued before the request goes out. The request carries only the
                // ids selected in the adapter, not every car in carList.
                handler.obtainMessage(20).sendToTarget();
                // 向服务器请求投票结果分享链接
                sendRequest(ApiRequests.getStartVoteUrl(adapter.getSelectedIds()), this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ask_friend_start_vote);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops every queued message so the callback does not run it after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
