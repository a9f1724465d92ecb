/*
 * Reports an error with code 0 to the owner's callback when run; the ResultTask reference is its
 * only state.
 */
package com.ixnotec.dragon.toolkit.vocon;

/**
 * Notifies the callback of an error.
 */
final class NotifyResultErrorRunnable implements Runnable {

    final ResultTask handler;

    NotifyResultErrorRunnable(ResultTask handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.owner.callback.onError(new VoconError(0));
    }
}
