package com.tencent.qqcar.listener;

import com.tencent.qqcar.model.BBSTopic;

import java.util.List;

public interface BbsTopicListener {
    void onTopicsLoaded(List<BBSTopic> topics);
    void onFailed();
    void onStart();
}
