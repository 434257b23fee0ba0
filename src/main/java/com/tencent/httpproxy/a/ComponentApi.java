/*
 * Declares the operations a download proxy component offers its host: pushing events, the cookie,
 * open API values and user configuration to it, and reading back its version strings, ckey
 * version, P2P availability and mode.
 */
package com.tencent.httpproxy.a;

import android.content.Context;

import java.util.List;

/**
 * 下载代理组件的对外接口：下发配置、用户信息和事件，查询代理的版本与模式。
 */
public interface ComponentApi {
    void dispatchEvent(int type, int msg);

    void setCookie(String cookie);

    void initFacade(String majorStr, String localstring, Context context);

    void setOpenApi2(String openId, String openKey, String accessToken, String platform);

    void setUserData(List<ConfigItem2> list);

    void setVip(boolean vip);

    boolean isP2pAvailable();

    String getP2pVersion();

    int getCkeyVersion();

    String getCurrentVersion();

    boolean isP2pMode();
}
