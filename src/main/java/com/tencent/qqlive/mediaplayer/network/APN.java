package com.tencent.qqlive.mediaplayer.network;

/**
 * The kind of network the device is on: none, Wi-Fi, LTE, or the operator's net/wap access point
 * (CM China Mobile, UNI China Unicom, CT China Telecom, 3G another operator's 3G).
 */
public enum APN {
    NO_NETWORK,
    WIFI,
    LTE,
    CMNET,
    CMWAP,
    UNINET,
    UNIWAP,
    CTNET,
    CTWAP,
    NET3G,
    WAP3G,
    UNKNOWN,
    UNKNOW_WAP
}
