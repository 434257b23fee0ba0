/*
 * Shows one review's detail page. It reads three required extras, requests the detail, and fills a
 * pull-refresh list: the header holds the review text, ratings and bar chart, and the footer holds
 * a like counter. Network callbacks never touch views; onSuccess2 and onError2 turn each result
 * into a message code, and the handler callback then switches the loading view, binds data or
 * updates the vote state on the handler's thread. Codes 0 to 6 drive the page states, and codes
 * from 10000 up drive the vote dialog. onCreate must set up and bind views before reading extras,
 * because reading extras starts the first load.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.KoubeiAddVoteResp;
import com.tencent.qqcar.model.KoubeiDetailModel;
import com.tencent.qqcar.model.KoubeiMarkModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.KoubeiMarkInfo;
import com.tencent.qqcar.model.TextValue;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.KoubeiDetailAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.KoubeiBarChartView;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class KouBeiDetailActivity extends BaseActivity {
    @BindView(R.id.koubei_detail_title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.koubei_detail_loading_view)
    LoadingView mLoadingView;

    @BindView(R.id.item_koubei_detail_head_title_tv)
    TextView mHeadTitleTv;

    @BindView(R.id.item_koubei_detail_head_head_aiv)
    AsyncImageView mHeadAiv;

    @BindView(R.id.item_koubei_detail_head_car_type_name_tv)
    TextView mHeadCarTypeNameTv;

    @BindView(R.id.item_koubei_detail_head_user_name_tv)
    TextView mHeadUserNameTv;

    @BindView(R.id.item_koubei_detail_head_score_rating)
    RatingBar mHeadScoreRating;

    @BindView(R.id.item_koubei_detail_head_mile_value)
    TextView mHeadMileValue;

    @BindView(R.id.item_koubei_detail_head_oil_value)
    TextView mHeadOilValue;

    @BindView(R.id.item_koubei_detail_head_price_value)
    TextView mHeadPriceValue;

    @BindView(R.id.item_koubei_detail_head_place_value)
    TextView mHeadPlaceValue;

    @BindView(R.id.item_koubei_detail_head_chartview)
    KoubeiBarChartView mHeadChartview;

    @BindView(R.id.item_koubei_detail_head_advantage_value_tv)
    TextView mHeadAdvantageValueTv;

    @BindView(R.id.item_koubei_detail_head_disadvantage_value_tv)
    TextView mHeadDisadvantageValueTv;

    @BindView(R.id.item_koubei_detail_head_summary_value_tv)
    TextView mHeadSummaryValueTv;

    @BindView(R.id.item_koubei_detail_head_base_info_rl)
    RelativeLayout mCompleteHeadLL;

    @BindView(R.id.item_koubei_detail_head_splite_line)
    View mHeadSpliteLine;

    @BindView(R.id.item_koubei_detail_foot_like_key_tv)
    TextView mFootLikeKeyTv;

    @BindView(R.id.item_koubei_detail_foot_like_value_tv)
    TextView mFootLikeValueTv;

    @BindView(R.id.item_koubei_detail_head_advantage_rl)
    RelativeLayout mHeadAdvantageRl;

    @BindView(R.id.item_koubei_detail_head_disadvantage_rl)
    RelativeLayout mHeadDisadvantageRl;

    @BindView(R.id.item_koubei_detail_head_summary_rl)
    RelativeLayout mHeadSummaryRl;

    /**
     * Looked up by hand in initViews rather than bound, and must be set before any handler message
     * arrives, because every page-state case changes its visibility.
     */
    PullRefreshListView listView;

    private KoubeiDetailAdapter adapter;

    /**
     * Latest loaded detail, replaced on each code 0 message and read by the bind, like-count and
     * layout methods, which all assume it is non-null.
     */
    private KoubeiDetailModel detailModel;

    /**
     * Replaced with the model's mark array on each load and may then be null, which both the chart
     * setter and the row builder tolerate.
     */
    private List<KoubeiMarkModel> markList = new ArrayList<>();

    /**
     * Handed to the adapter once in initViews, so it is only ever cleared and refilled in place
     * and then followed by notifyDataSetChanged; assigning a new list would detach it from the
     * adapter.
     */
    private List<KoubeiMarkInfo> itemList = new ArrayList<>();

    private String serialId;

    private String commentId;

    private String serialName;

    /**
     * Set only after a vote succeeds and never reset, so the like tap keeps sending requests until
     * one succeeds.
     */
    private boolean hasVoted = false;

    private LoadingDialog waitDialog;

    /**
     * Vote-flow codes start at 10000 so they cannot collide with the page-state codes 0 to 6
     * handled by the same callback.
     */
    private static final int MSG_SHOW_DIALOG = 10000;

    private static final int MSG_HIDE_DIALOG = 10001;

    private static final int MSG_ADDVOTE_FAIL = 10002;

    /**
     * Built without a looper argument, so it attaches to the thread that constructs the activity
     * and runs every callback there.
     */
    private Handler handler = new Handler(new MessageCallback());

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops any message that arrives while the activity is finishing, so no view or dialog
            // is touched after finish.
            if (isFinishing()) {
                return true;
            }
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    // The isShowing check stops repeated show messages from reopening a dialog
                    // that is already visible.
                    if (waitDialog != null && !waitDialog.isShowing()) {
                        waitDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    }
                    return true;
                case MSG_HIDE_DIALOG:
                    if (waitDialog != null) {
                        waitDialog.dismissSafely();
                    }
                    // A null payload leaves the vote state untouched; onSuccess2 sends this code
                    // only with a non-null response and routes nulls to MSG_ADDVOTE_FAIL instead.
                    KoubeiAddVoteResp resp = (KoubeiAddVoteResp) msg.obj;
                    if (resp != null) {
                        hasVoted = true;
                        // Shows the total returned by the server rather than adding one to the
                        // displayed count, then switches the label and count to the main color and
                        // the pressed icon.
                        mFootLikeValueTv.setText(String.valueOf(resp.getVoteNum()));
                        mFootLikeKeyTv.setTextColor(getResources().getColor(R.color.common_app_main_color));
                        mFootLikeValueTv.setTextColor(getResources().getColor(R.color.common_app_main_color));
                        mFootLikeKeyTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.koubei_detail_like_press, 0, 0, 0);
                    }
                    return true;
                case MSG_ADDVOTE_FAIL:
                    if (waitDialog != null) {
                        waitDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showSimpleToast(getString(R.string.string_data_nonet));
                    return true;
                case 0:
                    // Order matters: markList is refreshed before setChartData and buildItemList
                    // read it, and applySourceLayout runs last because it may clear the rows just
                    // built.
                    KouBeiDetailActivity.this.detailModel = (KoubeiDetailModel) msg.obj;
                    if (KouBeiDetailActivity.this.detailModel != null) {
                        markList = KouBeiDetailActivity.this.detailModel.getMarkArray();
                        mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                        listView.setVisibility(View.VISIBLE);

                        bindHeadData();
                        updateLikeCount();
                        setChartData();
                        buildItemList();

                        applySourceLayout();
                    } else {
                        // A null payload is redirected to code 1, the empty state, through a new
                        // message rather than being handled here.
                        KouBeiDetailActivity.this.handler.obtainMessage(1).sendToTarget();
                    }
                    return true;
                case 1://无数据
                    mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    listView.setVisibility(View.GONE);
                    return true;
                case 2://网络错误
                    listView.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    return true;
                case 3: //Loading
                    // Clears rows left from an earlier load so a retry does not show stale items;
                    // the adapter is created in initViews, which runs before any load.
                    if (adapter != null) {
                        itemList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    listView.setVisibility(View.GONE);
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    return true;
                case 6://解析出错/服务器内部出错
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    listView.setVisibility(View.GONE);
                    return true;
                default:
                    return true;
            }
        }
    }

    private void initViews() {
        listView = (PullRefreshListView) findViewById(R.id.koubei_detail_list);
        // Header and footer are inflated and added to the list before ButterKnife.bind, because
        // the head and foot fields live inside them and the list's view search covers its header
        // and footer views; binding first would fail on those required ids.
        RelativeLayout mHeadView = (RelativeLayout) LayoutInflater.from(KouBeiDetailActivity.this).inflate(R.layout.list_koubei_detail_head_item, null);
        RelativeLayout mFooterView = (RelativeLayout) LayoutInflater.from(KouBeiDetailActivity.this).inflate(R.layout.list_koubei_detail_foot_item, null);
        listView.addHeaderView(mHeadView, null, false);
        listView.addFooterView(mFooterView, null, false);
        ButterKnife.bind(this);
        listView.setHasFooter(false);
        listView.setHasHeader(false);
        mTitleBar.setBottomLineVisible(true);
        // The adapter keeps the itemList reference, and later updates mutate that list in place.
        adapter = new KoubeiDetailAdapter(KouBeiDetailActivity.this, itemList);
        listView.setAdapter(adapter);
    }

    private void bindHeadData() {
        if (detailModel != null) {
            mHeadTitleTv.setText(detailModel.getTitle());
            mHeadAiv.setImageUrl(detailModel.getUserFace(), R.drawable.default_avatar_white);
            mHeadUserNameTv.setText(detailModel.getUserName());
            mHeadScoreRating.setRating(detailModel.getTotal());
            mHeadAdvantageValueTv.setText(detailModel.getAdvantage());
            mHeadDisadvantageValueTv.setText(detailModel.getDisadvantage());
            mHeadSummaryValueTv.setText(detailModel.getContent());
            mHeadCarTypeNameTv.setText(detailModel.getModelName());
            mHeadMileValue.setText(String.valueOf(detailModel.getBuyRoute()));
            mHeadOilValue.setText(String.valueOf(detailModel.getBuyOil()));
            // The "#.00" pattern always prints two decimals and drops a zero integer part: 12.5
            // becomes "12.50" and 0.5 becomes ".50".
            DecimalFormat format = new DecimalFormat("#.00");
            mHeadPriceValue.setText(String.valueOf(format.format(detailModel.getBuyPrice())));
            mHeadPlaceValue.setText(detailModel.getBuyCityName());
        }

    }

    /**
     * Puts all marks first, flagged selected, then one unselected text row per image URL; with 3
     * marks and 2 URLs the list holds 5 rows, with the marks at positions 0 to 2. Clearing first
     * makes each load replace the rows rather than append to them.
     */
    private void buildItemList() {
        itemList.clear();
        for (int i = 0; markList != null && i < markList.size(); i++) {
            KoubeiMarkInfo info = new KoubeiMarkInfo();
            info.setSelected(true);
            info.setMark(markList.get(i));
            itemList.add(info);
        }
        if (detailModel != null && detailModel.getImgUrl() != null) {
            for (int j = 0; j < detailModel.getImgUrl().size(); j++) {
                KoubeiMarkInfo info = new KoubeiMarkInfo();
                info.setSelected(false);
                info.setText(new TextValue(detailModel.getImgUrl().get(j)));
                itemList.add(info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void applySourceLayout() {
        // For source 1 this hides the base info, chart and splitter, clears the rows just built so
        // only the text blocks remain, and gives the advantage and disadvantage blocks a px_40
        // bottom margin. Other values keep the full layout, and nothing here restores the margins.
        // Requires a non-null detailModel.
        if (detailModel.getFromSource() == 1) {
            mCompleteHeadLL.setVisibility(View.GONE);
            mHeadChartview.setVisibility(View.GONE);
            itemList.clear();
            adapter.notifyDataSetChanged();
            mHeadSpliteLine.setVisibility(View.GONE);
            RelativeLayout.LayoutParams advantageParams = (RelativeLayout.LayoutParams) mHeadAdvantageRl.getLayoutParams();
            advantageParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.px_40);
            mHeadAdvantageRl.setLayoutParams(advantageParams);
            RelativeLayout.LayoutParams disadvantageParams = (RelativeLayout.LayoutParams) mHeadDisadvantageRl.getLayoutParams();
            disadvantageParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.px_40);
            mHeadDisadvantageRl.setLayoutParams(disadvantageParams);
        }
    }

    private void setChartData() {
        // A null or empty mark list leaves the chart holding whatever data it had before.
        if (markList != null && markList.size() > 0) {
            mHeadChartview.setData(markList);
        }
    }

    /**
     * Dereferences detailModel without a check, so callers must run it only after a non-null model
     * is stored, as the code 0 case does.
     */
    private void updateLikeCount() {
        mFootLikeValueTv.setText(String.valueOf(detailModel.getAgreeNum()));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            serialId = intent.getStringExtra("serial_id");
            serialName = intent.getStringExtra("serial_name");
            commentId = intent.getStringExtra("koubei_param_commentid");
        }
        // Any missing or empty extra finishes the activity before a request is made; onCreate
        // still goes on to call setListeners afterwards.
        if (StringUtils.isNullOrEmpty(serialId) || StringUtils.isNullOrEmpty(serialName) || StringUtils.isNullOrEmpty(commentId)) {
            finish();
            return;
        }
        mTitleBar.setTitleText(getResources().getString(R.string.koubei_list_title, serialName));

        // The load starts before waitDialog exists; only the vote flow uses that dialog, and every
        // handler use checks for null.
        reloadDetail();
        waitDialog = new LoadingDialog(this);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_detail");
    }

    private void setListeners() {
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadDetail();
            }
        });
        mFootLikeKeyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored only after a vote has succeeded; the stat event is recorded for
                // each request sent.
                if (!hasVoted) {
                    addVote();
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_koubei_detail_addvote");
                }
            }
        });
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null) {
                    // Tapping the title bar scrolls the list back to its first row.
                    listView.smoothScrollToPositionFromTop(0, 0);
                }
            }
        });
    }

    private void addVote() {
        // The show-dialog message is queued ahead of the request, so the dialog opens on the
        // handler's thread rather than inside this call.
        handler.obtainMessage(MSG_SHOW_DIALOG).sendToTarget();
        HttpRequest request = ApiRequests.createKoubeiAddVoteRequest(serialId, commentId);
        sendRequest(request, this);
    }

    private void requestDetail() {
        sendRequest(ApiRequests.createKoubeiDetailRequest(serialId, commentId), this);
    }

    private void reloadDetail() {
        // Code 3 is queued before the request, so the loading state and the clearing of old rows
        // are handled ahead of any result message.
        handler.obtainMessage(3).sendToTarget();
        requestDetail();
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.KOUBEI_DETAIL.equals(request.getTag())) {
            // Only no-connection and timeout count as network errors (code 2); every other
            // failure, including a null code, maps to code 6.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.KOUBEI_ADDVOTE.equals(request.getTag())) {
            handler.obtainMessage(MSG_ADDVOTE_FAIL).sendToTarget();
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object realData) {
        Message msg;
        if (HttpTagDispatch.HttpTag.KOUBEI_DETAIL.equals(request.getTag())) {
            KoubeiDetailModel model = (KoubeiDetailModel) realData;
            // A null detail is reported as code 6, the parse or server error state, rather than as
            // empty data.
            if (model == null) {
                msg = handler.obtainMessage(6);
            } else {
                msg = handler.obtainMessage(0, model);
            }
            msg.sendToTarget();

        } else if (HttpTagDispatch.HttpTag.KOUBEI_ADDVOTE.equals(request.getTag())) {
            KoubeiAddVoteResp resp = (KoubeiAddVoteResp) realData;
            // A null vote response is handled like a failed request, so the toast shows and
            // hasVoted stays false.
            if (resp == null) {
                msg = handler.obtainMessage(MSG_ADDVOTE_FAIL);
            } else {
                msg = handler.obtainMessage(MSG_HIDE_DIALOG, resp);
            }
            msg.sendToTarget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koubei_detail);
        initViews();
        // readIntentExtras uses the bound title bar and posts messages whose cases need listView,
        // so views are set up first.
        readIntentExtras();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes every pending message and callback so no queued result reaches the callback
            // after destruction; the dialog is then cancelled and dropped.
            handler.removeCallbacksAndMessages(null);
        }
        if (waitDialog != null) {
            waitDialog.cancel();
            waitDialog = null;
        }
    }
}
