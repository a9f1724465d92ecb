/*
 * Sends percent divided by 100, such as 25 as 0.25f, to the task listener, which must already be
 * set.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class NotifyProgressRunnable implements Runnable {

    final FinalResultTask handler;
    final int percent;

    NotifyProgressRunnable(FinalResultTask handler, int percent) {
        this.handler = handler;
        this.percent = percent;
    }

    @Override
    public void run() {
        handler.owner.task.listener.onUpdate(percent / 100f);
    }
}
