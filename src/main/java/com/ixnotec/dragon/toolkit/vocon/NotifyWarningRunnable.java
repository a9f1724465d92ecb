/*
 * Creates the VoconWarning when run rather than when constructed, then passes it to the task
 * listener; the null check makes it do nothing when no listener is set.
 */
package com.ixnotec.dragon.toolkit.vocon;

/**
 * Notifies listener of warning.
 */
final class NotifyWarningRunnable implements Runnable {

    final AudioProgressHandler handler;
    final int warningCode;

    NotifyWarningRunnable(AudioProgressHandler handler, int warningCode) {
        this.handler = handler;
        this.warningCode = warningCode;
    }

    @Override
    public void run() {
        if (handler.owner.task.listener != null) {
            handler.owner.task.listener.onWarning(new VoconWarning(warningCode));
        }
    }
}
