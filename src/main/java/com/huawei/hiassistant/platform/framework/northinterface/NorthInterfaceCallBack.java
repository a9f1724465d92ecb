/*
 * Declares the callback through which the framework receives north-interface requests on four
 * channels, each a generic method taking an enum code that selects the operation, an untyped
 * payload and a string tag. The enums list the codes each channel accepts. Commander codes cover
 * session, recognition, speech, agent and visible control, while the other three channels define
 * one or two codes each.
 */
package com.huawei.hiassistant.platform.framework.northinterface;

public interface NorthInterfaceCallBack {

    <T> void onCommander(CommanderCode code, T content, String tag);

    <T> void onIntentionExecutor(IntentionExecutorCode code, T content, String tag);

    <T> void onIntentionHandler(IntentionHandlerCode code, T content, String tag);

    <T> void onDataAcquisition(DataAcquisitionCode code, T content, String tag);

    /**
     * These constants hold no fields, so the meaning and payload type of each call are fixed only
     * by the code that sends it and the code that handles it.
     */
    enum CommanderCode {
        RENEW_SESSION, STOP_BUSINESS, RELEASE_PLATFORM,
        RELEASE_RECOGNIZE_ENGINE, RELEASE_TTS_ENGINE,
        START_RECOGNIZE, CANCEL_RECOGNIZE, STOP_RECOGNIZE,
        UPDATE_SWITCH, UPDATE_VOICE_CONTEXT, UPDATE_EVENT,
        UPDATE_VOICE_EVENT, INIT_RECOGNIZE_ENGINE, POST_MESSAGE,
        DISPATCH_DS_MESSAGE, TEXT_TO_SPEAK, STOP_SPEAK,
        CANCEL_SPEAK, IS_SPEAKING, IS_TTS_TONE_ENGINE_EXIST,
        DOWNLOAD_TTS_TONE_ENGINE, PREPARE_HTTPS_CONNECT,
        START_FULLDUPLEX_RECOGNIZE, ADD_AGENT, REMOVE_AGENT,
        AGENT_TO_FOREGROUND, AGENT_TO_BACKGROUND, INIT_VISIBLE,
        START_VISIBLE, STOP_VISIBLE, RELEASE_VISIBLE, INIT_TTS_ENGINE,
        INIT_ASR_ENGINE, START_ASR_LISTENING, STOP_ASR_LISTENING,
        CANCEL_ASR_LISTENING, RELEASE_ASR_ENGINE;
    }

    enum IntentionExecutorCode {
        SUBMIT_INTENTION_ACTION;
    }

    enum IntentionHandlerCode {
        INTENT_FOR_SDK, EVENT_FOR_OTHERS;
    }

    enum DataAcquisitionCode {
        WRITE_AUDIO;
    }
}
