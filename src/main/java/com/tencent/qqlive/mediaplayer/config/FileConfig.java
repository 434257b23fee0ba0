/*
 * Reads a properties asset bundled with the app and rewrites the static endpoint fields of
 * HostConfig from it. applyFileConfig first calls loadProperties and then builds each URL by
 * adding a subdomain prefix and a path to a configured base host. Last, if an ad domain is set, it
 * hands that domain to an ads class through reflection. Each key has a built-in default, so a
 * missing or unreadable asset still leaves HostConfig with a full set of URLs.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileConfig {
    public static void applyFileConfig(Context context) {
        Properties properties = loadProperties(context);
        Logger.log("FileConfig.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "[FileConfig] " + properties.toString());
        String host = properties.getProperty("VIDEO_HOST", "video.example");
        HostConfig.timeCheckUrl = "http://vv." + host + "/checktime";
        HostConfig.timeCheckBkUrl = "http://bkvv." + host + "/checktime";
        HostConfig.vinfoUrl = "http://vv." + host + "/getvinfo";
        HostConfig.vinfoBkUrl = "http://bkvv." + host + "/getvinfo";
        HostConfig.vkeyUrl = "http://vv." + host + "/getvkey";
        HostConfig.vkeyBkUrl = "http://bkvv." + host + "/getvkey";
        HostConfig.sdkConfigUrl = "http://sdkconfig." +  host + "/getmfomat";
        String vhost = properties.getProperty("V_HOST", "v.example");
        HostConfig.adConfigUrl = "http://mcgi." + vhost + "/commdatav2";
        HostConfig.updateHost = "mcgi." + vhost;
        HostConfig.zbUrl = "http://" + properties.getProperty("INFO_ZB_HOST", "info.zb.example") + "/";
        HostConfig.zbBkUrl = "http://" + properties.getProperty("INFO_ZB_BK_HOST", "bk.info.zb.example") + "/";

        // The empty default means setDomain runs only when the file names a domain.
        String domain = properties.getProperty("AD_DOMAIN", "");
        if (!TextUtils.isEmpty(domain)) {
            try{
                // Reflection lets this code run when the ads library is absent. Any failure,
                // including ClassNotFoundException, is caught and only logged.
                Class cls = Class.forName("com.tencent.ads.service.AppAdConfig");
                Object obj =  cls.getMethod("getInstance").invoke(null);
                cls.getMethod("setDomain", String.class).invoke(obj, domain);
            }catch(Throwable e){
                Logger.log("FileConfig.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "reflection:" + e.toString());
            }
        }
    }

    /**
     * Returns an empty Properties, never null, when the asset is missing or cannot be parsed, so
     * every getProperty in applyFileConfig falls back to its default.
     */
    private static Properties loadProperties(Context context) {
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open("player_sdk_config.ini");
            properties.load(inputStream);
        } catch (Exception e) {
            Logger.log("FileConfig.java", 0, Logger.LEVEL_WARN, "MediaPlayerMgr", "");
        } finally {
            // The stream is null when open threw, so there is nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }
}
