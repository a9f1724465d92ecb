package com.huawei.vassistant.voiceui.service;

import android.service.voice.VoiceInteractionService;

/**
 * Voice interaction service named in Settings.Secure voice_interaction_service by SettingInteractor;
 * its sessions come from FakeVoiceInteractionSessionService.
 */
public class FakeVoiceInteractionService extends VoiceInteractionService {
}
