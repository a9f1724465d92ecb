package com.huawei.hiassistant.platform.base.northinterface.recognize;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

/**
 * The interface that agent will invoke when need recognize
 **/
public interface AgentAwareSdkInterface {
    /**
     * start and init Visible engine
     *
     * @param intent       start intent
     * @param keyRegistry3 registed alias
     */
    default void startVisible(Intent intent, Bundle keyRegistry3) {
    }

    /**
     * stop Visible engine
     *
     * @param intent stop intent
     */
    default void stopVisible(Intent intent) {
    }

    /**
     * update event to front
     *
     * @param intent    associated with uuid
     * @param eventInfo update event info
     */
    default void updateEvent(Intent intent, String eventInfo) {

    }

    /**
     * update voice event to front
     *
     * @param intent    associated with uuid
     * @param eventInfo update event info
     */
    default void updateVoiceEvent(Intent intent, String eventInfo) {

    }

    /**
     * update context info to front
     *
     * @param intent      associated with uuid
     * @param contextInfo context info
     */
    default void updateVoiceContext(Intent intent, String contextInfo) {

    }

    /**
     * check recognize is recognizeing
     *
     * @param intent recognize intent
     */
    default boolean isRecognizing(Intent intent) {
        // Every default in this interface is empty, and this one always answers false. An
        // implementation that overrides nothing drops audio, events and cancels without notice,
        // and it never reports an active recognition. Override isRecognizing together with the
        // start and stop handling, or callers that check it before writing audio or cancelling
        // will treat the session as idle.
        return false;
    }

    /**
     * move agent to foreground
     *
     * @param intent      recognize intent
     */
    default void agentToForeground(Intent intent) {

    }

    /**
     * move agent to background
     *
     * @param intent recognize intent
     */
    default void agentToBackground(Intent intent) {

    }

    /**
     * Add Agent bean
     *
     * @param intent rest for param
     */
    default void addAgent(Intent intent) {

    }

    /**
     * Remove Agent bean
     *
     * @param intent rest for param
     */
    default void removeAgent(Intent intent) {

    }

    /**
     * cancel recognize
     *
     * @param intent stop the recognize
     */
    default void cancelRecognize(Intent intent) {

    }

    /**
     * stop asr listening
     *
     * @param intent stop the asr listen
     */
    default void stopAsrListening(Intent intent) {

    }

     /**
     * cancel asr listening
     *
     * @param intent stop the asr listen
     */
    default void cancelAsrListening(Intent intent) {

    }

    /**
     * Upload Data to skill provider
     *
     * @param intent Intent
     *
     * @param uuid uuid
     *
     * @param headerOptions Map
     *
     * @param obsUrl Obs Url
     *
     * @param callback upload callback
     */
    default void uploadData2Obs(Intent intent, String uuid, Map<String, String> headerOptions, String obsUrl, VoicekitCallback callback) {

    }

    /**
     * hi recognize for audio
     *
     * @param intent recognize intent
     * @param audio byte[]
     */
    default void writeAudio(Intent intent, byte[] audio) {

    }

    /**
     * hi recognize for audio
     *
     * @param intent recognize intent
     * @param audio byte[]
     */
    default void writeAsrAudio(Intent intent, byte[] audio) {

    }
}
