/*
 * Starts an enrollment burst recording. It stores the file as lastRecordedFile, creates a
 * BurstFileRecorderSource for the voiceprint's audio type, starts recording, and only then
 * connects that source to the session.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.sources.BurstFileRecorderSource;

final class StartBurstRecordingRunnable implements Runnable {
    final EnrollmentListener outer;
    final String fileName;

    StartBurstRecordingRunnable(EnrollmentListener outer, String fileName) {
        this.outer = outer;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        // lastRecordedFile is the segment that EnrollmentStartRunnable's failure tasks remove from
        // the voiceprint.
        session.lastRecordedFile = fileName;
        session.recorderSource = new BurstFileRecorderSource(outer.outer.voiceprint.audioType, fileName, outer.outer.session.outer.fileManager, true);
        session.recorderSource.startRecording();
        session.connectAudioSource(session.recorderSource);
    }
}
