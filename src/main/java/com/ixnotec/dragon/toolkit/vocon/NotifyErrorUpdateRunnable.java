/*
 * Converts the stored percent to a fraction by float division, so 50 becomes 0.5f, and passes it
 * to the task listener if one is set.
 */
package com.ixnotec.dragon.toolkit.vocon;

/**
 * Notifies listener of progress update.
 */
final class NotifyErrorUpdateRunnable implements Runnable {

    final ErrorTask handler;
    final int percent;

    NotifyErrorUpdateRunnable(ErrorTask handler, int percent) {
        this.handler = handler;
        this.percent = percent;
    }

    @Override
    public void run() {
        if (handler.owner.task.listener != null) {
            handler.owner.task.listener.onUpdate(percent / 100f);
        }
    }
}
