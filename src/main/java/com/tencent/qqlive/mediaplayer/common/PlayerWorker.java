package com.tencent.qqlive.mediaplayer.common;

/**
 * A counting signal between two threads: waitSignal blocks until a signal is available and takes
 * it, signal makes one available. The constructor gives the number available at the start.
 */
public class PlayerWorker {

    private int permits;

    public PlayerWorker(int initialPermits) {
        permits = initialPermits;
    }

    public synchronized void signal() {
        permits++;
        notifyAll();
    }

    public synchronized void waitSignal() {
        while (permits <= 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        permits--;
    }
}
