/*
 * A global, mutable table of player endpoints. Its public static fields hold primary and backup
 * URLs, hosts and ports, with built-in defaults. FileConfig.applyFileConfig may rewrite these at
 * startup, and parseHostConfig may override them from a JSON string. Other code reads whatever
 * value is current. parseHostConfig changes only the keys present under "player_host_config" and
 * leaves the rest as they were. It then passes the whole JSON to CKeyFacade.SetConf, whether or
 * not that object exists.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.text.TextUtils;

import com.tencent.httpproxy.CKeyFacade;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import org.json.JSONObject;

public class HostConfig {
    public static String   updateHost               = "mcgi.v.example";
    public static int      updatePort               = 80;
    /**
     * Combined with updateHost and updatePort to form the update request. The default query
     * selects cmd=51.
     */
    public static String   updatePath               = "/commdatav2?cmd=51";
    public static String   vinfoUrl                 = "http://vv.video.example/getvinfo";
    public static String   vinfoBkUrl               = "http://bkvv.video.example/getvinfo";
    public static String   vkeyUrl                  = "http://vv.video.example/getvkey";
    public static String   vkeyBkUrl                = "http://bkvv.video.example/getvkey";
    public static String   timeCheckUrl             = "http://vv.video.example/checktime";
    public static String   timeCheckBkUrl           = "http://bkvv.video.example/checktime";
    public static String   openVinfoUrl             = "https://graph.example/v3/video/get_v_info";
    public static String   openVkeyUrl              = "https://graph.example/v3/video/get_v_key";
    public static String   adConfigUrl              = "http://mcgi.v.example/commdatav2";
    public static String   sdkConfigUrl             = "http://sdkconfig.video.example/getmfomat";
    public static String   vbkeyUrl                 = "http://vv.play.ott.video.example/getvbkey";
    public static String   vbkeyBkUrl               = "http://bkvv.play.ott.video.example/getvbkey";
    public static String   statHost                 = "mdevstat.player.example";
    /**
     * Held as short, so only ports up to 32767 fit as positive values.
     */
    public static short    statPort                 = 1863;
    public static String   statBkHost               = "bkmdevstat.player.example";
    public static short    statBkPort               = 1863;
    public static String   zbUrl                    = "http://info.zb.example/";
    public static String   zbBkUrl                  = "http://bk.info.zb.example/";
    private static String  perservHost              = "https://perserv.example:8080";
    private static String  perservBkHost            = "https://perserv.example:8080";
    private static String  tokenUrl                 = "http://mbs.video.example/ws/ConfigurationToken.jsp";
    private static String  tokenBkUrl               = "http://mbs.video.example/ws/ConfigurationToken.jsp";

    /**
     * A null or empty string is logged and ignored, and SetConf is not called in that case.
     */
    public static void parseHostConfig(String jsonParam){
        if(TextUtils.isEmpty(jsonParam)){
            Logger.log("ConfigUrl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "parseHostConfig ");
            return;
        }

        Logger.log("ConfigUrl.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",  "parseHostConfig +" + jsonParam);
        try {
            // Malformed JSON throws here, and the outer catch then skips SetConf as well.
            JSONObject json = new JSONObject(jsonParam);
            if (json.has("player_host_config")) {
                // If an exception occurs partway through, the fields before it stay updated and
                // the later ones keep their old values. SetConf still runs.
                try {
                    JSONObject configJson = json.getJSONObject("player_host_config");
                    // Each value replaces the whole stored URL, unlike FileConfig, which builds
                    // URLs from a base host.
                    if(configJson.has("time_cgi_host"))
                        timeCheckUrl = configJson.getString("time_cgi_host");
                    if(configJson.has("time_cgi_host_bk"))
                        timeCheckBkUrl = configJson.getString("time_cgi_host_bk");
                    if(configJson.has("vinfo_cgi_host"))
                        vinfoUrl = configJson.getString("vinfo_cgi_host");
                    if(configJson.has("vinfo_cgi_host_bk"))
                        vinfoBkUrl = configJson.getString("vinfo_cgi_host_bk");
                    if(configJson.has("vkey_cgi_host"))
                        vkeyUrl = configJson.getString("vkey_cgi_host");
                    if(configJson.has("vkey_cgi_host_bk"))
                        vkeyBkUrl = configJson.getString("vkey_cgi_host_bk");
                    if(configJson.has("open_vinfo_cgi_host"))
                        openVinfoUrl = configJson.getString("open_vinfo_cgi_host");
                    if(configJson.has("open_vkey_cgi_host"))
                        openVkeyUrl = configJson.getString("open_vkey_cgi_host");
                    if(configJson.has("ad_config_cgi_host"))
                        adConfigUrl = configJson.getString("ad_config_cgi_host");
                    if(configJson.has("sdk_config_cgi_host"))
                        sdkConfigUrl = configJson.getString("sdk_config_cgi_host");
                    if(configJson.has("zb_cgi_host"))
                        zbUrl = configJson.getString("zb_cgi_host");
                    if(configJson.has("zb_cgi_host_bk"))
                        zbBkUrl = configJson.getString("zb_cgi_host_bk");
                    if(configJson.has("mdevstat_address"))
                        statHost = configJson.getString("mdevstat_address");
                    if(configJson.has("mdevstat_address_bk"))
                        statBkHost = configJson.getString("mdevstat_address_bk");

                    // The cast keeps only the low 16 bits. A port of 70000 becomes 4464, and 40000
                    // becomes -25536.
                    if(configJson.has("mdevstat_address_port"))
                        statPort = (short)configJson.getInt("mdevstat_address_port");
                    if(configJson.has("mdevstat_address_port_bk"))
                        statBkPort = (short)configJson.getInt("mdevstat_address_port_bk");
                    if(configJson.has("update_host"))
                        updateHost = configJson.getString("update_host");
                    if(configJson.has("update_host_path"))
                        updatePath = configJson.getString("update_host_path");
                    // updatePort is an int, so no truncation happens here.
                    if(configJson.has("update_host_port"))
                        updatePort = configJson.getInt("update_host_port");
                    // Uses the same reflective ads call as FileConfig. A failure is only logged
                    // and does not stop the other keys or SetConf.
                    if(configJson.has("ad_host")){
                        try{
                            String domain = configJson.getString("ad_host");
                            Class cls = Class.forName("com.tencent.ads.service.AppAdConfig");
                            Object obj = cls.getMethod("getInstance").invoke(null);
                            cls.getMethod("setDomain", String.class).invoke(obj, domain);
                        }catch(Throwable e){
                            Logger.log("ConfigUrl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "reflection:" + e.toString());
                        }
                    }
                }catch(Exception e) {
                    Logger.log("ConfigUrl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "parseHostConfig exception: " + e.toString());
                }
            }
            // Receives the full original string, not only the player_host_config object.
            CKeyFacade.SetConf(jsonParam);
        }catch(Throwable e){
            Logger.log("ConfigUrl.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "parseHostConfig exception: " + e.toString());
        }
    }
}
