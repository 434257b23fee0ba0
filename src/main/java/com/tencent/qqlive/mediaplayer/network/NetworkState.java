package com.tencent.qqlive.mediaplayer.network;

/**
 * One reading of the network taken by NetworkTypeDetector.
 */
public class NetworkState {
    public APN apn = APN.UNKNOWN;
    /** Wi-Fi only: the network's name and access point address. */
    public String ssid;
    public String bssid;
    /** Mobile only: whether a wap proxy is set, the MCC+MNC operator code and the radio type. */
    public boolean proxy;
    public String operator;
    public int networkType;
}
