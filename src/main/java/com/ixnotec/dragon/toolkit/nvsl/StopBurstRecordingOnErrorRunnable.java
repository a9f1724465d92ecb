/*
 * Ends an enrollment burst recording after an error. It first disconnects the session's audio
 * source, then stops recorderSource and sets it to null if one exists.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class StopBurstRecordingOnErrorRunnable implements Runnable {
    final EnrollmentListener outer;

    StopBurstRecordingOnErrorRunnable(EnrollmentListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.disconnectAudioSource();
        // With recorderSource already null, for example on a repeat run, only the disconnect takes
        // effect.
        if (outer.outer.session.recorderSource != null) {
            outer.outer.session.recorderSource.stopRecording();
            outer.outer.session.recorderSource = null;
        }
    }
}
