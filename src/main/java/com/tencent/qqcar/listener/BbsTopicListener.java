package com.tencent.qqcar.listener;

import com.tencent.qqcar.model.BBSTopic;

import java.util.List;

public interface BbsTopicListener {
    void onTopicsLoaded(List<BBSTopic> topics);
    /**
     * The topic list could not be loaded, or came back empty.
     */
    void onTopicsFailed();
    /**
     * A non-empty topic list was loaded. (Not onStart: activities implement this listener.)
     */
    void onTopicsAvailable();
}
