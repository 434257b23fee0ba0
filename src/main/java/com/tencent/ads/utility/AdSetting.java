/*
 * Keeps process-wide ad settings in static fields: fixed version strings and a channel id that
 * initAdSetting parses and maps to an app category. Until initAdSetting runs, getChid returns 0
 * and getApp returns VIDEO.
 */
package com.tencent.ads.utility;

/**
 * 一些常用广告信息的设置类
 */
public class AdSetting {

    /**
     * app类型
     *
     */
    public static enum APP {
        VIDEO, MUSIC, NEWS, TV, WECHAT, WUTUOBANG, OTHER
    }

    /**
     * TV的license
     *
     */
    public static enum TV_LICENSE {
        NONE, TAIJIE, YINHE, CNTV
    }

    public static String CLIENT_DOMAIN = "";
    public static final String SDK_VERSION = "QVaPhoneV4.5.2";
    public static final String APP_VERSION_CODE = "151202";
    private static int CHID = 0;
    public static APP CURRENT_APP = APP.VIDEO;

    /**
     * 下载SDK开关
     */
    public static final boolean USE_DOWNLOADERSDK = false;

    /**
     * 太捷项目的chid
     */
    public static final int CHID_TAIJIE = 100;

    public final static void initAdSetting(String chid) {
        // A non-numeric chid leaves CHID at its previous value, initially 0, and the category
        // below is still recomputed from that value.
        if (Utils.isNumeric(chid)) {
            CHID = Integer.parseInt(chid);
        }

        // Id 100 and any id from 200 up map to TV before the switch is reached; for example "250"
        // gives TV, while "150" falls to the switch default and gives OTHER.
        if (CHID == AdSetting.CHID_TAIJIE || CHID >= 200) {
            CURRENT_APP = APP.TV;
        } else {
            switch (CHID) {
                case 0:
                    CURRENT_APP = APP.VIDEO;
                    break;
                case 1:
                    CURRENT_APP = APP.MUSIC;
                    break;
                case 2:
                    CURRENT_APP = APP.NEWS;
                    break;
                case 3:
                    CURRENT_APP = APP.WECHAT;
                    break;
                case 4:
                    CURRENT_APP = APP.WUTUOBANG;
                    break;
                default:
                    CURRENT_APP = APP.OTHER;
                    break;
            }
        }
    }

    public final static void enableAdLog(boolean enabled) {
        SLog.setDebug(enabled);
    }

    public final static APP getApp() {
        return CURRENT_APP;
    }

    public static int getChid() {
        return CHID;
    }
}
