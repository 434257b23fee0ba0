// Stand-in for the XG push SDK: a notification that was clicked (action type 0) or cleared (2).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    public static final long NOTIFACTION_CLICKED_TYPE = 0L;
    public static final long NOTIFACTION_DELETED_TYPE = 2L;

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final long actionType;

    public XGPushClickedResult(long msgId, String title, String content, String customContent,
                               long actionType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.actionType = actionType;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public long getActionType() {
        return actionType;
    }
}
