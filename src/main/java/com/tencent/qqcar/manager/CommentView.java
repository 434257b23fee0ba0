/*
 * Callbacks a screen implements so CommentPublisher can read the typed comment and report tips,
 * loading, success and failure back to it.
 */
package com.tencent.qqcar.manager;

public interface CommentView {

    /**
     * 网络未连接或超时
     */
    void getNewsId();

    /**
     * 装配publisher
     */
    void bindPublisher(CommentPublisher publisher);

    /**
     * 返回内容
     */
    String getContent();

    /**
     * 成功
     */
    void showSuccess(Object content);

    /**
     * 提示
     */
    void onSuccess3(String tip);

    /**
     * 失败
     */
    void showError(String errMsg);

    /**
     * 显示loading
     */
    void showLoading();

}
