/*
 * Builds a VoconWarning from the stored code and hands it to the task listener, which must be
 * non-null here because it is not checked.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class NotifyFinalWarningRunnable implements Runnable {
    
    final FinalResultTask handler;
    final int warningCode;
    
    NotifyFinalWarningRunnable(FinalResultTask handler, int warningCode) {
        this.handler = handler;
        this.warningCode = warningCode;
    }
    
    @Override
    public void run() {
        handler.owner.task.listener.onWarning(new VoconWarning(warningCode));
    }
}
