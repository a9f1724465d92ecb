package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;

/**
 * The recognizer RecognizeAbilityProxy holds before the first init and after destroy: of no type
 * (0), never initialised, supporting no feature; every request is dropped.
 */
public class NoOpRecognizeAbility implements RecognizeAbilityInterface {
    @Override
    public boolean isInitEngineFinished() {
        return false;
    }

    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callback) {
    }

    @Override
    public int getAbilityType() {
        return 0;
    }

    @Override
    public String getHiVoiceAddress() {
        return "";
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
    }

    @Override
    public void startRecognize(Session session, Intent intent) {
    }

    @Override
    public void stopRecognize(Session session) {
    }

    @Override
    public void cancelRecognize(Session session) {
    }

    @Override
    public void clearRecognizeState() {
    }

    @Override
    public void resendNlu(Session session, String nluJson) {
    }

    @Override
    public void startDialogProcess(Session session, String recognizeContext, Intent intent) {
    }

    @Override
    public void startNluAnalyze(Session session, Bundle bundle) {
    }

    @Override
    public void updateVoiceEvent(Session session, String voiceEvent) {
    }

    @Override
    public void updateVoiceContext(Session session, String voiceContext) {
    }

    @Override
    public void uploadWakeupWords(String wakeupWords, String sessionId) {
    }

    @Override
    public void writeAudio(Session session, byte[] audio) {
    }

    @Override
    public void onEnergyDetected(Session session) {
    }

    @Override
    public void updateSwitch(Intent intent) {
    }

    @Override
    public boolean checkSupportFeature(String feature) {
        return false;
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session) {
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent intent) {
    }

    @Override
    public void switchRealMachineTestMode(boolean isSwitch, Bundle bundle, RealMachineTestListener listener) {
    }

    public void destroy() {
    }
}
