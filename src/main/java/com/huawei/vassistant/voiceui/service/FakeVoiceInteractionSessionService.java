package com.huawei.vassistant.voiceui.service;

import android.os.Bundle;
import android.service.voice.VoiceInteractionSession;
import android.service.voice.VoiceInteractionSessionService;

/**
 * Voice interaction session service that only hands out plain sessions.
 *
 */
public class FakeVoiceInteractionSessionService extends VoiceInteractionSessionService {
    /**
     * Every new session is a bare VoiceInteractionSession; the args bundle is ignored.
     */
    @Override
    public VoiceInteractionSession onNewSession(Bundle args) {
        return new VoiceInteractionSession(this);
    }
}
