/*
 * Fans network events out to listeners through one shared instance. Each notify method logs the
 * event at debug level, then calls the matching callback on each listener registered at that
 * moment, in registration order. Nothing here detects changes: callers invoke onNetworkConnected,
 * onNetworkDisconnected or onNetworkChanged themselves.
 */
package com.tencent.qqlive.mediaplayer.network;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the changes NetworkTypeDetector sees on to every registered listener.
 */
public class NetworkChangeNotifier {

    public interface NetworkChangeListener {
        public void onNetworkConnected(APN apn);

        public void onNetworkDisconnected(APN apn);

        public void onNetworkChanged(APN oldApn, APN newApn);
    }

    private static final NetworkChangeNotifier instance = new NetworkChangeNotifier();

    /**
     * A copy-on-write list, so a listener that registers or unregisters inside a callback changes
     * only later dispatches, while the loop already running keeps iterating its snapshot.
     */
    private final List<NetworkChangeListener> listeners =
            new CopyOnWriteArrayList<NetworkChangeListener>();

    public static NetworkChangeNotifier getInstance() {
        return instance;
    }

    public void register(NetworkChangeListener listener) {
        // Null, and a listener already registered (by equals), are ignored, so each listener is
        // called at most once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    public void onNetworkConnected(APN apn) {
        Logger.log("NetworkChangeNotifier.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "network connected: " + apn);
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkConnected(apn);
        }
    }

    public void onNetworkDisconnected(APN apn) {
        Logger.log("NetworkChangeNotifier.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "network disconnected: " + apn);
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkDisconnected(apn);
        }
    }

    public void onNetworkChanged(APN oldApn, APN newApn) {
        Logger.log("NetworkChangeNotifier.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
                "network changed: " + oldApn + " -> " + newApn);
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(oldApn, newApn);
        }
    }
}
