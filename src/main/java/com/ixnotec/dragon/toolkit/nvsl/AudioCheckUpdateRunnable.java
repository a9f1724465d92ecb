/*
 * Forwards one NVSLAudioInfo progress update from an audio check to the session's listener when
 * the handler runs it.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class AudioCheckUpdateRunnable implements Runnable {
    final AudioCheckProgressListener outer;
    final NVSLAudioInfo info;

    AudioCheckUpdateRunnable(AudioCheckProgressListener outer, NVSLAudioInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.listener.onUpdate(info);
    }
}
