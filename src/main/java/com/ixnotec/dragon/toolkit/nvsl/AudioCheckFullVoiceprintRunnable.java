/*
 * Deletes the file of the enclosing check and reports error code 10 through the session.
 * AudioCheckStartRunnable posts the AudioCheckFullTask that owns this runnable when the voiceprint
 * has no free segment slot.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class AudioCheckFullVoiceprintRunnable implements Runnable {
    final AudioCheckFullTask outer;

    AudioCheckFullVoiceprintRunnable(AudioCheckFullTask outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.outer.fileManager.delete(outer.outer.fileName);
        session.reportError(new NVSLError(10));
    }
}
