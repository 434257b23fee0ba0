/*
 * Worker loop for a ModuleUpdateTask. Under owner.lock it returns once owner.running is true;
 * otherwise it calls sendAndRecv while the request queue has tasks, or waits on the lock for a
 * notify.
 */
package com.tencent.moduleupdate;

class UpdateWorkerLoop implements Runnable {

    final ModuleUpdateTask owner;

    UpdateWorkerLoop(ModuleUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            synchronized (owner.lock) {
                if (owner.running) {
                    // If we're done, exit.
                    return;
                }

                try {
                    // If we don't have any messages, wait for one.
                    if (!owner.requestQueue.getTasks().isEmpty()) {
                        ModuleUpdateTask.sendAndRecv(owner);
                    } else {
                        // wait releases the lock until another thread notifies it; an interrupt is
                        // printed and the loop checks again.
                        owner.lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
