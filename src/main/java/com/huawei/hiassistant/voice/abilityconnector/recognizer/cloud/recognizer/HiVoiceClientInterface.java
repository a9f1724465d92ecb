/*
 * Declares the operations a cloud voice client offers: setup from a Bundle, voice and text
 * recognition, WebSocket audio and event sending, and stopping, cancelling or destroying work.
 * Most calls take their parameters in a Bundle. Several take a Session to select the recognition
 * they act on, and findRecognizeSession maps a caller's session to the client's own.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.recognizer;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.msg.AssistantStateMsg;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody2;

public interface HiVoiceClientInterface {
    void init(Bundle bundle);

    void startVoiceRecognize(Bundle recEventBundle, boolean isNeedMicMute);

    void startTextRecognize(Bundle recEventBundle, Session session);

    void resendNlu(Bundle recEventBundle);

    void sendWssAudioEvent(Bundle recEventBundle);

    void stopRecognize(Session session);

    void cancelRecognize(Session session);

    Session findRecognizeSession(Session clientSession);

    void cancelFreeWakeupRecognize();

    void sendFullDuplexTerminator(Session session);

    void destroy();

    void uploadWakeupWords(Bundle recEventBundle, String uploadWord);

    void switchRealMachineTestMode(Bundle recEventBundle);

    /**
     * Overload of the single-argument sendWssAudioEvent that also receives a stream body and an
     * assistant state message.
     */
    void sendWssAudioEvent(Bundle recEventBundle, StreamRequestBody2 streamRequestBody, AssistantStateMsg assistantStateMsg);

    /**
     * The three booleans select short-object, wakeup and auto-stop behaviour for the event built
     * from the Bundle.
     */
    void updateEvent(boolean isShortObj, Bundle recEventBundle, Session clientSession, boolean isWakeup, boolean isDisableAutoStop2);

    void sendWssStreamRequestBodyEvent(Bundle recEventBundle, boolean isNeedOpus);

    void sendWssRecognizeEvent(Bundle recEventBundle, Session session);

    void writeAudio(byte[] audioData);

    void stopToWriteWss();

    void cancelRequest(String requestId);
}
