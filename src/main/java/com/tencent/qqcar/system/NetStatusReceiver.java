/*
 * Broadcast receiver that keeps two static fields in step with connectivity: networkState (0 none,
 * 1 Wi-Fi, 2 mobile, as the log lines show) and networkType, a coarse class of the mobile subtype.
 * On each connected broadcast it also stores a local IP address in AppConfig. Other code reads the
 * statics directly or through isWifi.
 */
package com.tencent.qqcar.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

public class NetStatusReceiver extends BroadcastReceiver {


    /**
     * Volatile so readers on other threads see each update.
     */
    public static volatile int networkState = 0;// 当前网络状态
    
    public static boolean isWifi(){
        return (networkState == 1);
    }
    
    public static volatile int networkType = 0; // 当前的网络类型
    
    /**
     * This is called whenever a mobile connection is recorded. In other cases
     * networkType keeps its last value.
     */
    private void updateNetworkType(NetworkInfo activedNetworkInfo){
        if(activedNetworkInfo == null){
            networkType = 0;
            return;
        }
        
        int subType = activedNetworkInfo.getSubtype();
        // Subtypes are grouped by generation: the older 2G ones give 2, the 3G family gives 3, LTE
        // gives 4 and unknown gives 0. Any subtype not listed also gives 3.
        switch (subType) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            networkType = 2;
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            networkType = 3;
            break;
        case TelephonyManager.NETWORK_TYPE_LTE:
            networkType = 4;
            break;
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            networkType = 0;
            break;
        default:
            networkType = 3;
            break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // Any exception below is logged, and the state stays as last set.
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return;
            }

            NetworkInfo mobileNetInfo = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo mobileWifiInfo = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 获取当前正在使用的网络
            NetworkInfo ni = cm.getActiveNetworkInfo();

            // With no active network, each type is checked on its own, mobile first, so if both
            // report connected the state becomes 2. Connecting counts as connected.
            if (ni == null) {
                if (mobileNetInfo != null && (mobileNetInfo.isConnected() || mobileNetInfo.isConnectedOrConnecting())) {
                    networkState = 2;
                    updateNetworkType(mobileNetInfo);
                    // The mobile path takes the address from getLocalIpAddress and the Wi-Fi path
                    // from getWifiIpAddress. The disconnected paths leave the stored address as it
                    // was.
                    AppConfig.getInstance().setNetworkAddress(
                            DeviceUtils.getLocalIpAddress(context));
                } else if (mobileWifiInfo != null
                        && (mobileWifiInfo.isConnected() || mobileWifiInfo
                                .isConnectedOrConnecting())) {
                    AppConfig.getInstance().setNetworkAddress(
                            DeviceUtils.getWifiIpAddress());
                    networkState = 1;
                } else {
                    networkState = 0;
                }
            } else {
                // With an active connected network, a connected mobile network still wins;
                // otherwise the state is 1. An active network that is neither connected nor
                // connecting gives 0.
                if (ni.isConnected() || ni.isConnectedOrConnecting()) {
                    if (mobileNetInfo != null && (mobileNetInfo.isConnected() || mobileNetInfo.isConnectedOrConnecting())) {
                        networkState = 2;
                        updateNetworkType(mobileNetInfo);
                        AppConfig.getInstance().setNetworkAddress(
                                DeviceUtils.getLocalIpAddress(context));
                    } else {
                        AppConfig.getInstance().setNetworkAddress(
                                DeviceUtils.getWifiIpAddress());
                        networkState = 1;
                    }

                } else {
                    networkState = 0;
                }
            }

            if (networkState == 0) {
                LogUtil.logWarn("QQCar", "[System]:网络未连接");
            } else {
                LogUtil.logDebug("QQCar",
                        networkState == 2 ? "[System]:网络处于移动网络" : "[System]:网络处于Wifi网络");
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

}
