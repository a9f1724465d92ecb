/*
 * Starts a native audio check for one recording, then posts one outcome task to the callback
 * handler: failed, full or passed. Each branch posts one task and returns. Progress arrives
 * through an AudioCheckProgressListener built on this runnable. Its fields carry the source, file,
 * voiceprint, callback and new/saved flags, and the outcome tasks read them back.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.util.Logger;

final class AudioCheckStartRunnable implements Runnable {
    final NVSLIdentifierBase.SessionImpl session;
    final AudioSource source;
    final int count;
    final String fileName;
    final NVSLVoiceprint voiceprint;
    final NVSLIdentifierBase.AudioCheckCallback listener;
    final boolean isNew;
    final boolean isSaved;

    AudioCheckStartRunnable(NVSLIdentifierBase.SessionImpl session, AudioSource source, String fileName, NVSLVoiceprint voiceprint, NVSLIdentifierBase.AudioCheckCallback listener, boolean isNew, boolean isSaved) {
        this.session = session;
        this.source = source;
        // A single audio file is checked at a time
        this.count = 1;
        this.fileName = fileName;
        this.voiceprint = voiceprint;
        this.listener = listener;
        this.isNew = isNew;
        this.isSaved = isSaved;
    }

    @Override
    public final void run() {
        AudioCheckProgressListener checkListener = new AudioCheckProgressListener(this);
        // A false return and a positive session errorCode both count as failure, so errorCode is
        // read right after the call.
        if (!session.outer.nativeNvsl.startSessionAudioCheck(source.getAudioType().frequency, count, checkListener) || session.errorCode > 0) {
            session.outer.callbackHandler.post(new AudioCheckFailedTask(this));
            return;
        }
        // Capacity is checked only after a successful start. For example, with a maximum of 5,
        // five stored segments post the full task, while four pass.
        if (voiceprint.getNumOfAudioSegFiles() >= voiceprint.getMaxAudioSegNum()) {
            Logger.error(this, "Registered audio files in voiceprint: " + voiceprint.getVoiceTag() + " are full");
            session.outer.callbackHandler.post(new AudioCheckFullTask(this));
            return;
        }
        session.outer.callbackHandler.post(new AudioCheckPassedTask(this));
    }
}
