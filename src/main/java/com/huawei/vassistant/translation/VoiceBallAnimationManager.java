/*
 * Wraps the voice_view animator found inside a given view and forwards sound levels and state
 * changes (idle, listening, thinking, paused) to it.
 */
package com.huawei.vassistant.translation;

import android.view.View;

import com.huawei.voiceball.VoiceAnimatorView;

public class VoiceBallAnimationManager {
    private VoiceAnimatorView voiceView;

    public VoiceBallAnimationManager(View view) {
        if (view == null) {
            return;
        }
        voiceView = view.findViewById(R.id.voice_view);
    }

    public void setSoundLevel(int level) {
        voiceView.reportSoundLevel(level);
    }

    public void setIdle() {
        voiceView.transferToIdle();
    }

    public void resume() {
        voiceView.onResume();
        // Passes through idle so that listening always starts from the idle state.
        voiceView.transferToIdle();
        voiceView.transferToListening();
    }

    public void setThinking() {
        voiceView.transferToThinking();
    }

    public void pause() {
        voiceView.translationPause();
    }
}
