/*
 * Ends a consistency-check recording. It stops recorderSource and sets it to null if one exists,
 * then disconnects the session's audio source, in the same order as the on-error variant.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class StopConsistencyRecordingRunnable implements Runnable {
    final ConsistencyCheckListener outer;

    StopConsistencyRecordingRunnable(ConsistencyCheckListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.outer.session.recorderSource != null) {
            outer.outer.session.recorderSource.stopRecording();
            outer.outer.session.recorderSource = null;
        }
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.disconnectAudioSource();
    }
}
