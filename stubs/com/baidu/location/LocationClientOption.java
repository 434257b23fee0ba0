// Stand-in for the Baidu location SDK: the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    /**
     * LocationClient here reads only scanSpan, needAddress and openGps. The mode and the other
     * settings change nothing, unlike in the SDK.
     */
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    int scanSpan;
    boolean needAddress;
    boolean openGps;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean enableSimulateGps;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
