/*
 * Holds the player's settings in three groups. PlayerConfig and ConfigCacheKeys are static fields
 * shared by the whole process. AdConfig values are objects looked up by cid in a map, and the
 * static block puts a default entry into that map when the class loads, so getAdConfig can always
 * fall back to it. printFields logs either the static or the instance fields of a class on one
 * line, using reflection.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's tunable settings: PlayerConfig for playback, AdConfig for the ads of one cover id
 * (cid), and ConfigCacheKeys for the key the vkey server handed out last. Every value starts at
 * the default below.
 */
public class MediaPlayerConfig {

    /**
     * Playback settings, shared by every player in the process.
     */
    public static class PlayerConfig {
        // 上报
        public static int live_process_report_sample = 10;
        /**
         * These are plain public static fields, so an assignment from anywhere changes the value
         * for every player at once.
         */
        public static int cgi_duration_report_sample = 10;
        public static int mta_report_strategy = 1;
        public static int report_db_max_store_num = 100;
        public static int if_retry_vod_report = 1;
        public static boolean is_allow_seek_report = true;
        public static boolean is_allow_new_report = true;

        // 取播放信息
        public static int java_cgi_fenpian_size = 3;
        public static int encrypt_ver = 65;
        public static boolean use_proxy = true;
        public static int get_targetid_mode = 0;
        public static String telcom_free_code = "";
        public static int vod_device_level = 11;

        // 播放器
        public static boolean is_allow_system_2_self = false;
        public static boolean is_allow_self_2_system = true;
        public static int use_self_max_retry = 1;
        public static boolean sys_player_asyn_stop = true;
        public static boolean set_display_mul_times = false;
        public static int start_delay_time = 0;
        public static int on_completion_threshold = 5000;
        /**
         * Declared long, unlike its int neighbours, so assigning it from an int widens without a
         * cast.
         */
        public static long min_msec_duration_error_ignore = 5000L;
        public static int captureMode = 3;
        public static int post_seek_search_range = 10000;
        public static int ad_post_seek_search_range = 10000;
        public static boolean is_auto_recommend_video = false;
        public static boolean is_allow_preload_video = true;
        public static boolean is_allow_preload_postrollad = true;
        public static boolean check_buffer_by_position = false;
        public static int max_play_timeout = 30;
        public static int max_retry_times = 3;
        public static int max_retry_times_once = 1;
        public static int primary_url_retry_times = 1;
        public static int bak_url_retry_times = 1;
        public static int ad_max_retry_times_once = 1;
        public static int ad_primary_url_retry_times = 1;
        public static int ad_bak_url_retry_times = 1;
        public static int min_buffering_time = 1000;
        public static int max_buffering_time = 5000;
        public static int least_buffer_size_for_seeking = 0;
        public static int preload_buffer_size_livestreaming = 3000;
        public static int buffer_pool_avgSize = 10;
        public static int buffer_pool_higSize = 20;
        public static int buffer_pool_liveStreaming = 10;
        public static int buffer_pool_ad = 5;

        // 硬解
        public static boolean is_use_aac_ha = false;
        public static boolean is_mid_ad_use_ha = false;
        public static boolean is_need_stop_on_dec_err = true;
        public static boolean is_use_neonso_for_arch64 = false;
        public static int ha_max_err = 3;
        public static int mediacodec_retry_times = 3;
        public static int mediacodec_inputbuffer_timeout = 100;
        public static int mediacodec_outputbuffer_timeout = 100;
        public static int audio_render_queue_size = 20;

        /**
         * Logs every setting with its current value.
         */
        public static void printPlayerConfig() {
            // Passing a null owner makes printFields take only static fields, and every field of
            // PlayerConfig is static, so all of them are logged.
            printFields("PlayerConfig", PlayerConfig.class, null);
        }
    }

    /**
     * Ad settings for one cid; getAdConfig returns the default set for a cid with no own entry.
     */
    public static class AdConfig {
        /**
         * Instance fields, unlike PlayerConfig, so each cid's AdConfig object can carry its own
         * values; a new instance holds the values written here.
         */
        public boolean use_ad = true;
        public boolean pre_ad_on = true;
        public boolean mid_ad_on = true;
        public boolean pause_use_ad = true;
        public boolean postroll_use_ad = true;
        public boolean offline_video_use_ad = false;
        public boolean use_self_player = false;
        public boolean use_joint_play = false;
        public boolean is_use_download = false;
        public boolean is_use_mma = false;
        public boolean is_show_ad_detail = true;
        public boolean full_screen_can_click = true;
        public boolean use_fullscreen_click_detail = false;
        public boolean isSpecielDealForSkipWarner = false;
        public int ad_times_one_day = -1;
        public int num_of_ad_for_one_video = -1;
        public int get_ad_timeout = 5;
        public int max_adplay_timeout = 30;
        public int max_adretry_times = 1;
        public int min_interval_ad = 0;
        public int min_interval_thesame_ad = 0;
        public int min_videosize_for_play_ad = 0;
        public int min_videosize_for_show_skip_button = 0;
        public int min_videosize_for_can_skip_video = 0;
        public int pause_ad_captureimage_timeout = 3;
        public int play_mid_ad_countdown_time = 5;
        public int preload_nextad_beforetimes = 10;
        // 中插、浮层、后贴广告提前请求的时间（秒）
        public int get_mid_ad_active_time = 30;
        public int get_ivb_ad_active_time = 30;
        public int get_postroll_ad_time = 30;
        public int show_ad_detail_time = 0;
        public int show_ad_mode = 0;
        public String skip_ad_text = "";
        /**
         * Each AdConfig gets its own list, so adding URLs to one cid's config leaves the others
         * untouched.
         */
        public List<String> url_list = new ArrayList<String>();
        public int url_list_type = 0;
        // 广告界面上显示的按钮
        public boolean show_return = true;
        public boolean show_countdown = true;
        public boolean show_skip = true;
        public boolean show_outputmute = true;
        public boolean show_detail = true;
        public boolean show_fullscreen = true;

        public void printAdConfig() {
            // Passing this makes printFields take only the non-static fields, with this instance's
            // values.
            printFields("AdConfig", AdConfig.class, this);
        }
    }

    /**
     * The key and server time the vkey server sent last (see VkeyResponseHandler), and the
     * elapsed-realtime when they came.
     */
    public static class ConfigCacheKeys {
        /**
         * Static like PlayerConfig, so one key and its times are shared by all players.
         */
        public static String urlKey = "";
        public static long expireTime = 0L;
        public static long lastTime = 0L;
    }

    /**
     * The default entry is stored under this key. An empty or null cid never reaches the map
     * lookup, because of the isEmpty check in getAdConfig.
     */
    private static final String DEFAULT_AD_CONFIG_KEY = "";

    /**
     * Reads go through getAdConfig, which is static synchronized and so takes the lock of the
     * MediaPlayerConfig class.
     */
    private static final Map<String, AdConfig> adConfigs = new HashMap<String, AdConfig>();

    static {
        // Runs when the class loads, before any getAdConfig call, so the fallback lookup in
        // getAdConfig finds an object.
        adConfigs.put(DEFAULT_AD_CONFIG_KEY, new AdConfig());
    }

    /**
     * The ad settings of cid, or the default ones when cid has none (or is empty).
     */
    public static synchronized AdConfig getAdConfig(String cid) {
        AdConfig config = null;
        // Example: getAdConfig(null) and getAdConfig("") skip the lookup and fall back to the
        // default entry. getAdConfig("abc") with no "abc" entry gets null from the map and falls
        // back the same way.
        if (!TextUtils.isEmpty(cid)) {
            config = adConfigs.get(cid);
        }
        if (config == null) {
            config = adConfigs.get(DEFAULT_AD_CONFIG_KEY);
        }
        // Returns the stored object itself, so changing its fields changes the config for every
        // later caller that gets the same entry. For the default entry, that means every cid
        // without its own entry.
        return config;
    }

    public static AdConfig getAdConfigByCid(String cid) {
        // Delegates, so it gives the same result and takes the same lock as getAdConfig.
        return getAdConfig(cid);
    }

    private static void printFields(String name, Class<?> cls, Object owner) {
        StringBuilder sb = new StringBuilder(name).append(": ");
        for (Field field : cls.getDeclaredFields()) {
            // Skips a field when its static-ness does not match the call. Static calls pass a null
            // owner, and Field.get(null) on an instance field throws NullPointerException.
            if ((owner == null) != java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // Each value is turned into text with String.valueOf, so a null prints as "null"
                // and url_list prints through List.toString.
                sb.append(field.getName()).append('=').append(field.get(owner)).append(", ");
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and skipped, and the loop goes on with the
                // next field.
                Logger.logException(e);
            }
        }
        // The whole group is logged as a single debug line, so it comes out as one entry rather
        // than one per field.
        Logger.log("MediaPlayerConfig.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", sb.toString());
    }
}
