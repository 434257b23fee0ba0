package com.tencent.qqlive.mediaplayer.vkeyinfo;

import com.tencent.httpproxy.b.ProxyController;

/**
 * Builds the download controller used when no P2P download module is present: it only gets the
 * video's info and keys from the servers (VkeyInfo) and hands the player the server's own address.
 */
public class VkeyProxyFactory {

    public static ProxyController createController() {
        return new VkeyProxyController();
    }
}
