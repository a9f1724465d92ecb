/*
 * Reports an error with code 0 to the owner's callback when run; the FinalResultTask reference is
 * its only state.
 */
package com.ixnotec.dragon.toolkit.vocon;

/**
 * Notifies the callback of an error.
 */
final class NotifyFinalErrorRunnable implements Runnable {

    final FinalResultTask handler;

    NotifyFinalErrorRunnable(FinalResultTask handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.owner.callback.onError(new VoconError(0));
    }
}
