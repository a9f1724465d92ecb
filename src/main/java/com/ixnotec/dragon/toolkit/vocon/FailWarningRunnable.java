package com.ixnotec.dragon.toolkit.vocon;

/**
 * Disconnects the audio source and fails the recognition task with an error.
 */
final class FailWarningRunnable implements Runnable {

    final WarningTask handler;

    FailWarningRunnable(WarningTask handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Detach audio first so nothing more is fed to the task being failed.
        handler.owner.task.disconnectAudioSource();
        RecognitionTask.failRecognition(handler.owner.task,
                new VoconError(0));
    }
}
