/*
 * Disconnects the audio source of the session reached through the identification audio listener;
 * its body matches DisconnectAudioSourceRunnable.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class DisconnectAudioSourceOnErrorRunnable implements Runnable {
    final IdentificationAudioListener outer;

    DisconnectAudioSourceOnErrorRunnable(IdentificationAudioListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        NVSLIdentifierBase.SessionImpl session = outer.outer.session;
        session.disconnectAudioSource();
    }
}
