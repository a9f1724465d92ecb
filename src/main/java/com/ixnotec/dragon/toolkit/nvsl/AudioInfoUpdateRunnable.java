/*
 * Forwards one NVSLAudioInfo update from identification audio to the session's listener when the
 * handler runs it.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class AudioInfoUpdateRunnable implements Runnable {
    final IdentificationAudioListener outer;
    final NVSLAudioInfo info;

    AudioInfoUpdateRunnable(IdentificationAudioListener outer, NVSLAudioInfo info) {
        this.outer = outer;
        this.info = info;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.listener.onUpdate(info);
    }
}
