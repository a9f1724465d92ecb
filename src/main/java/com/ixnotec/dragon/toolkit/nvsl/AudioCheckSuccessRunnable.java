/*
 * Delivers a passed audio check to the callback, with the voiceprint, the file name and the
 * new/saved flags from the check that started it. When no callback was given, it does nothing.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class AudioCheckSuccessRunnable implements Runnable {
    final AudioCheckPassedTask outer;

    AudioCheckSuccessRunnable(AudioCheckPassedTask outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.outer.listener != null) {
            NVSLIdentifierBase.AudioCheckCallback callback = outer.outer.listener;
            callback.onAudioCheckPassed(outer.outer.voiceprint, outer.outer.fileName, outer.outer.isNew, outer.outer.isSaved);
        }
    }
}
