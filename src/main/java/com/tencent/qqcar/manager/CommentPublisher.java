/*
 * Checks the comment text typed into a CommentView and, if it passes, sends it as a reply under a
 * news item. The constructor hands itself to the view. publish runs the check and only then sends
 * a request through TaskHelper, with this object as the listener. Both response callbacks act only
 * on responses tagged as a news comment publish, and they report the outcome back through the
 * view's methods.
 */
package com.tencent.qqcar.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.NewsCommentModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

public class CommentPublisher implements HttpResponseListener2 {
    private static final String TAG = "o";
    private final Context context;
    private final CommentView view;
    private String newsId;
    private String parentId;

    public CommentPublisher(Context context, CommentView view, String newsId, String parentId) {
        this.context = context;
        this.view = view;
        this.view.bindPublisher(this);
        this.newsId = newsId;
        this.parentId = parentId;
    }

    /**
     * Returns true only when the trimmed text is non-blank and under 500 characters. Blank text
     * gets the create tip and long text gets the length tip, both through onSuccess3. Text that
     * StringUtils.isEmpty reports as empty returns false with no tip, and so does any exception
     * thrown while reading the view or the resources.
     */
    private boolean isContentValid() {
        try {
            if (!StringUtils.isEmpty(view.getContent())) {
                String content = view.getContent().trim();
                if (TextUtils.isEmpty(content)) {
                    view.onSuccess3(context.getString(R.string.news_comment_create_tip));
                    return false;
                } else if (content.length() >= 500) {
                    // Example: text that is 520 characters long after trimming lands here, while
                    // 499 characters passes.
                    view.onSuccess3(context.getString(R.string.news_comment_create_length_tip));
                    return false;
                }
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private void sendComment() {
        view.showLoading();
        try {
            if (!StringUtils.isEmpty(view.getContent())) {
                // The request carries the view's untrimmed text; trimming in isContentValid only
                // affects the checks.
                HttpRequest request = ApiRequests.createNewsCommentPublishRequest(newsId, parentId, view.getContent());
                request.setEnabled(true);
                TaskHelper.sendRequest(request, this);
            }
        } catch (Exception e) {
            // Failures while building or sending the request are only logged, and the view gets no
            // error call.
            LogUtil.handleException(e, false, "");
        }
    }

    public void publish() {
        if (isContentValid()) {
            sendComment();
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        // Responses with other tags are ignored; sendComment is the only sender here and always
        // uses NEWS_COMMENT_PUBLISH.
        if (HttpTagDispatch.HttpTag.NEWS_COMMENT_PUBLISH.equals(request.getTag())) {
            // No-connection and timeout codes call view.getNewsId. Any other code, including null,
            // shows the server's retmsg from state.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                view.getNewsId();
            } else {
                view.showError(state.getRetmsg());
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        if (HttpTagDispatch.HttpTag.NEWS_COMMENT_PUBLISH.equals(request.getTag())) {
            // Any non-null NewsCommentModel goes to showSuccess; any other payload goes to
            // showError with a null message.
            if (data != null && data instanceof NewsCommentModel) {
                view.showSuccess(data);
            } else {
                view.showError(null);
            }
        }
    }

    @Override
    public void onCommonError(State commonState) {

    }

}
