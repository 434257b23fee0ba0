/*
 * Adapts the download layer to the ComponentApi interface. It keeps the shared core from
 * FacadeFactory.getCore for cookies, user data and type 5 events, sends type 101 events to the
 * core of the current download mode and type 102 events to FacadeFactory.getCore, and otherwise
 * hands configuration and version queries to FacadeFactory's static state.
 */
package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.httpproxy.a.ComponentApi;
import com.tencent.httpproxy.a.ConfigItem2;
import com.tencent.httpproxy.b.DownloadInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 播控CORE组件适配
 *
 */
@SuppressWarnings("all")
public class ProxyManager implements ComponentApi {
    private final String componentName = "ComponentManager";
    private ProxyCore core = null;
    private boolean started = false;
    public ProxyManager() {
        if(!DownloadInitializer.isInitialized()){
            DownloadInitializer.init2();
        }
        core = FacadeFactory.getCore();
    }

    @Override
    public void dispatchEvent(int type, int msg) {
        switch (type) {
            case 5:
                core.pushEvent(msg);
                break;
            case 101:
                // This local shadows the field; in mode 3 or with an unavailable library getCore
                // returns null and the event is dropped.
                ProxyCore core = FacadeFactory.getCore(FacadeFactory.getDownloadMode());
                if (core != null) {
                    core.pushEvent(msg);
                }
                break;
            case 102:
                // FacadeFactory.getCore returns the same lazily created object the constructor
                // stored, so this reaches the same core as type 5.
                FacadeFactory.getCore().pushEvent(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCookie(String cookie) {
        core.setCookie(cookie);
    }

    @Override
    synchronized public void initFacade(String majorStr, String localstring, Context context) {
        FacadeFactory.applyServerConfig(majorStr, localstring, context);
    }

    @Override
    public void setOpenApi2(String openId, String openKey, String accessToken, String platform) {
        FacadeFactory.getCore().setOpenApi(openId, openKey, accessToken, platform);
    }

    @Override
    public void setUserData(List<ConfigItem2> list) {
        core.setUserData(list);
    }

    @Override
    public void setVip(boolean vip) {
        // VIP status is sent as a single int config item named qq_is_vip with value "1" or "0".
        String valueStr = vip ? "1" : "0";
        ConfigItem2 config = new ConfigItem2(ConfigItem2.TYPE_INT, "qq_is_vip", valueStr);
        ArrayList<ConfigItem2> arrayList = new ArrayList<ConfigItem2>();
        arrayList.add(config);
        setUserData(arrayList);
    }

    @Override
    public boolean isP2pAvailable() {
        return FacadeFactory.isP2pAvailable();
    }

    @Override
    synchronized public String getP2pVersion() {
        return FacadeFactory.getP2pVersion();
    }

    @Override
    public int getCkeyVersion() {
        return FacadeFactory.getCkeyVersion();
    }

    @Override
    synchronized public String getCurrentVersion() {
        return FacadeFactory.getCurrentVersion();
    }

    @Override
    synchronized public boolean isP2pMode() {
        return FacadeFactory.isP2pMode();
    }

}
