/*
 * Runs as a task that disconnects the audio source of the recognition task owned by the
 * WarningTask.
 */
package com.ixnotec.dragon.toolkit.vocon;

final class DisconnectWarningRunnable implements Runnable {

    final WarningTask handler;

    DisconnectWarningRunnable(WarningTask handler)
    {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.owner.task.disconnectAudioSource();
    }
}
