// Stand-in for the Baidu location SDK: receives the results of LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Told when the device joins a Wi-Fi network, with whether it is a mobile hot spot. */
    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
