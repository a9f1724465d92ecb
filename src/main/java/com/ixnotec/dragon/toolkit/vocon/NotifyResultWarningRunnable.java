/*
 * Creates a VoconWarning from the code saved at construction and passes it to the task listener,
 * which is called without a null check.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class NotifyResultWarningRunnable implements Runnable {
    
    final ResultTask handler;
    final int warningCode;
    
    NotifyResultWarningRunnable(ResultTask handler, int warningCode) {
        this.handler = handler;
        this.warningCode = warningCode;
    }
    
    @Override
    public void run() {
        handler.owner.task.listener.onWarning(new VoconWarning(warningCode));
    }
}
