/*
 * Ends a consistency-check recording after an error. Unlike the enrollment variants, it stops and
 * clears recorderSource before disconnecting the session's audio source.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class StopConsistencyRecordingOnErrorRunnable implements Runnable {
    final ConsistencyCheckListener outer;

    StopConsistencyRecordingOnErrorRunnable(ConsistencyCheckListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // A null recorderSource skips the stop, so only the disconnect runs.
        if (outer.outer.session.recorderSource != null) {
            outer.outer.session.recorderSource.stopRecording();
            outer.outer.session.recorderSource = null;
        }
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.disconnectAudioSource();
    }
}
