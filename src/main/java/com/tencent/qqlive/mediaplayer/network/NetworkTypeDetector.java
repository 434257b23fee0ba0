/*
 * Classifies the device's current connection as an APN value and reports changes. detectNetwork
 * reads the active network from ConnectivityManager. No usable network gives NO_NETWORK, Wi-Fi
 * gives WIFI with its SSID and BSSID, and anything else is graded from the telephony network type,
 * the operator code and whether a default proxy host is set. The result is cached in
 * currentNetwork, first when the class loads and then on each refreshNetwork call. refreshNetwork
 * compares the old and new states and calls NetworkChangeNotifier on a connect, a disconnect or a
 * change.
 */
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
    /**
     * Written by detectNetwork as a side effect. It is declared before currentNetwork, so its
     * initializer runs first during class loading and does not overwrite the value set by the
     * first detection.
     */
    private static boolean networkAvailable = true;
    private static boolean initialized = false;
    /**
     * Filled while the class loads, using AppConfig.getContext(), and replaced whole on each
     * refresh.
     */
    private static NetworkState currentNetwork = detectNetwork(AppConfig.getContext());

    private static NetworkState detectNetwork(Context paramContext) {
        NetworkState localNetworkState = new NetworkState();
        NetworkInfo localNetworkInfo = null;
        try {
            // Any exception in this lookup is swallowed. Control then falls through with
            // networkAvailable set true, and if no NetworkInfo was read it takes the mobile branch
            // below.
            ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService("connectivity");
            if (localConnectivityManager != null)
                localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
            // A null or unavailable active network is reported as NO_NETWORK, with no other fields
            // set.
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
            // The mobile branch fills a fresh NetworkState rather than localNetworkState. Proxy,
            // operator and networkType are recorded for every mobile result, including LTE.
            NetworkState mobileState = new NetworkState();
            int operatorGroup = 0;
            // For every non-LTE result below, a non-empty default proxy host picks the WAP variant
            // of the APN and its absence picks the NET variant.
            boolean hasProxy = !TextUtils.isEmpty(Proxy.getDefaultHost());
            mobileState.proxy = hasProxy;
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
            String operator = localTelephonyManager.getNetworkOperator();
            mobileState.operator = operator;
            int networkType = localTelephonyManager.getNetworkType();
            mobileState.networkType = networkType;
            // NETWORK_TYPE_LTE maps to LTE whatever the operator.
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                mobileState.apn = APN.LTE;
            } else {
                // operator group from MCC+MNC: 0, 1, 2, or -1 when unknown or empty
                if (!TextUtils.isEmpty(operator)) {
                    // Codes 46000, 46002 and 46007 fall through and keep group 0. Only exact
                    // string matches count.
                    if ((!operator.equals("46000")) && (!operator.equals("46002")) && (!operator.equals("46007")))
                        if (operator.equals("46001")) {
                            operatorGroup = 1;
                        } else if (operator.equals("46003")) {
                            operatorGroup = 2;
                        } else {
                            operatorGroup = -1;
                        }
                } else {
                    operatorGroup = -1;
                }
                APN localAPN;
                // Example: operator 46001 on HSPA with a proxy host gives group 1 and WAP3G, and
                // the same with no proxy gives NET3G. An empty operator gives group -1 and so
                // UNKNOWN or UNKNOW_WAP.
                switch (operatorGroup) {
                    case 0:
                        // GPRS and EDGE are 2G. Group 1 also treats UMTS, HSDPA, HSPA and HSPA+
                        // as 3G, while group 2 ignores the type.
                        if ((networkType == TelephonyManager.NETWORK_TYPE_GPRS) || (networkType == TelephonyManager.NETWORK_TYPE_EDGE))
                            localAPN = hasProxy ? APN.CMWAP : APN.CMNET;
                        else
                            localAPN = hasProxy ? APN.UNKNOW_WAP : APN.UNKNOWN;
                        break;
                    case 1:
                        if ((networkType == TelephonyManager.NETWORK_TYPE_HSDPA) || (networkType == TelephonyManager.NETWORK_TYPE_HSPA) || (networkType == TelephonyManager.NETWORK_TYPE_HSPAP) || (networkType == TelephonyManager.NETWORK_TYPE_UMTS))
                            localAPN = hasProxy ? APN.WAP3G : APN.NET3G;
                        else if ((networkType == TelephonyManager.NETWORK_TYPE_GPRS) || (networkType == TelephonyManager.NETWORK_TYPE_EDGE))
                            localAPN = hasProxy ? APN.UNIWAP : APN.UNINET;
                        else
                            localAPN = hasProxy ? APN.UNKNOW_WAP : APN.UNKNOWN;
                        break;
                    case 2:
                        localAPN = hasProxy ? APN.CTWAP : APN.CTNET;
                        break;
                    default:
                        localAPN = hasProxy ? APN.UNKNOW_WAP : APN.UNKNOWN;
                        break;
                }
                mobileState.apn = localAPN;
            }
            return mobileState;
        }
    }

    /**
     * Re-detects the network and makes at most one NetworkChangeNotifier call. Leaving NO_NETWORK
     * calls onNetworkConnected with the new APN, and entering it calls onNetworkDisconnected with
     * the old one. Any other APN change, such as LTE to WIFI, calls onNetworkChanged.
     */
    public static void refreshNetwork() {
        APN oldApn = currentNetwork.apn;
        String oldSsid = currentNetwork.ssid;
        currentNetwork = detectNetwork(AppConfig.getContext());
        if (oldApn != currentNetwork.apn) {
            if (oldApn == APN.NO_NETWORK) {
                NetworkChangeNotifier.getInstance().onNetworkConnected(currentNetwork.apn);
                return;
            }
            if (currentNetwork.apn == APN.NO_NETWORK) {
                NetworkChangeNotifier.getInstance().onNetworkDisconnected(oldApn);
                return;
            }
        } else if ((oldApn != APN.WIFI) || (currentNetwork.apn != APN.WIFI) || (TextUtils.isEmpty(oldSsid)) || (oldSsid.equals(currentNetwork.ssid))) {
            return;
        }
        // Reached for an APN change between two connected types, or for the SSID change above,
        // where both arguments are WIFI.
        NetworkChangeNotifier.getInstance().onNetworkChanged(oldApn, currentNetwork.apn);
    }
}
