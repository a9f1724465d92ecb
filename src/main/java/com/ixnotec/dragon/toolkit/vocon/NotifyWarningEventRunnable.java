/*
 * Builds a VoconWarning from the stored code only at run time and gives it to the task listener
 * reached through the WarningTask owner, if set.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class NotifyWarningEventRunnable implements Runnable {

    final WarningTask handler;
    final int warningCode;

    NotifyWarningEventRunnable(WarningTask handler, int warningCode) {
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
