/*
 * Takes new audio from the third-party ASR player sink and, only when the enroll backup accepts it
 * and a handler exists, posts that buffer to the listeners on the handler's thread.
 */
package com.ixnotec.engine;

import com.ixnotec.audio.source.ThirdPartyAsrPlayerSink;

final class NuanceEnginesManagerImpl$2 implements ThirdPartyAsrPlayerSink.NewAudioAvailableListener {
    final NuanceEnginesManagerImpl manager;

    NuanceEnginesManagerImpl$2(NuanceEnginesManagerImpl manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onNewAudioAvailable(byte[] audioBuffer) {
        if (EnrollBackupAction.EnrollBackup.backupAudioBuffer(audioBuffer)) {
            if (manager.handler != null) {
                manager.handler.post(new NuanceEnginesManagerImpl$2$1(this, audioBuffer));
            }
        }
    }

    @Override
    public void onNoMoreNewAudio() {
    }
}
