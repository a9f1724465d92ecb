/*
 * Wraps the stored warning code in a VoconWarning only when run and passes it to the task
 * listener; nothing happens when the listener is null.
 */
package com.ixnotec.dragon.toolkit.vocon;

/**
 * Notifies listener of warning.
 */
final class NotifyErrorWarningRunnable implements Runnable {

    final ErrorTask handler;
    final int warningCode;

    NotifyErrorWarningRunnable(ErrorTask handler, int warningCode) {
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
