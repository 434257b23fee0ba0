package com.tencent.qqlive.mediaplayer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;

public class NetworkTypeDetector {
    private static boolean networkAvailable = true;
    private static boolean initialized = false;
    /**
     * Runs at class load, so AppConfig must already hold a context the first time this class is
     * touched.
     */
    private static NetworkState currentNetwork = detectNetwork(AppConfig.getContext());

    private static NetworkState detectNetwork(Context paramContext) {
        NetworkState localNetworkState = new NetworkState();
        NetworkInfo localNetworkInfo = null;
        // If this lookup throws, detection goes on as if connected. With no NetworkInfo it then
        // takes the cellular path.
        try {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService("connectivity");
            if (localConnectivityManager != null)
                localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
            if ((localNetworkInfo == null) || (!localNetworkInfo.isAvailable())) {
                networkAvailable = false;
                localNetworkState.apn = APN.NO_NETWORK;
                return localNetworkState;
            }
        } catch (Exception localException) {
        }
        networkAvailable = true;
        // ssid and bssid stay null when no connection
        // info is returned, and an error reading it still yields a WIFI result.
        if ((localNetworkInfo != null) && (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            localNetworkState.apn = APN.WIFI;
            WifiManager localWifiManager = (WifiManager) AppConfig.getContext().getSystemService("wifi");
            if (localWifiManager != null)
                try {
                    WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
                    if (localWifiInfo != null) {
                        localNetworkState.bssid = localWifiInfo.getBSSID();
                        localNetworkState.ssid = localWifiInfo.getSSID();
                    }
                    return localNetworkState;
                } catch (Throwable localThrowable) {
                    localThrowable.printStackTrace();
                    return localNetworkState;
                }
            return localNetworkState;
        } else {
            NetworkState localNetworkState1 = new NetworkState();
            int i = 0;
            // A non-empty default proxy host selects the WAP variant of each APN below.
            boolean bool = !TextUtils.isEmpty(Proxy.getDefaultHost());
            localNetworkState1.proxy = bool;
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
            String str = localTelephonyManager.getNetworkOperator();
            localNetworkState1.operator = str;
            int j = localTelephonyManager.getNetworkType();
            localNetworkState1.networkType = j;
            // NETWORK_TYPE_LTE maps to LTE whatever the operator.
            if (j == TelephonyManager.NETWORK_TYPE_LTE) {
                localNetworkState1.apn = APN.LTE;
            } else {
                // operator group from MCC+MNC: 0, 1, 2, or -1 when unknown or empty
                if (!TextUtils.isEmpty(str)) {
                    if ((!str.equals("46000")) && (!str.equals("46002")) && (!str.equals("46007")))
                        if (str.equals("46001")) {
                            i = 1;
                        } else if (str.equals("46003")) {
                            i = 2;
                        } else {
                            i = -1;
                        }
                } else {
                    i = -1;
                }
                APN localAPN;
                switch (i) {
                    case 0:
                        // GPRS and EDGE are 2G. Group 1 also treats UMTS, HSDPA, HSPA and HSPA+
                        // as 3G, while group 2 ignores the type.
                        if ((j == TelephonyManager.NETWORK_TYPE_GPRS) || (j == TelephonyManager.NETWORK_TYPE_EDGE))
                            localAPN = bool ? APN.CMWAP : APN.CMNET;
                        else
                            localAPN = bool ? APN.UNKNOW_WAP : APN.UNKNOWN;
                        break;
                    case 1:
                        if ((j == TelephonyManager.NETWORK_TYPE_HSDPA) || (j == TelephonyManager.NETWORK_TYPE_HSPA) || (j == TelephonyManager.NETWORK_TYPE_HSPAP) || (j == TelephonyManager.NETWORK_TYPE_UMTS))
                            localAPN = bool ? APN.WAP3G : APN.NET3G;
                        else if ((j == TelephonyManager.NETWORK_TYPE_GPRS) || (j == TelephonyManager.NETWORK_TYPE_EDGE))
                            localAPN = bool ? APN.UNIWAP : APN.UNINET;
                        else
                            localAPN = bool ? APN.UNKNOW_WAP : APN.UNKNOWN;
                        break;
                    case 2:
                        localAPN = bool ? APN.CTWAP : APN.CTNET;
                        break;
                    default:
                        localAPN = bool ? APN.UNKNOW_WAP : APN.UNKNOWN;
                        break;
                }
                localNetworkState1.apn = localAPN;
            }
            return localNetworkState1;
        }
    }

    /**
     * currentNetwork is replaced before notifying, so listeners read the new state. Leaving or
     * entering NO_NETWORK reports connected or disconnected, and any other APN change reports
     * changed. With the same APN a notification is sent only when both are WIFI, the old SSID is
     * non-empty and the SSID differs. For example, WIFI "a" to WIFI "b" calls
     * onNetworkChanged(WIFI, WIFI).
     */
    public static void refreshNetwork() {
        APN localAPN1 = currentNetwork.apn;
        String str = currentNetwork.ssid;
        currentNetwork = detectNetwork(AppConfig.getContext());
        if (localAPN1 != currentNetwork.apn) {
            if (localAPN1 == APN.NO_NETWORK) {
                NetworkChangeNotifier.getInstance().onNetworkConnected(currentNetwork.apn);
                return;
            }
            if (currentNetwork.apn == APN.NO_NETWORK) {
                NetworkChangeNotifier.getInstance().onNetworkDisconnected(localAPN1);
                return;
            }
        } else if ((localAPN1 != APN.WIFI) || (currentNetwork.apn != APN.WIFI) || (TextUtils.isEmpty(str)) || (str.equals(currentNetwork.ssid))) {
            return;
        }
        NetworkChangeNotifier.getInstance().onNetworkChanged(localAPN1, currentNetwork.apn);
    }
}
