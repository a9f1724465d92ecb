/*
 * Starts a native consistency check that compares a new recording with the voiceprint's newest
 * stored segment, then posts one result task to the callback handler. On failure the recording is
 * deleted at once, and the posted task removes its ExtVadInfo entry before reporting an error. On
 * success the callback, if one was given, receives the voiceprint, the file name and the flag.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.ArrayList;
import java.util.List;

final class ConsistencyCheckStartRunnable implements Runnable {
    final NVSLIdentifierBase.SessionImpl session;
    final NVSLVoiceprint voiceprint;
    final String fileName;
    final NVSLIdentifierBase.AudioCheckCallback listener;
    final boolean flag;

    ConsistencyCheckStartRunnable(NVSLIdentifierBase.SessionImpl session, NVSLVoiceprint voiceprint, String fileName, NVSLIdentifierBase.AudioCheckCallback listener, boolean flag) {
        this.session = session;
        this.voiceprint = voiceprint;
        this.fileName = fileName;
        this.listener = listener;
        this.flag = flag;
    }

    @Override
    public final void run() {
        ConsistencyCheckListener checkListener = new ConsistencyCheckListener(this);
        // Compare the newest stored segment (if any) with the new recording
        List<String> arrayList = new ArrayList<>();
        int numOfAudioSegFiles = voiceprint.getNumOfAudioSegFiles();
        // With no stored segments the list holds only the new file. For example, three segments
        // have indexes 0 to 2, so index 2 and the new file are compared.
        if (numOfAudioSegFiles > 0) {
            numOfAudioSegFiles--;
            arrayList.add(voiceprint.getAudioSegFile(numOfAudioSegFiles));
        }
        arrayList.add(fileName);
        // Failure is either a false return or a positive session errorCode read right after the
        // call.
        if (!session.outer.nativeNvsl.startSessionConsistencyCheck(arrayList, voiceprint.audioType.frequency, checkListener) || session.errorCode > 0) {
            Logger.error(this, "Unable to start audio consistency check.");
            // The file is deleted here, before posting, while removeExtVadInfo runs later inside
            // the posted task.
            session.outer.fileManager.delete(fileName);
            // A positive errorCode is logged with its reason and reported as is; otherwise the
            // fixed code 9 is reported.
            if (session.errorCode > 0) {
                session.outer.callbackHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        voiceprint.removeExtVadInfo(fileName);
                        NVSLError nVSLError = new NVSLError(session.errorCode);
                        Logger.error(this, "audio consistent check error: " + nVSLError.getReason());
                        session.reportError(nVSLError);
                    }
                });
                return;
            }
            session.outer.callbackHandler.post(new Runnable() {
                @Override
                public final void run() {
                    voiceprint.removeExtVadInfo(fileName);
                    session.reportError(new NVSLError(9));
                }
            });
            return;
        }
        session.outer.callbackHandler.post(new Runnable() {
            @Override
            public final void run() {
                // With a null callback the posted task does nothing.
                if (listener != null) {
                    listener.onConsistencyCheckPassed(voiceprint, fileName, flag);
                }
            }
        });
    }
}
