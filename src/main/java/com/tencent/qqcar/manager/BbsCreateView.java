/*
 * Contract the presenter drives: it supplies the post text and receives the sending, tip, error,
 * created and getNewsId callbacks.
 */
package com.tencent.qqcar.manager;

/**
 * @Description: 创建bbs话题view
 */
public interface BbsCreateView {
    /** set presenter */
    void setPresenter(BbsCreatePresenter presenter);

    /** 返回实际帖子内容 */
    String getContent();

    void showSending();

    void showError(String error);

    void showCreated(Object bbsRsp);

    void showTip(String error);

    void getNewsId();
}
