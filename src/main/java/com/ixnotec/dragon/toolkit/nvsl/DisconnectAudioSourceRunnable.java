/*
 * Disconnects the audio source of the session reached through the identification audio listener
 * that created this runnable.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class DisconnectAudioSourceRunnable implements Runnable {
    final IdentificationAudioListener outer;

    DisconnectAudioSourceRunnable(IdentificationAudioListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.disconnectAudioSource();
    }
}
