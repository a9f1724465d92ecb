/*
 * Hands the task listener the percent divided by 100 in float arithmetic, so 40 arrives as 0.4f
 * rather than 0; skipped when no listener is set.
 */
package com.ixnotec.dragon.toolkit.vocon;

/**
 * Notifies listener of progress update.
 */
final class NotifyUpdateRunnable implements Runnable {

    final AudioProgressHandler handler;
    final int percent;

    NotifyUpdateRunnable(AudioProgressHandler handler, int percent) {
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
