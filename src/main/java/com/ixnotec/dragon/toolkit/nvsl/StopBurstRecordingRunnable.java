/*
 * Ends an enrollment burst recording. It disconnects the session's audio source first, then stops
 * recorderSource if present and clears it, the same steps as the on-error variant.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class StopBurstRecordingRunnable implements Runnable {
    final EnrollmentListener outer;

    StopBurstRecordingRunnable(EnrollmentListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.disconnectAudioSource();
        if (outer.outer.session.recorderSource != null) {
            outer.outer.session.recorderSource.stopRecording();
            outer.outer.session.recorderSource = null;
        }
    }
}
