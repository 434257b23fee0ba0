/*
 * Builds a short buy-a-car help article from the user's choices of price range, level, situation
 * and keywords, then publishes it. onCreate binds views and sets up the title bar and listeners.
 * Then loadBuyCarHelp posts the cached template model to the handler on a background task, and
 * requests a fresh model when the last successful fetch is more than two hours old. Range bar and
 * checkbox callbacks rewrite the four selection strings and call updateResultText, which fills
 * each template from model and enables the publish button once any part exists. publishArticle
 * Base64-encodes the shown text and sends it, and onSuccess2 and onError2 turn HTTP results into
 * numbered handler messages.
 */
package com.tencent.qqcar.ui;

import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ViewClickListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BBSBuyCarHelpModel;
import com.tencent.qqcar.model.BBSCreateArticleResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.CheckBoxRecyclerView;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;
import com.tencent.qqcar.ui.view.rangebar.RangeBar.OnRangeBarChangeListener;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

/**
 * 选车助手
 */
public class BBSBuyCarHelpActivity extends BaseActivity implements OnRangeBarChangeListener, ViewClickListener {
    @BindView(R.id.bbs_buy_car_titlebar)
    TitleBar mTitleBar;

    @BindView(R.id.bbs_buy_car_result_tv)
    TextView mResultTv;

    @BindView(R.id.bbs_buy_car_price_tv)
    TextView mPriceTv;
    @BindView(R.id.bbs_buy_car_price_view)
    RangeBar mPriceRangeBar;

    @BindView(R.id.bbs_buy_car_level_tv)
    TextView mLevelTv;
    @BindView(R.id.bbs_buy_car_level_view)
    CheckBoxRecyclerView mLevelView;

    @BindView(R.id.bbs_buy_car_situation_tv)
    TextView mSituationTv;
    @BindView(R.id.bbs_buy_car_situation_view)
    CheckBoxRecyclerView mSituationView;

    @BindView(R.id.bbs_buy_car_keyword_tv)
    TextView mKeywordTv;
    @BindView(R.id.bbs_buy_car_keyword_view)
    CheckBoxRecyclerView mKeywordView;

    /**
     * Holds the content format string for each part. updateResultText does nothing while this is
     * null.
     */
    BBSBuyCarHelpModel model;

    //价格，级别，情况，关键字
    private String priceText = "";
    /**
     * All four start empty, so a part is left out of the result text until the user chooses
     * something for it.
     */
    private String levelText = "";
    private String situationText = "";
    private String keywordText = "";

    LoadingDialog loadingDialog;

    /**
     * Two hours in milliseconds (7,200,000), well inside int range. It is compared against the gap
     * since the saved fetch time.
     */
    private final int refreshIntervalMs = 2 * 60 * 60 * 1000;

    /**
     * Background results and publish steps are routed through this handler as numbered messages.
     * The handler is created with the activity, so its callback runs on the main thread's looper.
     */
    Handler handler = new Handler(new BBSBuyCarHelpHandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_buy_car_help);
        // Views must be bound before initTitleBar and bindListeners, because both use the bound
        // fields.
        ButterKnife.bind(this);
        initTitleBar();
        bindListeners();
        // Back from login (request 1000) still logged out closes this page (BaseActivity.onActivityResult).
        setLoginParams(0, 1000);
        // Loading starts regardless of login state; onResume separately sends a logged-out user to
        // the login screen.
        loadBuyCarHelp();
    }

    //根据RangeBar 返回的index 更新TextView
    private void updatePriceText(int left, int right, boolean sendRequest) {
        // Negative indexes leave priceText as it was and only redraw the label. For example, 10
        // and 50 give the middle range 10 to 50; 0 and 101 give all prices; 0 and 50 give below
        // 50; 10 and 101 give above 10.
        if (left >= 0 && right >= 0) {
            if (left > 0 && right <= 100) {
                priceText = getString(R.string.find_price_middle, left, right);
            } else if (left == 0 && right > 100) {
                priceText = getString(R.string.find_price_all);
            } else if (left == 0) {
                priceText = getString(R.string.find_price_below, right);
            } else {
                priceText = getString(R.string.find_price_above, left);
            }
        }
        String price = getString(R.string.find_price_tip, priceText);
        // The offset 4 and the label's length are passed to createBoldSpan, so the first four
        // characters fall outside that span.
        mPriceTv.setText(StringUtils.createBoldSpan(price, 4, price.length()));
        // While the user drags, sendRequest is false and only the label changes. The result text
        // is rebuilt once the drag ends.
        if (sendRequest) {
            updateResultText();
        }
    }

    private void initTitleBar() {
        mTitleBar.setBackBtnResource(R.drawable.mall_close_selector);
        mTitleBar.setRightButtonText(R.string.bbs_publish);
        // Publishing stays disabled until updateResultText produces some text.
        mTitleBar.setRightButtonEnabled(false);
        setSlidingEnabled(false);
        loadingDialog = new LoadingDialog(this);
        // Level allows a single choice. onClick depends on this because it reads only the
        // first selected level.
        mLevelView.setRadio(true);
    }

    private void bindListeners() {
        // The activity itself handles both range bar events and checkbox clicks; all three lists
        // share the one onClick.
        mPriceRangeBar.setOnRangeBarChangeListener(this);
        mTitleBar.setBackClickListener(new BBSBuyCarHelpBackClickListener(this));
        mTitleBar.setRightClickListener(new BBSBuyCarHelpRightClickListener(this));

        mLevelView.setOnCheckboxSelectedListener(this);
        mSituationView.setOnCheckboxSelectedListener(this);
        mKeywordView.setOnCheckboxSelectedListener(this);
    }

    //加载选车助手
    //先读缓存，如果距上次请求超过2个小时，则请求网络更新
    private void loadBuyCarHelp() {
        // Runs off the main thread. Results, including the cached model, come back through
        // handler.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                //缓存
                BBSBuyCarHelpModel cacheObj = CarDataCache.loadObject("buy_car_help", BBSBuyCarHelpModel.class);
                // Message 0 is sent even when the cache is empty, so its obj may be null.
                Message message = handler.obtainMessage(0, cacheObj);
                message.sendToTarget();
                //网络
                long time = AppConfig.getBuyCarHelpUpdateTime();
                if (System.currentTimeMillis() - time > refreshIntervalMs) {
                    //大于两个个小时
                    requestBuyCarHelp();
                }
            }

            @Override
            public String getThreadName() {
                return BBSBuyCarHelpActivity.class.getSimpleName();
            }
        });
    }

    //请求车圈选车助手
    final void requestBuyCarHelp() {
        // Called from the loading task's background thread. The reply arrives in onSuccess2 under
        // the BBS_BUY_CAR_HELP tag.
        HttpRequest request = ApiRequests.getBuyCarHelpRequest();
        sendRequest(request, this);
    }

    //发布文章
    final void publishArticle() {
        // Message 3 is queued before the task is even posted, so the handler receives it ahead of
        // any result message for this publish.
        handler.obtainMessage(3).sendToTarget();
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                try {
                    //传值转码为Bse64
                    String buyCarHelpArticle = (mResultTv.getText().toString());
                    // The bytes use the platform default charset, and NO_WRAP keeps the Base64
                    // output on a single line.
                    String retStr = Base64.encodeToString(buyCarHelpArticle.getBytes(), Base64.NO_WRAP);
                    HttpRequest mHttpRequest = ApiRequests.getCreateArticleRequest(retStr, AppConstants.BBS_POST_TYPE);
                    TaskHelper.sendRequest(mHttpRequest, BBSBuyCarHelpActivity.this);
                }catch (Exception ex){
                    LogUtil.handleException(ex);
                }
            }

            @Override
            public String getThreadName() {
                return BBSBuyCarHelpActivity.class.getSimpleName();
            }
        });
    }

    //更新最后生成文案
    //选车助手文案分为价格、级别、情况、关键字四部分
    private void updateResultText() {
        // Until a model is loaded, selections are stored but no text is built from them.
        if (null == model) {
            return;
        }
        try {
            // Each flag marks a part that was actually appended, so only those selections are
            // colored below.
            boolean b1, b2, b3, b4;
            b1 = b2 = b3 = b4 = false;
            // Parts are appended in the order level, price, situation, keyword, each as its
            // template filled with the selection plus a comma. Example: a level template "buy a
            // %s" with levelText "SUV", and no other part, gives "buy a SUV,".
            StringBuilder bulder = new StringBuilder();
            if (!TextUtils.isEmpty(levelText) && null != model.getLevel()) {
                String tempText = model.getLevel().getContent();
                if (!TextUtils.isEmpty(tempText)) {
                    b1 = true;
                    bulder.append(String.format(tempText, levelText) + ",");
                }
            }

            if (!TextUtils.isEmpty(priceText) && null != model.getPrice()) {
                String tempText = model.getPrice().getContent();
                if (!TextUtils.isEmpty(tempText)) {
                    b2 = true;
                    bulder.append(String.format(tempText, priceText) + ",");
                }
            }

            if (!TextUtils.isEmpty(situationText) && null != model.getSituation()) {
                String tempText = model.getSituation().getContent();
                if (!TextUtils.isEmpty(tempText)) {
                    b3 = true;
                    bulder.append(String.format(tempText, situationText) + ",");
                }
            }

            if (!TextUtils.isEmpty(keywordText) && null != model.getKeyword()) {
                String tempText = model.getKeyword().getContent();
                if (!TextUtils.isEmpty(tempText)) {
                    b4 = true;
                    bulder.append(String.format(tempText, keywordText) + ",");
                }
            }

            if (bulder.length() > 0) {
                // The last comma becomes a full stop, so "buy a SUV," turns into "buy a SUV。",
                // followed by the bbs_buy_car_help text.
                bulder.setCharAt(bulder.length() - 1, '。');
                bulder.append(getString(R.string.bbs_buy_car_help));
                String resultText = bulder.toString();
                int  mainColor = getResources().getColor(R.color.common_app_main_color);

                //使用span进行哪些文字需要变颜色
                SpannableString span = new SpannableString(resultText);
                if (b2) {
                    // indexOf colors the first place the selection text occurs anywhere in the
                    // full result.
                    int start = resultText.indexOf(priceText);
                    span.setSpan(new ForegroundColorSpan(mainColor), start, start + priceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (b1) {
                    int start = resultText.indexOf(levelText);
                    span.setSpan(new ForegroundColorSpan(mainColor), start, start + levelText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (b3) {
                    int start = resultText.indexOf(situationText);
                    span.setSpan(new ForegroundColorSpan(mainColor), start, start + situationText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (b4) {
                    int start = resultText.indexOf(keywordText);
                    span.setSpan(new ForegroundColorSpan(mainColor), start, start + keywordText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // The publish button is enabled only on this branch, where at least one part was
                // appended.
                mTitleBar.setRightButtonEnabled(true);
                //　如果有文案，文字设置为正常色，可点击
                mResultTv.setTextColor(getResources().getColor(R.color.common_text_color));
                mResultTv.setText(span);
            } else {
                //当没有文案时，显示默认文案，文字设置为灰色，不可点击
                mResultTv.setTextColor(getResources().getColor(R.color.common_weak_text_color));
                mResultTv.setText(R.string.bbs_buy_car_default_tips);
                mTitleBar.setRightButtonEnabled(false);
            }
        }catch (Exception ex){
            LogUtil.handleException(ex);
        }
    }

    @Override
    public void onError2(HttpRequest httpRequest, HttpCode errCode, State state) {
        // Only publish failures are handled; a failed template fetch sends no message.
        if(HttpTagDispatch.HttpTag.BBS_CREATE.equals(httpRequest.getTag())){
            // No-connection and timeout errors send message 2. Any other failure sends 6 with the
            // state's retmsg.
            if (null != errCode && (errCode == HttpCode.ERROR_NO_CONNECT || errCode == HttpCode.ERROR_NET_TIMEOUT)) {
                //发布失败，没网络
                handler.obtainMessage(2).sendToTarget();
            }else{//发布失败
                handler.obtainMessage(6, state.getRetmsg()).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest hr, Object responseObj) {
        if(HttpTagDispatch.HttpTag.BBS_BUY_CAR_HELP.equals(hr.getTag())) {
            if (null != responseObj && responseObj instanceof BBSBuyCarHelpModel) {
                // Cached under the same key that loadBuyCarHelp reads, and the saved time restarts
                // the two-hour window.
                CarDataCache.putObject("buy_car_help", responseObj);
                //存一下请求成功的系统时间
                AppConfig.saveBuyCarHelpUpdateTime(System.currentTimeMillis());
                handler.obtainMessage(0, responseObj).sendToTarget();
            }
        }else if(HttpTagDispatch.HttpTag.BBS_CREATE.equals(hr.getTag())){
            // Any reply that is not a BBSCreateArticleResp counts as a failed publish and sends 6
            // without a message text.
            if(null != responseObj && responseObj instanceof BBSCreateArticleResp){
                //成功发布
                handler.obtainMessage(256, responseObj).sendToTarget();
            }else{//发布失败
                handler.obtainMessage(6).sendToTarget();
            }
        }
    }

    //当用户拖动rangebar时，文字会跟着改变，无需网络请求
    @Override
    public void onRangeChanging(RangeBar rangeBar, int leftPinIndex, int rightPinIndex) {
        updatePriceText(leftPinIndex, rightPinIndex, false);
    }

    //当用户拖动rangebar结束时，更新价格文字并重新生成文案
    @Override
    public void onRangeChanged(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, float leftPinValue, float rightPinValue) {
        updatePriceText(leftPinIndex, rightPinIndex, true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bbs_buy_car_level_view:{//级别
                ArrayList<String> selectArray = mLevelView.getSelectedStrings();
                levelText = "";
                if(ListUtils.getSize(selectArray) > 0){
                    levelText = selectArray.get(0);
                }
                // All three lists report the same event name.
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_new_post_keyword_click");
            }break;
            case R.id.bbs_buy_car_situation_view:{//情况
                ArrayList<String> selectArray = mSituationView.getSelectedStrings();
                situationText = "";
                if(ListUtils.getSize(selectArray) > 0){
                    // Selections are joined with 、: A and B build "A、B、", then the trailing mark
                    // is cut to give "A、B".
                    for(String str : selectArray){//按、分割
                        situationText += str +"、";
                    }
                    if(situationText.length() > 0){
                        situationText = situationText.substring(0, situationText.length()-1);
                    }
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_new_post_keyword_click");
            }break;
            case R.id.bbs_buy_car_keyword_view:{//关键字
                ArrayList<String> selectArray = mKeywordView.getSelectedStrings();
                keywordText = "";
                if(ListUtils.getSize(selectArray) > 0){
                    for(String str : selectArray){//按、分割
                        keywordText += str +"、";
                    }
                    if(keywordText.length() > 0){
                        keywordText = keywordText.substring(0, keywordText.length()-1);
                    }
                }
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_new_post_keyword_click");
            }break;
            default:break;
        }
        // Runs for every click, including ids not matched above.
        updateResultText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, not just the first. Each resume without a login starts
        // the login screen again, with request code 1000, unless coming back from it without a
        // login finished this page (setLoginParams in onCreate).
        if(!UserManager.getInstance().isLoggedIn() && !isFinishing()){
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, 1000);
        }
    }
}
