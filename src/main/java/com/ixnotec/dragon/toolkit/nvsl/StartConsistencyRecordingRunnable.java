/*
 * Records the consistency-check file into a new BurstFileRecorderSource, starts it and then
 * connects it to the session. Unlike the enrollment variant, it leaves lastRecordedFile unchanged.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.sources.BurstFileRecorderSource;

final class StartConsistencyRecordingRunnable implements Runnable {
    final ConsistencyCheckListener outer;
    final String fileName;

    StartConsistencyRecordingRunnable(ConsistencyCheckListener outer, String fileName) {
        this.outer = outer;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.recorderSource = new BurstFileRecorderSource(outer.outer.voiceprint.audioType, fileName, outer.outer.session.outer.fileManager, true);
        session.recorderSource.startRecording();
        session.connectAudioSource(session.recorderSource);
    }
}
