package com.ixnotec.dragon.toolkit.vocon;

/**
 * Disconnects the audio source and fails the recognition task with an error.
 */
final class FailRecognitionRunnable implements Runnable {

    final AudioProgressHandler handler;

    FailRecognitionRunnable(AudioProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Audio is detached before reporting failure, so no further audio reaches a failed task.
        handler.owner.task.disconnectAudioSource();
        RecognitionTask.failRecognition(handler.owner.task, new VoconError(0));
    }
}
