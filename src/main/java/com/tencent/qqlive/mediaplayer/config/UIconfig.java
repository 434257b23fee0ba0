package com.tencent.qqlive.mediaplayer.config;

import java.util.Properties;

/**
 * What the player's own controller views show. The application changes it through
 * TVK_IMediaPlayer.attachControllerView(Properties); the views read it when they are built.
 */
public class UIconfig {

    /** Layout scheme of the controller. */
    public enum SCHEME {
        COMMON_STYLE,
        RECOMMAND_STYLE,
        LIMIT_STYPE,
        NONE_STYLE
    }

    /** Which controller button was clicked, passed on to OnControllerClickListener. */
    public enum RESPANSESTATE {
        BACK_CLICK,
        BACK_CLICK_ON_FULLSCREEN,
        ATTATION_CLICK,
        CACHE_CLICK,
        FEEDBACK_CLICK
    }

    /**
     * Switches for the parts of the controller views; enabled gates the controller as a whole.
     */
    public static class ConfigSettings {
        public boolean enabled = true;
        public boolean compactPortrait = false;
        public boolean alignBottom = false;
        public boolean useNewRecommendView = false;
        public boolean errorViewEnabled = true;
        public boolean episodeEnabled = true;
        public boolean definitionEnabled = true;
        public boolean danmuEnabled = false;
        public boolean dlnaEnabled = false;
        public boolean bannarEnabled = false;
        public boolean moreEnabled = false;
        public boolean scaleEnabled = true;
        public boolean screenShotEnabled = false;
        public boolean fullScreenBackEnabled = true;
        public boolean smallScreenBackEnabled = true;
        public boolean showAttention = false;
        public boolean showCache = false;
    }

    /** Whether the loading (buffering) view is shown while the player buffers. */
    public static class BufferingConfig {
        public boolean isShow = true;
    }

    /** Preloading of the next video near the end of the current one. */
    public static class PreloadConfig {
        public static boolean disabled = false;
    }

    /** Back button of the error view, per orientation. */
    public static class DisplaySettings {
        public static boolean showBackButtonPortrait = true;
        public static boolean showBackButtonLandscape = true;
    }

    public static SCHEME scheme = SCHEME.COMMON_STYLE;

    public static ConfigSettings settings = new ConfigSettings();

    public static BufferingConfig bufferingConfig = new BufferingConfig();

    /** The controller views can be attached at all (the uicontroller classes are present). */
    public static boolean isAvailable = true;

    /** The danmu (bullet comment) module is present. */
    public static boolean danmuAvailable = false;

    /**
     * Reads the application's switches: mHaveEspi (episode list), mHaveDefn (definition list),
     * mHaveBackBtn (back button in full screen), mHaveBackLiteBtn (back button in the small view)
     * and mHaveLoading (loading view), each "true" or "false". A key that is not given keeps its
     * value.
     */
    public static void applyProperties(Properties properties) {
        if (properties == null) {
            return;
        }
        settings.episodeEnabled = getBoolean(properties, "mHaveEspi", settings.episodeEnabled);
        settings.definitionEnabled = getBoolean(properties, "mHaveDefn", settings.definitionEnabled);
        settings.fullScreenBackEnabled = getBoolean(properties, "mHaveBackBtn",
                settings.fullScreenBackEnabled);
        settings.smallScreenBackEnabled = getBoolean(properties, "mHaveBackLiteBtn",
                settings.smallScreenBackEnabled);
        bufferingConfig.isShow = getBoolean(properties, "mHaveLoading", bufferingConfig.isShow);
    }

    private static boolean getBoolean(Properties properties, String key, boolean defValue) {
        Object value = properties.get(key);
        if (value == null) {
            return defValue;
        }
        return Boolean.parseBoolean(value.toString().trim());
    }
}
