/*
 * Prepares a voiceprint for native training, then starts either enrollment over all its audio
 * segments or adaption on the newest one. The voiceprint's file name is built and stored on the
 * voiceprint before the native call, which receives the same name. Outcomes go through the
 * callback handler: a ready task on success. On failure, a task removes the last recorded segment
 * and then reports an error.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;

final class EnrollmentStartRunnable implements Runnable {
    final NVSLIdentifierBase.SessionImpl session;
    final NVSLVoiceprint voiceprint;
    final boolean useLastSegment;

    EnrollmentStartRunnable(NVSLIdentifierBase.SessionImpl session, NVSLVoiceprint voiceprint, boolean useLastSegment) {
        this.session = session;
        this.voiceprint = voiceprint;
        this.useLastSegment = useLastSegment;
    }

    @Override
    public final void run() {
        // A null or empty config set name is replaced by the identifier's configSetName before
        // buildVpFileName runs.
        if (voiceprint.getConfigSetName() == null || voiceprint.getConfigSetName().equals("")) {
            voiceprint.setConfigSetName(session.outer.configSetName);
        }
        String vpFileName = voiceprint.buildVpFileName();
        // With a group set, the name goes under the group id as a directory. For example, group id
        // g1 and name v.vp give g1 + File.separator + v.vp. Without a group, no prefix is added.
        String groupPrefix = session.outer.group == null ? "" : session.outer.group.getGroupId() + File.separator;
        vpFileName = groupPrefix + vpFileName;
        voiceprint.setVpFileName(vpFileName);
        EnrollmentListener enrollmentListener = new EnrollmentListener(this);
        // Adaption uses only the newest audio segment, enrollment uses all of them
        boolean started = useLastSegment ? session.outer.nativeNvsl.startSessionWithAdaption(vpFileName, voiceprint.getAudioSegFile(voiceprint.getNumOfAudioSegFiles() - 1), voiceprint.audioType.frequency, enrollmentListener) : session.outer.nativeNvsl.startSessionWithEnrollment(vpFileName, voiceprint.getAudioSegFiles(), voiceprint.audioType.frequency, enrollmentListener);
        if (!started || session.errorCode > 0) {
            Logger.error(this, "Unable to start enrollment/adaption.");
            // Both failure tasks first remove the session's lastRecordedFile from the voiceprint
            // through the file manager. A positive errorCode is then reported as is; otherwise the
            // session is aborted and the fixed code 3 is reported.
            if (session.errorCode > 0) {
                session.outer.callbackHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        voiceprint.removeAudioSegFile(session.outer.fileManager, session.lastRecordedFile);
                        session.reportError(new NVSLError(session.errorCode));
                    }
                });
                return;
            }
            session.outer.callbackHandler.post(new Runnable() {
                @Override
                public final void run() {
                    voiceprint.removeAudioSegFile(session.outer.fileManager, session.lastRecordedFile);
                    session.abort(true);
                    session.reportError(new NVSLError(3));
                }
            });
            return;
        }
        // On success the handler receives an EnrollmentReadyRunnable built on this runnable.
        session.outer.callbackHandler.post(new EnrollmentReadyRunnable(this));
    }
}
