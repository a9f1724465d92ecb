/*
 * Runs on the manager's handler and passes one backed-up enrollment buffer to every registered
 * listener, in the order the listeners map yields its values.
 */
package com.ixnotec.engine;

import java.util.Iterator;

final class NuanceEnginesManagerImpl$2$1 implements Runnable {
    private NuanceEnginesManagerImpl$2 owner;
    private byte[] audioBuffer;

    NuanceEnginesManagerImpl$2$1(NuanceEnginesManagerImpl$2 owner, byte[] audioBuffer) {
        super();
        this.owner = owner;
        this.audioBuffer = audioBuffer;
    }

    @Override
    public void run() {
        Iterator iterator = owner.manager.listeners.values().iterator();

        while (iterator.hasNext()) {
            NuanceEnginesManagerListener listener = (NuanceEnginesManagerListener) iterator.next();
            listener.onEnrollAudioBufferAvailable(audioBuffer);
        }

    }
}
