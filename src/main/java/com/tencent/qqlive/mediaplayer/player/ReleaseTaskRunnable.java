/*
 * When run, this runnable calls reset on the adapter reached through the given EventHandler's
 * outer field.
 */
package com.tencent.qqlive.mediaplayer.player;

class ReleaseTaskRunnable implements Runnable {
    final SelfMediaPlayerAdapter.EventHandler owner;

    ReleaseTaskRunnable(SelfMediaPlayerAdapter.EventHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.outer.reset();
    }
}
