package com.tencent.qqlive.mediaplayer.episode;

/**
 * Starts episode list requests; each load is one EpisodeProcess.
 */
public class EpisodeLoader {

    private static final EpisodeLoader instance = new EpisodeLoader();

    public static EpisodeLoader getInstance() {
        return instance;
    }

    public void load(EpisodeRequestParas paras, EpisodeCallback callback) {
        new EpisodeProcess(paras, callback).requestEpisode();
    }
}
