/*
 * One shared instance with no state of its own; each load builds a fresh RecommendProcess and
 * starts its request at once.
 */
package com.tencent.qqlive.mediaplayer.recommend;

/**
 * Starts recommendation requests; each load is one RecommendProcess.
 */
public class RecommendLoader {

    private static final RecommendLoader instance = new RecommendLoader();

    public static RecommendLoader getInstance() {
        return instance;
    }

    public void load(RecommendRequestParas paras, RecommendCallback callback) {
        new RecommendProcess(paras, callback).requestRecommend();
    }
}
