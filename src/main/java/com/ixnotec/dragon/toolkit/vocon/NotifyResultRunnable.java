/*
 * Keeps the result passed at construction and delivers it unchanged to the owner's callback
 * through onResult when the runnable runs.
 */
package com.ixnotec.dragon.toolkit.vocon;

/**
 * Notifies the callback of a recognition result.
 */
final class NotifyResultRunnable implements Runnable {

    final ResultTask handler;
    final VoconResult result;

    NotifyResultRunnable(ResultTask handler, VoconResult result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        handler.owner.callback.onResult(result);
    }
}
