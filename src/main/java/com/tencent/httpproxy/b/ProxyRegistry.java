/*
 * Holds lazily created, process-wide instances of the proxy controller, task store, info store and
 * a default controller. Each getter locks the class, creates its instance on the first call and
 * returns that same instance afterwards, so all callers share state through these objects.
 */
package com.tencent.httpproxy.b;

import com.tencent.httpproxy.DownloadFacadeAdapter;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.PlayManager;
import com.tencent.httpproxy.ProxyManager;
import com.tencent.httpproxy.a.ComponentApi;
import com.tencent.httpproxy.a.TaskStore;
import com.tencent.qqlive.mediaplayer.vkeyinfo.VkeyProxyFactory;

public class ProxyRegistry {
    private static ProxyController defaultController = null;
    private static ComponentApi infoStore = null;
    private static ProxyController proxyController = null;
    private static TaskStore taskStore = null;

    public static synchronized ProxyController getProxyController() {
        ProxyController controller;
        synchronized (ProxyRegistry.class) {
            // The choice is made once: P2P availability at the first call decides between
            // PlayManager and the VkeyProxyFactory controller, and later changes in availability
            // have no effect.
            if (proxyController == null) {
                proxyController = FacadeFactory.isAnyP2pAvailable() ? new PlayManager() : VkeyProxyFactory.createController();
            }
            controller = proxyController;
        }
        return controller;
    }

    public static synchronized TaskStore getTaskStore() {
        TaskStore store;
        synchronized (ProxyRegistry.class) {
            if (taskStore == null) {
                taskStore = new DownloadFacadeAdapter();
            }
            store = taskStore;
        }
        return store;
    }

    public static synchronized ComponentApi getInfoStore() {
        ComponentApi proxyManager;
        synchronized (ProxyRegistry.class) {
            if (infoStore == null) {
                infoStore = new ProxyManager();
            }
            proxyManager = infoStore;
        }
        return proxyManager;
    }

    public static synchronized ProxyController getDefaultController() {
        ProxyController proxyController;
        synchronized (ProxyRegistry.class) {
            // Always built by VkeyProxyFactory regardless of P2P availability, and kept in its own
            // field apart from proxyController.
            if (defaultController == null) {
                defaultController = VkeyProxyFactory.createController();
            }
            proxyController = defaultController;
        }
        return proxyController;
    }
}
