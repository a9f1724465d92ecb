/*
 * Holds the result given at construction and hands that same object to the owner's callback on
 * whichever thread runs it.
 */
package com.ixnotec.dragon.toolkit.vocon;

/**
 * Notifies the callback of a recognition result.
 */
final class NotifyFinalResultRunnable implements Runnable {

    final FinalResultTask handler;
    final VoconResult result;

    NotifyFinalResultRunnable(FinalResultTask handler, VoconResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        handler.owner.callback.onResult(result);
    }
}
