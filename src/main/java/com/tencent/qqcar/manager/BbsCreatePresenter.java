/*
 * Validates and posts a new forum topic on behalf of a BbsCreateView. submit runs validateContent,
 * and on success sendPost records a stat event with the text length and shows the sending state.
 * It then, on a task thread, Base64-encodes the UTF-8 text and sends the create request with this
 * presenter as listener. Results are filtered by the BBS_CREATE tag: a BBSCreateArticleResp goes
 * to showCreated, any other success result to showError(null), no-connection and timeout errors to
 * getNewsId, and other errors to showError with the server's message.
 */
package com.tencent.qqcar.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.BBSCreateArticleResp;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.Properties;

/**
 * @Description: 创建bbs话题presenter
 */
public class BbsCreatePresenter implements HttpResponseListener2 {
    private static final String TAG = "c";
    private final Context context;
    private final BbsCreateView view;

    public BbsCreatePresenter(Context context, BbsCreateView view) {
        this.context = context;
        this.view = view;
        // The presenter registers itself with the view during construction, so the view can call
        // submit.
        this.view.setPresenter(this);
    }

    /**
     * Whitespace-only text shows the question tip. Trimmed text of 500 or more characters shows
     * the length tip, so 499 passes and 500 fails. When StringUtils.isEmpty reports the content
     * empty, or any exception occurs, the result is false with no tip.
     */
    private boolean validateContent() {
        try {
            if (!StringUtils.isEmpty(view.getContent())) {
                String content = view.getContent().trim();
                if (TextUtils.isEmpty(content)) {
                    view.showTip(context.getString(R.string.bbs_creat_question_tip));
                    return false;
                } else if (content.length() >= 500) {
                    view.showTip(context.getString(R.string.bbs_creat_question_length_tip));
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            // NO OP
        }
        return false;
    }

    // 发送帖子请求
    private void sendPost() {
        // 上报
        if (!TextUtils.isEmpty(view.getContent())) {
            Properties properties = new Properties();
            // count is the untrimmed length converted to a string.
            properties.put("count", view.getContent().length() + "");
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_bbs_new_post_btn_click", properties);
        }

        view.showSending();

        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return TAG + ":sendCommitRequest";
            }

            @Override
            public void execute() {
                try {
                    if (!StringUtils.isEmpty(view.getContent())) {
                        // NO_WRAP keeps the encoding on a single line. The checked exception from
                        // getBytes("UTF-8") is caught below.
                        String content = Base64.encodeToString(view.getContent().getBytes("UTF-8"), Base64.NO_WRAP);
                        HttpRequest request = ApiRequests.createBbsCreateRequest(content, "");
                        request.setEnabled(true);
                        TaskHelper.sendRequest(request, BbsCreatePresenter.this);
                    }
                } catch (Exception e) {
                    // Encoding or send failures are only logged, and no callback reaches the view.
                    LogUtil.handleException(e, false, "");
                }
            }
        });
    }

    /** 提交 */
    public void submit() {
        if (validateContent()) {
            sendPost();
        }
    }

    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        if (HttpTagDispatch.HttpTag.BBS_CREATE.equals(request.getTag())) {
            // No-connection and timeout codes go to getNewsId instead of showError.
            if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                view.getNewsId();
            } else {
                view.showError(state.getRetmsg());
            }
        }
    }

    /**
     * Common errors are ignored here.
     */
    public void onCommonError(State state) {
    }

    @Override
    public void onSuccess2(HttpRequest request, Object o) {
        if (HttpTagDispatch.HttpTag.BBS_CREATE.equals(request.getTag())) {
            // A null result or any other type leads to showError(null).
            if (o != null && o instanceof BBSCreateArticleResp) {
                view.showCreated(o);
            } else {
                view.showError(null);
            }
        }
    }
}
