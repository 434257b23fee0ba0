/*
 * Runnable that calls refresh on the captured manager with the isFromLogin flag fixed at
 * construction, so the refresh can be queued and run later.
 */
package com.tencent.qqcar.manager;

class AdvisorRefreshTask implements Runnable {
    final AdvisorManager manager;
    final boolean isFromLogin;
    AdvisorRefreshTask(AdvisorManager manager, boolean isFromLogin) {
        this.manager = manager;
        this.isFromLogin = isFromLogin;
    }

    @Override
    public void run() {
        manager.refresh(isFromLogin);
    }
}
