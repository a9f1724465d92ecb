/*
 * Divides the stored percent by 100 as a float, turning 10 into 0.1f, and reports it to the task
 * listener when one exists.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class NotifyWarningUpdateRunnable implements Runnable {

    final WarningTask handler;
    final int percent;

    NotifyWarningUpdateRunnable(WarningTask handler, int percent) {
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
