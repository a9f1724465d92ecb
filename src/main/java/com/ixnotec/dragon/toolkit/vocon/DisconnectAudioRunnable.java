package com.ixnotec.dragon.toolkit.vocon;

/**
 * Disconnects the audio source of the recognition task.
 */
final class DisconnectAudioRunnable implements Runnable {

    final AudioProgressHandler handler;

    DisconnectAudioRunnable(AudioProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Only detaches audio; the task is neither failed nor notified here.
        handler.owner.task.disconnectAudioSource();
    }
}
