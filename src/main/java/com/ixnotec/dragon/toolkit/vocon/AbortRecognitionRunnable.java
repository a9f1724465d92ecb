package com.ixnotec.dragon.toolkit.vocon;

/**
 * Marks the recognition task as stopping and fails it with an error.
 */
final class AbortRecognitionRunnable implements Runnable {

    final RecognitionTask task;

    AbortRecognitionRunnable(RecognitionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Stopping is set before the failure with code 3 is reported.
        task.setStopping(true);
        RecognitionTask.failRecognition(task, new VoconError(3));
    }
}
