package com.ixnotec.dragon.toolkit.vocon;

/**
 * Disconnects the audio source and fails the recognition task with an error.
 */
final class FailErrorRunnable implements Runnable {

    final ErrorTask handler;

    FailErrorRunnable(ErrorTask handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Audio is disconnected before failure is reported, so no more audio arrives.
        handler.owner.task.disconnectAudioSource();
        RecognitionTask.failRecognition(handler.owner.task, new VoconError(0));
    }
}
