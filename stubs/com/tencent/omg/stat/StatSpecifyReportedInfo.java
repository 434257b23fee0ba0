// Stand-in for the OMG statistics SDK (com.tencent.omg.stat): the app key and channel that a
// report is sent under instead of the application's own.
package com.tencent.omg.stat;

public class StatSpecifyReportedInfo {

    private String appKey = null;
    private String installChannel = null;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getInstallChannel() {
        return installChannel;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }
}
